/*
 * Builds the home screen from three parts: entry tiles that open each product, a favourites grid,
 * and a paged feed in a RecyclerView. onCreateContentView wires the tiles, registers one binder
 * per feed item class and hooks up pull-to-refresh. onViewCreated creates the subscription set,
 * loads the first page and starts the database checks, and onResume reloads the favourite counts.
 * loadFeed, showFeed and the footer binder share the paging state (nextTime, loading, noMore):
 * binding the footer at the list's end asks for the next page, and each page's time becomes the
 * cursor for the page after it.
 */
package com.obleren.epocket.features.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.DBUtil.Bean.ProductBean;
import com.Dordara.DBUtil.db.EpocketDB;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.ProductTabBarCatalog.ProductTabBarCatalogActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;
import com.obleren.epocket.features.calculate.CalculateListActivity;
import com.obleren.epocket.features.discussioncircle.CircleActivity;
import com.obleren.epocket.features.drug.view.DrugActivity;
import com.obleren.epocket.features.favourate.model.FavoriteCategory;
import com.obleren.epocket.features.favourate.model.FavoriteCategoryResultBean;
import com.obleren.epocket.features.favourate.view.EPocketGridView;
import com.obleren.epocket.features.guide.view.GuideTabActivity;
import com.obleren.epocket.features.homepage.feed.flow.FeedBean;
import com.obleren.epocket.features.homepage.feed.flow.FeedElement;
import com.obleren.epocket.features.homepage.feed.flow.binder.Footer;
import com.obleren.epocket.features.homepage.feed.flow.binder.Header;
import com.obleren.epocket.features.homepage.feed.flow.binder.HeaderViewBinder;
import com.obleren.epocket.features.homepage.feed.flow.binder.LeftTextRightBookItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.LeftTextRightBookItemViewBinder;
import com.obleren.epocket.features.homepage.feed.flow.binder.LeftTextRightImageItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.LeftTextRightImageItemViewBinder;
import com.obleren.epocket.features.homepage.feed.flow.binder.PureTextItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.PureTextItemViewBinder;
import com.obleren.epocket.features.homepage.feed.flow.binder.TopImageBottomTextItem;
import com.obleren.epocket.features.homepage.feed.flow.binder.TopImageBottomTextItemViewBinder;
import com.obleren.epocket.features.homepage.feed.flow.type.StyleType;
import com.obleren.epocket.features.keywords.MyAttentionActivity;
import com.obleren.epocket.features.literature.view.LiteratureActivity;
import com.obleren.epocket.features.medicalcase.view.MedicalCaseListActivity;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRecordRepository;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.db.DrugDB;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 首页：各产品入口 + 首页收藏 + 文献信息流
 * The feed comes from GET /feed/literature page by page (the time cursor of one page asks for
 * the next), each element shown by the binder of its style; read marks come from feed.db.
 */
public class MainFragment extends EPocketBaseFragment implements View.OnClickListener {

    /**
     * Page size sent with every feed request, for refreshes and next pages alike.
     */
    private static final int PAGE_COUNT = 20;

    private SwipeRefreshLayout refreshLayout;
    private EPocketGridView favoriteGrid;
    private MultiTypeAdapter adapter;
    /**
     * The list the adapter renders: a Header first, then the wrapped elements, then the footer
     * last.
     */
    private final Items items = new Items();
    /**
     * One footer instance serves every page. showFeed takes it off before appending elements and
     * puts it back at the end, so it always stays last.
     */
    private final Footer footer = new Footer();

