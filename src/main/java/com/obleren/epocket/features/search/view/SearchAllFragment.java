/*
 * Shows search results for one menu category in a pull-to-refresh RecyclerView, together with a
 * history panel, an empty cover view, a filter bar and a no-network banner. The fragment is the
 * view side of a presenter pair. onViewCreated builds the multi-type adapter and the listeners,
 * creates SearchAllPresenter, and calls start last. Refresh, load-more, filter changes and
 * startSearch are forwarded to the presenter, which calls back the show and hide methods.
 * searchResults is the one list given to the adapter, so the result methods change it in place and
 * send range notifications.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Drarorel.R;
import com.Dordara.DBUtil.db.SearchHistoryDBController;
import com.Dordara.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.homepage.feed.flow.type.StyleType;
import com.obleren.epocket.features.search.binder.SearchResultLeftTextRightBookBinder;
import com.obleren.epocket.features.search.binder.SearchResultLeftTextRightImageBinder;
import com.obleren.epocket.features.search.binder.SearchResultPureTextBinder;
import com.obleren.epocket.features.search.model.SearchFilterItem;
import com.obleren.epocket.features.search.model.SearchKeyword;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.features.search.presenter.SearchAllPresenter;
import com.obleren.epocket.features.search.presenter.SearchContract;
import com.obleren.epocket.repository.UserRepository;

import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

public class SearchAllFragment extends EPocketBaseFragment implements SearchContract.SearchAllView {

    /**
     * Argument key under which newInstance stores the MenuCategory and onCreate reads it back.
     */
    private static final String EXTRA_KEY_CATEGORY = "EXTRA_KEY_CATEGORY";
    @Bind(R.id.result_list)
    RecyclerView resultList;
    @Bind(R.id.emptylayout)
    SearchHistoryView historyView;
    @Bind(R.id.banner)
    RelativeLayout banner;
    @Bind(R.id.search_no_network_banner_tips)
    TextView bannerTips;
    @Bind(R.id.cover_view)
    SearchCoverView coverView;
    @Bind(R.id.view_search_filter)
    SearchFilterView mSearchFilterView;
    @Bind(R.id.pullLayout)
    RefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    private SearchContract.SearchAllPresenter presenter;
    private List<SearchResultViewModel> searchResults;

    private SearchHistoryView.HistoryItemClickListener historyItemClickListener;
    private MenuCategory menuCategory;

    public static SearchAllFragment newInstance() {
        return new SearchAllFragment();
    }

    /**
     * The category travels as a Serializable argument. The no-argument factory leaves menuCategory
     * null, and that null is then passed to the presenter and the filter view.
     */
    public static SearchAllFragment newInstance(MenuCategory category) {
        SearchAllFragment fragment = new SearchAllFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_KEY_CATEGORY, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            menuCategory = (MenuCategory) getArguments().getSerializable(EXTRA_KEY_CATEGORY);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container and is bound here;
        // onCreateView binds it again.
        View view = inflater.inflate(R.layout.search_all_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // History is always keyed by the all-categories product id, whatever menuCategory this
        // fragment shows.
        historyView.setProductId(MenuCategory.MENU_CATEGORY_ALL.getProductId());
        historyView.setOnHistoryItemClickListener(historyItemClickListener);
        searchResults = new LinkedList<>();
        adapter = new MultiTypeAdapter();
        // The linker returns an index into the binders given to to(...): 1 for image or video
        // styles, 2 for book style, and 0 (pure text) for every other style.
        adapter.register(SearchResultViewModel.class)
                .to(new SearchResultPureTextBinder(), new SearchResultLeftTextRightImageBinder(),
                        new SearchResultLeftTextRightBookBinder())
                .withLinker(new Linker<SearchResultViewModel>() {
                    @Override
                    public int index(@NonNull SearchResultViewModel searchResultBean) {
                        int style = searchResultBean.getStyle();
                        if (style == StyleType.LEFT_TEXT_RIGHT_IMAGE.getStyleId() || style == StyleType.LEFT_TEXT_RIGHT_VIDEO.getStyleId()) {
                            return 1;
                        } else if (style == StyleType.LEFT_TEXT_RIGHT_BOOK.getStyleId()) {
                            return 2;
                        }
                        return 0;
                    }
                });
        // The presenter is set before the filter, refresh and load-more listeners and before
        // start, because all of them dereference presenter.
        setPresenter(new SearchAllPresenter(this, menuCategory));
        mSearchFilterView.setSearchType(menuCategory);
        mSearchFilterView.setOnFilterChangedListener(new SearchFilterView.OnFilterChangeListener() {
            @Override
            public void onChange(int order, String orderName, List<SearchFilterItem> itemList) {
                presenter.setSearchFilter(order, orderName, itemList);
            }
        });
        // The adapter keeps this exact list object. The result methods therefore mutate
        // searchResults and never reassign it.
        adapter.setItems(searchResults);
        LinearLayoutManager layout = new LinearLayoutManager(context());
        layout.setAutoMeasureEnabled(true);
        resultList.setLayoutManager(layout);
        DividerItemDecoration decor = new DividerItemDecoration(resultList.getContext(), layout.getOrientation());
        decor.setDrawable(getResources().getDrawable(R.drawable.list_default_divider));
        resultList.addItemDecoration(decor);
        resultList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.refreshData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                presenter.loadNextPage();
            }
        });
        // The cast assumes the header is a ClassicsHeader. The null check covers a layout with no
        // header, and setEnableLastTime(false) hides the last-updated time text.
        ClassicsHeader classicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        if (classicsHeader != null) {
            classicsHeader.setEnableLastTime(false);
        }
        presenter.start();
    }

    /**
     * 设置搜索点击回调
     *
     * @param historyItemClickListener
     */
    public void setOnHistoryClickListener(SearchHistoryView.HistoryItemClickListener historyItemClickListener) {
        if (historyView != null) {
            historyView.setOnHistoryItemClickListener(historyItemClickListener);
        }
        this.historyItemClickListener = historyItemClickListener;
    }

    /**
     * 顶部搜索框
     *
     * @param immediatelySearch true 立即搜索 false seach输入
     * @param keyword
     */

    public void startSearch(boolean immediatelySearch, SearchKeyword keyword) {
        // historyView and presenter are used without null checks, so this must only be called
        // after onViewCreated.
        historyView.setSearchKey(keyword.getKeyword());
        presenter.startSearchKeyword(immediatelySearch, keyword);
    }


    @Override
    public void showNetworkErrorView() {
        // banner is null after unbind, which makes this a no-op once the view is destroyed.
        if (banner != null) {
            banner.setVisibility(View.VISIBLE);

            // The all-categories search shows only the banner message. Any other category also
            // shows the empty cover and uses a different tip string.
            if (MenuCategory.MENU_CATEGORY_ALL == menuCategory) {
                bannerTips.setText(getString(R.string.search_no_network_banner_message));
            } else {
                showEmptyView();
                bannerTips.setText(getString(R.string.error_tip_no_network));
            }
        }
    }

    @Override
    public void hideNetworkErrorView() {
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {
        if (resultList != null) {
            // Both refresh and load-more are finished, so whichever of the two was running stops.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showLoadMoreError() {

    }

    @Override
    public void showResultsByRefresh(List<SearchResultViewModel> results) {
        // Example: with 8 old results and 5 new ones, positions 0 to 7 are reported removed, then
        // positions 0 to 4 inserted.
        int oldCount = searchResults.size();
        searchResults.clear();
        adapter.notifyItemRangeRemoved(0, oldCount);
        searchResults.addAll(results);
        adapter.notifyItemRangeInserted(0, results.size());
    }

    @Override
    public void showResultsByLoadMore(List<SearchResultViewModel> results) {
        // Example: with 8 existing results and 4 new ones, the new items are reported inserted at
        // positions 8 to 11.
        int oldCount = searchResults.size();
        searchResults.addAll(results);
        adapter.notifyItemRangeInserted(oldCount, results.size());
    }

    @Override
    public void showData(List<CommonDataItem> dataItems) {

    }

    @Override
    public void setLoadingMoreStatus(boolean isLoadingMore) {

    }

    @Override
    public void showNetworkErrorToast() {
        ToastUtils.showText(getContext(), "当前网络较差，无法继续加载");
    }

    @Override
    public void showHistoryView() {
        if (historyView != null) {
            historyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideHistoryView() {
        if (historyView != null) {
            historyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEmptyView() {
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {

    }

    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public void setPresenter(SearchContract.SearchAllPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the view fields to null, which is why the show and hide methods check
        // them for null first.
        ButterKnife.unbind(this);
    }

    /**
     * Upserts the keyword into search history for the current user. An existing entry is updated,
     * otherwise a new one is inserted, always under the all-categories product id.
     */
    public void insertSearchKeyWord(String value) {
        int productId = MenuCategory.MENU_CATEGORY_ALL.getProductId();
        boolean exist = SearchHistoryDBController.getInstance().isExistBySearchKey(value, productId, UserRepository.getInstance().getUserId());
        if (exist) {
            SearchHistoryDBController.getInstance().updateBySearchKeyProductID(value, UserRepository.getInstance().getUserId(), productId);
        } else {
            SearchHistoryDBController.getInstance().insertBySearchKeyProductID(value, UserRepository.getInstance().getUserId(), productId);
        }
    }

    @OnClick(R.id.banner_close)
    public void onClick() {
        // Hides the no-network banner when its close button is clicked.
        banner.setVisibility(View.GONE);
    }

    /**
     * Binds the views again against the root view built by the base fragment.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }
}