    /** time cursor for the next page; 0 before the first page */
    private long nextTime;
    /**
     * True from the start of a request until its result or error arrives. It blocks page loads but
     * not refreshes.
     */
    private boolean loading;
    /**
     * Set when a page comes back empty or a load fails; while it is true, the footer asks for no
     * further page.
     */
    private boolean noMore;
    /**
     * The feed request now running. It is cancelled when a newer load starts, so the results of
     * two loads never mix in items.
     */
    private Subscription loadSubscription;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage_main, container, false);
        initEntries(view);
        favoriteGrid = (EPocketGridView) view.findViewById(R.id.grid_favorite);

        // The adapter renders items directly, so the Items instance must stay the same; showFeed
        // only clears and refills it.
        adapter = new MultiTypeAdapter(items);
        adapter.register(Header.class, new HeaderViewBinder());
        adapter.register(PureTextItem.class, new PureTextItemViewBinder());
        adapter.register(LeftTextRightImageItem.class, new LeftTextRightImageItemViewBinder());
        adapter.register(TopImageBottomTextItem.class, new TopImageBottomTextItemViewBinder());
        adapter.register(LeftTextRightBookItem.class, new LeftTextRightBookItemViewBinder());
        // FooterViewBinder is an inner class because it reads the paging fields and calls
        // loadFeed.
        adapter.register(Footer.class, new FooterViewBinder());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_feed);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_feed);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh ignores the loading flag and replaces any load that is running.
                loadFeed(true);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here, before loadFeed and before onResume's loadFavoriteCategories, both of
        // which add subscriptions to it.
        subscriptionList = new CompositeSubscription();
        loadFeed(true);
        // The bundled product database (calculators, inspection manual) and the offline drug
        // database are checked once the home shows; the entries read their status. From then on
        // the drug database may take its incremental sync while on Wi-Fi.
        EpocketDB.getInstance().checkDBStatus().subscribe();
        // Both checks are started once per created view; their results are not handled here.
        DrugDB.getInstance().checkDBStatus().subscribe();
        DrugDB.getInstance().setCanUpdateDB(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counts change in the screens the home opens and with the login.
        loadFavoriteCategories();
    }

    /**
     * 首页收藏: signed in, the favourite types with their counts from GET /userFav/collection;
     * signed out, the two kinds kept on the device (inspection, calculator).
     */
    private void loadFavoriteCategories() {
        // The source is chosen on each resume from the current login state, so signing in or out
        // is reflected the next time the home shows.
        Observable<List<FavoriteCategory>> categories = UserRepository.getInstance().isLogin()
                ? EPocketHttpService.getEPocketApi().getFavoriteCategories()
                        .lift(new OperatorNewRequestMap<FavoriteCategoryResultBean>())
                        .map(new Func1<FavoriteCategoryResultBean, List<FavoriteCategory>>() {
                            @Override
                            public List<FavoriteCategory> call(FavoriteCategoryResultBean bean) {
                                return bean.getFavoriteCategories();
                            }
                        })
                : FavDBController.getInstance().getFavoriteCategoriesFromDB().toList();
        // Work runs on the io scheduler and the grid is updated on the main thread. Each resume
        // adds another subscription to the shared set.
        subscriptionList.add(categories.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<FavoriteCategory>>() {
                    @Override
                    public void onNext(List<FavoriteCategory> list) {
                        super.onNext(list);
                        // The grid gets a new ArrayList built from the result, shown as the
                        // MY_FAVORITE type.
                        favoriteGrid.display(EPocketGridView.Type.MY_FAVORITE, new ArrayList<>(list));
                    }
                }));
    }

    /**
     * All nine tiles send their clicks to onClick, which switches on the view id.
     */
    private void initEntries(View view) {
        setEntry(view, R.id.entry_drug, MenuCategory.MENU_CATEGORY_DRUG.getCategoryName());
        setEntry(view, R.id.entry_guide, MenuCategory.MENU_CATEGORY_GUIDE.getCategoryName());
        setEntry(view, R.id.entry_journal, MenuCategory.MENU_CATEGORY_JOURNAL.getCategoryName());
        setEntry(view, R.id.entry_book, MenuCategory.MENU_CATEGORY_BOOK.getCategoryName());
        setEntry(view, R.id.entry_calculator, MenuCategory.MENU_CATEGORY_MEASURE_TOOL.getCategoryName());
        setEntry(view, R.id.entry_inspection, MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL.getCategoryName());
        setEntry(view, R.id.entry_medical_case, MenuCategory.MENU_CATEGORY_MEDICAL_RECORD.getCategoryName());
        setEntry(view, R.id.entry_circle, MenuCategory.MENU_CATEGORY_DISCUSS_CIRCLE.getCategoryName());
        // Unlike the other tiles, the keywords tile takes its label from a string resource rather
        // than from MenuCategory.
        setEntry(view, R.id.entry_keywords, getString(R.string.home_entry_keywords));
    }

    private void setEntry(View root, int id, String title) {
        TextView entry = (TextView) root.findViewById(id);
        entry.setText(title);
        entry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entry_drug:
                DrugActivity.go(getActivity());
                break;
            case R.id.entry_guide:
                startActivity(new Intent(getActivity(), GuideTabActivity.class));
                break;
            case R.id.entry_journal:
                LiteratureActivity.go(getActivity());
                break;
            case R.id.entry_book:
                // "首页" is the source string passed to the book recommendation screen.
                BookRecommendationActivity.go(getActivity(), "首页");
                break;
            case R.id.entry_calculator:
                startActivity(CalculateListActivity.getStartIntent(getActivity()));
                break;
            case R.id.entry_inspection:
                // The inspection manual's catalogue: ProductTabBarCatalogActivity hosts its
                // TabBarListFragment with the product in "ProductBundle".
                MenuCategory inspection = MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL;
                Bundle productBundle = new Bundle();
                // The product is built from the inspection category's product id and name and put
                // under "Product" in the nested bundle.
                productBundle.putSerializable("Product", new ProductBean(inspection.getProductId(), inspection.getCategoryName()));
                startActivity(new Intent(getActivity(), ProductTabBarCatalogActivity.class).putExtra("ProductBundle", productBundle));
                break;
            case R.id.entry_medical_case:
                startActivity(new Intent(getActivity(), MedicalCaseListActivity.class));
                break;
            case R.id.entry_circle:
                // Opens the default circle address through CircleActivity.go, which ignores a null
                // context or an empty URL.
                CircleActivity.go(getActivity(), HttpConstants.DEFAULT_DISCUSSION_CIRCLE);
                break;
            case R.id.entry_keywords:
                MyAttentionActivity.go(getActivity());
                break;
        }
    }

    /**
     * Loads the first page (refresh) or the page after the last one loaded.
     */
    private void loadFeed(final boolean refresh) {
        // A page load is dropped while another load runs; a refresh goes ahead and cancels the
        // older request.
        if (loading && !refresh) {
            return;
        }
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        loading = true;
        // A refresh starts from the current time; a page load uses the cursor of the last page.
        // For example, a refresh at time T returns 20 elements and time t1, and the footer's next
        // load then requests (t1, 20).
        long time = refresh ? System.currentTimeMillis() : nextTime;
        // The response passes through OperatorNewRequestMap before the map step receives a
        // FeedBean.
        loadSubscription = EPocketHttpService.getEPocketApi().getHomepageFeedFlow(time, PAGE_COUNT)
                .lift(new OperatorNewRequestMap<FeedBean>())
                .map(new Func1<FeedBean, FeedBean>() {
                    @Override
                    public FeedBean call(FeedBean feedBean) {
                        // Read marks are looked up off the main thread.
                        if (feedBean != null && feedBean.getItems() != null) {
                            // Each element is marked read when a read record exists for it, before
                            // the list is shown.
                            for (FeedElement element : feedBean.getItems()) {
                                element.setRead(UserRecordRepository.getInstance().isExistFeedReadRecordByElement(element));
                            }
                        }
                        return feedBean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<FeedBean>() {
                    @Override
                    public void onNext(FeedBean feedBean) {
                        super.onNext(feedBean);
                        showFeed(feedBean, refresh);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loading = false;
                        // No automatic paging after a failure; pulling to refresh starts over.
                        noMore = true;
                        refreshLayout.setRefreshing(false);
                        footer.setLoadingText(getString(R.string.home_feed_load_failed));
                        // Only a failed first load adds the footer here, so the error text still
                        // appears. After earlier pages, the footer is already last in items.
                        if (items.isEmpty()) {
                            items.add(footer);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
        subscriptionList.add(loadSubscription);
    }

    private void showFeed(FeedBean feedBean, boolean refresh) {
        loading = false;
        refreshLayout.setRefreshing(false);
        // A null bean or a null item list counts as an empty page.
        List<FeedElement> elements = feedBean == null || feedBean.getItems() == null
                ? new ArrayList<FeedElement>() : feedBean.getItems();
        // A refresh rebuilds items from scratch with the Header first. A page load instead removes
        // the footer so the new elements go in before it.
        if (refresh) {
            items.clear();
            items.add(new Header());
        } else {
            items.remove(footer);
        }
        for (FeedElement element : elements) {
            items.add(wrap(element));
        }
        // Only an empty page ends paging. A page of, say, 7 elements still leaves noMore false, so
        // one more request is made, and only when that returns nothing does the no-more text show.
        noMore = elements.isEmpty();
        // The cursor is taken from the bean even when the page is empty; a null bean leaves it
        // unchanged.
        if (feedBean != null) {
            nextTime = feedBean.getTime();
        }
        // While more pages may follow, the footer text is null; otherwise it shows the no-more
        // string.
        footer.setLoadingText(noMore ? getString(R.string.home_feed_no_more) : null);
        items.add(footer);
        adapter.notifyDataSetChanged();
    }

    /**
     * Wraps an element in the item class whose binder shows its style; unknown styles are shown
     * as pure text.
     */
    private Object wrap(FeedElement element) {
        // A null style result falls back to a pure-text item.
        StyleType style = StyleType.valueOf(element.getStyle());
        if (style == null) {
            return new PureTextItem(element);
        }
        switch (style) {
            case LEFT_TEXT_RIGHT_IMAGE:
            // Video items use the same left-text, right-image binder as image items.
            case LEFT_TEXT_RIGHT_VIDEO:
                return new LeftTextRightImageItem(element);
            case TOP_IMAGE_BOTTOM_TEXT:
                return new TopImageBottomTextItem(element);
            case LEFT_TEXT_RIGHT_BOOK:
                return new LeftTextRightBookItem(element);
            default:
                return new PureTextItem(element);
        }
    }

    /**
     * The footer shows the loading text; binding it (the list scrolled to its end) asks for the
     * next page.
     */
    private class FooterViewBinder extends ItemViewBinder<Footer, FooterViewBinder.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_feed_footer, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Footer item) {
            holder.textLoading.setText(item.getLoadingText());
            // Loads only when paging is allowed, no request is running and a page has set a
            // cursor. Before the first page nextTime is 0, so binding the footer during the first
            // refresh or after a failed first load asks for nothing.
            if (!noMore && !loading && nextTime > 0) {
                // Posted so that loadFeed, which changes the paging state and starts a request,
                // runs after the current bind pass rather than inside it.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadFeed(false);
                    }
                });
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textLoading;

            ViewHolder(View itemView) {
                super(itemView);
                textLoading = (TextView) itemView.findViewById(R.id.text_loading);
            }
        }
    }
}
