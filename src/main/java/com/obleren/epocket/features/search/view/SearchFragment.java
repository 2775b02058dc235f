/*
 * Shows one search tab. It has a history panel, a result list with pull-to-refresh and load-more,
 * a filter bar and an empty-state cover, and a SearchTabPresenter drives it through the
 * SearchContract.View callbacks. newInstance stores the category and mix-search flag as arguments,
 * and onCreate reads them back. initViews then builds the adapter and listeners before it creates
 * and starts the presenter. Filter, refresh and paging events go to the presenter, which answers
 * through showData, the empty and history toggles, and hideLoading. Tapping a result saves the
 * current keyword to history and opens a screen chosen by the type of the item's tag.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.DBUtil.db.SearchHistoryDBController;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.adapter.CommonAdapter;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.AppConstants;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.drug.view.DrugDetailActivity;
import com.obleren.epocket.features.keywords.KeyWordSearchActivity;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.search.model.DrugSearchListBean;
import com.obleren.epocket.features.search.model.GuideListBean;
import com.obleren.epocket.features.search.model.SearchFilterItem;
import com.obleren.epocket.features.search.model.SearchKeyword;
import com.obleren.epocket.features.search.model.SearchMoreBar;
import com.obleren.epocket.features.search.presenter.SearchContract;
import com.obleren.epocket.features.search.presenter.SearchTabPresenter;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ColorUtil;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.widget.lv.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends EPocketBaseFragment implements SearchContract.View {

    /**
     * Argument keys shared by newInstance and onCreate, so both must use the same constants.
     */
    private static final String EXTRA_KEY_CATEGORY = "EXTRA_KEY_CATEGORY";
    private static final String EXTRA_IS_ENABLE_MIX_SEARCH = "EXTRA_IS_ENABLE_MIX_SEARCH";
    /**
     * These view fields are filled by ButterKnife.bind in onCreateContentView and set back to null
     * by ButterKnife.unbind in onDestroyView.
     */
    @Bind(R.id.emptylayout)
    SearchHistoryView mHistoryView;
    @Bind(R.id.cover_view)
    SearchCoverView coverView;
    @Bind(R.id.listView)
    RefreshListView mListView;
    @Bind(R.id.view_search_filter)
    SearchFilterView mSearchFilterView;

    @Bind(R.id.view_filter_bg)
    View mBackView;

    @Bind(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    /**
     * Assigned only through setPresenter near the end of initViews, so it is null until the view
     * has been created.
     */
    private SearchContract.Presenter mPresenter;
    /**
     * The same list instance is handed to the adapter, so showData clears and refills it in place
     * rather than replacing it.
     */
    private List<CommonDataItem> dataSource;
    private CommonAdapter mAdapter;
    private MenuCategory menuCategory;
    private boolean isEnableMixSearch;
    private TextView noResultTips;
    private TextView headerTips;
    private View headerLayout;
    private View headerSingleSearch;
    /**
     * Kept so that a listener supplied before the view exists can still be attached to
     * mHistoryView in initViews.
     */
    private SearchHistoryView.HistoryItemClickListener historyItemClickListener;
    /**
     * Invoked once, at the end of initViews, after the presenter has been started.
     */
    private SingleSearchActivity.InitCallback initCallback;

    public static SearchFragment newInstance(MenuCategory menuCategory, boolean isEnableMixSearch) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_KEY_CATEGORY, menuCategory);
        bundle.putSerializable(EXTRA_IS_ENABLE_MIX_SEARCH, isEnableMixSearch);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            menuCategory = (MenuCategory) getArguments().getSerializable(EXTRA_KEY_CATEGORY);
            // Mix search defaults to true when the key is absent. If there are no arguments at
            // all, menuCategory stays null and the flag stays false.
            isEnableMixSearch = getArguments().getBoolean(EXTRA_IS_ENABLE_MIX_SEARCH, true);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.searchtab_fragment_part_layout, null);
        ButterKnife.bind(this, view);
        // The filter listener forwards changes to mPresenter, which is only assigned later, in
        // initViews during onViewCreated.
        mSearchFilterView.setBackgroundView(mBackView);
        mSearchFilterView.setSearchType(menuCategory);
        mSearchFilterView.setOnFilterChangedListener(new SearchFilterView.OnFilterChangeListener() {
            @Override
            public void onChange(int order, String orderName, List<SearchFilterItem> itemList) {
                mPresenter.setSearchFilter(order, orderName, itemList);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        dataSource = new ArrayList<>();
        // The item layouts this adapter can inflate. header_mix_search appears here as well as
        // being inflated separately below.
        mAdapter = new CommonAdapter(getActivity(), dataSource, new int[]{R.layout.item_book_search_list, R.layout.item_medical_record_search_list,
                R.layout.item_subtitle_list,
                R.layout.item_drug_search, R.layout.item_guide_search, R.layout.item_group_bar,R.layout.item_more_bar,
                R.layout.header_mix_search, R.layout.header_topic_bar,
                R.layout.layout_literature_list_item, R.layout.item_common_search,
                R.layout.item_course_search_list, R.layout.item_discuss_search_list, R.layout.item_ad_search});
        // For any TextView with id text_tag, the hook redraws its background border as a 1-pixel
        // orange stroke. This assumes that background is a GradientDrawable, otherwise the cast
        // throws. The hook always returns false.
        mAdapter.setViewHooker(new CommonAdapter.ViewHooker() {
            @Override
            public boolean isHookSuccess(int position, View view, Object viewData) {
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    if (view.getId() == R.id.text_tag) {
                        GradientDrawable drawable = (GradientDrawable) tv.getBackground();
                        drawable.setStroke(1, ColorUtil.getColor(R.color.main_orange_color));
                    }
                }
                return false;
            }
        });
        headerLayout = LayoutInflater.from(getContext()).inflate(R.layout.header_mix_search, null);
        noResultTips = (TextView) headerLayout.findViewById(R.id.no_result_tips);

        // This journal header is added to or removed from the list by handleHeaderTipsForJournal,
        // and headerTips is the label it rewrites.
        headerSingleSearch = LayoutInflater.from(getContext()).inflate(R.layout.header_single_search, null);
        headerTips = (TextView) headerSingleSearch.findViewById(R.id.header_tips);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden on every change of scroll state, including the return to
                // idle.
                AppUtils.hideKeyboard(getContext());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyword is saved before the bounds check, so a tap on a header row also
                // records it.
                insertSearchKeyWord(mPresenter.getSearchKeyword());
                // List positions count header views. For example, with one header added, a tap at
                // position 3 maps to dataSource index 2, and a tap on the header itself gives -1
                // and returns.
                int pos = position - mListView.getHeaderViewsCount();
                if (pos < 0 || dataSource.size() <= pos) return;
                CommonDataItem dataItem = dataSource.get(pos);
                // Read from the item's KEY_RECOMMEND_TYPE tag and passed on to click tracking. It
                // is null when the tag is absent.
                String recommendType = dataItem.getTag("KEY_RECOMMEND_TYPE") == null ? null : dataItem.getTag("KEY_RECOMMEND_TYPE").toString();
                // The action is chosen by the runtime type of the item's main tag. Tags of any
                // other type, such as group or subtitle rows, do nothing beyond the history save
                // above.
                if (dataItem.getTag() instanceof ProductColumnVO) {
                    ProductColumnVO productColumnVO = (ProductColumnVO) dataItem.getTag();
                    // The source is set on the shared item object before navigating, so the detail
                    // screen receives it.
                    productColumnVO.setSource("搜索");
                    IntentUtil.goDetail(getActivity(), productColumnVO);
                    mPresenter.trackSearchClick(dataItem, productColumnVO.getItemID(), productColumnVO.getTitle(), recommendType);
                } else if (dataItem.getTag() instanceof DrugSearchListBean.DrugSearchBean) {
                    DrugSearchListBean.DrugSearchBean drugSearchBean = (DrugSearchListBean.DrugSearchBean) dataItem.getTag();
                    DrugDetailActivity.showDetail((EPocketBaseActivity) getActivity(), drugSearchBean.getType(), drugSearchBean.getId(), drugSearchBean.getDrugName(), true);
                    mPresenter.trackSearchClick(dataItem, drugSearchBean.getId(), drugSearchBean.getDrugName(), recommendType);
                } else if (dataItem.getTag() instanceof GuideListBean.TopicTag) {
                    GuideListBean.TopicTag topicTag = (GuideListBean.TopicTag) dataItem.getTag();
                    KeyWordItemBean keyWordItemBean = new KeyWordItemBean();
                    keyWordItemBean.setId(topicTag.getId());
                    keyWordItemBean.setTag(topicTag.getName());
                    startActivity(KeyWordSearchActivity.getStartIntent(getActivity(), keyWordItemBean, 0));
                } else if (dataItem.getTag() instanceof SearchMoreBar) {
                  SearchMoreBar searchMoreBar = (SearchMoreBar) dataItem.getTag();
                  startSingleSearchBySearchType(searchMoreBar);
                }
            }
        });
        // Pull-to-refresh reloads from the first page, while load-more asks for the next page.
        // Both gestures are ended by hideLoading.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPresenter.loadData(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mPresenter.loadNextPage();
            }
        });
        // The cast assumes the layout's header is a ClassicsHeader. The null check only covers a
        // layout with no header at all.
        ClassicsHeader classicsHeader = ((ClassicsHeader) refreshLayout.getRefreshHeader());
        if (classicsHeader != null) {
            classicsHeader.setEnableLastTime(false);
        }
        // The listener is cleared while the product id is set and only reattached afterwards. The
        // stored listener may still be null if setOnHistoryClickListener was never called.
        mHistoryView.setOnHistoryItemClickListener(null);

        // History is always scoped to the ALL category's product id, the same id
        // insertSearchKeyWord writes with, so saved keywords show up here whatever the tab's
        // category.
        mHistoryView.setProductId(MenuCategory.MENU_CATEGORY_ALL.getProductId());

        mHistoryView.setOnHistoryItemClickListener(historyItemClickListener);
        // The presenter is created from the arguments read in onCreate, and start begins its first
        // load. Calls such as searchKeywords are only safe after this point.
        setPresenter(new SearchTabPresenter(this, menuCategory, isEnableMixSearch));
        mPresenter.start();
        if (initCallback != null) {
            initCallback.onFinished();
        }
    }

    /**
     * Chooses where a "more" row leads. Five types, plus discuss, open SingleSearchActivity for
     * their category with the row's keyword. Inspection and calculator switch the host's category
     * instead, which assumes the host is a SearchTabActivity. Journal resets the stored journal id
     * to -1 and restarts the presenter, so the next showData removes the journal header. Unknown
     * types navigate nowhere.
     */
    private void startSingleSearchBySearchType(SearchMoreBar searchMoreBar) {
      int searchType = searchMoreBar.getSearchType();
      String keyword = searchMoreBar.getKeyword();
      switch (searchType) {
        case AppConstants.PRODUCT_TYPE_GUIDE :
          getContext().startActivity(SingleSearchActivity.getStartIntent(getContext(), MenuCategory.MENU_CATEGORY_GUIDE, keyword));
          break;
        case AppConstants.PRODUCT_TYPE_BOOK :
          getContext().startActivity(SingleSearchActivity.getStartIntent(getContext(), MenuCategory.MENU_CATEGORY_BOOK, keyword));
          break;
        case AppConstants.PRODUCT_TYPE_MED_RECORD :
          getContext().startActivity(SingleSearchActivity.getStartIntent(getContext(),MenuCategory.MENU_CATEGORY_MEDICAL_RECORD, keyword));
          break;
        case AppConstants.PRODUCT_TYPE_LITERATURE :
          getContext().startActivity(SingleSearchActivity.getStartIntent(getContext(),MenuCategory.MENU_CATEGORY_LITERATURE, keyword));
          break;
        case AppConstants.PRODUCT_TYPE_COURSE :
          getContext().startActivity(SingleSearchActivity.getStartIntent(getContext(),MenuCategory.MENU_CATEGORY_COURSE, keyword));
          break;
        case AppConstants.PRODUCT_TYPE_INSPECTION :
          ((SearchTabActivity)getActivity()).changeMenuCategory(MenuCategory.MENU_CATEGORY_INSPECTION_MANUAL);
          break;
        case AppConstants.PRODUCT_TYPE_CALCULATOR :
          ((SearchTabActivity)getActivity()).changeMenuCategory(MenuCategory.MENU_CATEGORY_MEASURE_TOOL);
          break;
        case AppConstants.PRODUCT_TYPE_JOURNAL :
          EPocketStorage.getInstance().storeIntValue("KEY_SEARCH_JOURNAL_ID",-1);
          mPresenter.start();
          break;
        case AppConstants.PRODUCT_TYPE_DISCUSS :
          getContext().startActivity(SingleSearchActivity.getStartIntent(getContext(), MenuCategory.MENU_CATEGORY_DISCUSS_CIRCLE, keyword));
          break;
        default:
          break;
      }
      // Tracking runs after the switch for every search type, including those that fall to
      // default.
      searchMoreBar.track();
    }

    /**
     * This may be called before the view exists. In that case mHistoryView is still null and only
     * the field is stored, to be applied later by initViews.
     */
    public void setOnHistoryClickListener(SearchHistoryView.HistoryItemClickListener historyItemClickListener) {
        if (mHistoryView != null) {
            mHistoryView.setOnHistoryItemClickListener(historyItemClickListener);
        }
        this.historyItemClickListener = historyItemClickListener;
    }

    /**
     * A null or empty list leaves the list empty and skips the journal header check, so whatever
     * header was last added stays in place.
     */
    @Override
    public void showData(List<CommonDataItem> list) {
        dataSource.clear();
        if (!ListUtils.isEmpty(list)) {
            handleHeaderTipsForJournal();
            dataSource.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        hideLoading();
    }

  private void handleHeaderTipsForJournal() {
    // A stored id of -1 means no journal filter is active. For example, after a journal more-bar
    // tap stores -1, the else branch removes the header.
    int journalId = EPocketStorage.getInstance().getIntValue("KEY_SEARCH_JOURNAL_ID", -1);
    if (journalId != -1) {
      // The stored journal title is used in the "from" text, with a fixed fallback name when no
      // title is stored.
      String journalName = EPocketStorage.getInstance().getStringValue("KEY_SEARCH_JOURNAL_TITLE", "本期刊");
      headerTips.setText(getString(R.string.from, journalName));
      // This header is the only one the shown code adds, so the header count serves as a check for
      // whether it is already attached. That prevents adding it twice.
      if (mListView.getHeaderViewsCount() == 0) {
        mListView.addHeaderView(headerSingleSearch);
      }
      headerSingleSearch.setVisibility(View.VISIBLE);
    } else {
      if (mListView.getHeaderViewsCount() > 0) {
        mListView.removeHeaderView(headerSingleSearch);
      }
      headerSingleSearch.setVisibility(View.GONE);
    }

  }

  @Override
    public void showEmptyView() {
        if (coverView != null) {
            // The drug category gets its own empty-state variant. All other categories, including
            // a null category, use the default.
            if (MenuCategory.MENU_CATEGORY_DRUG==menuCategory) {
                coverView.showViewByDrug();
            } else {
                coverView.showView();
            }
        }
    }

    @Override
    public void hideEmptyView() {
        if (coverView != null) {
            coverView.hideView();
        }
    }

    @Override
    public void showNetworkErrorView() {
        showToast(R.string.network_failed_notice);
    }

    @Override
    public void showHistoryView() {
        // The cover is hidden first so the empty state cannot show on top of the history panel.
        // The list is only toggled when mHistoryView is bound.
        hideEmptyView();
        if (mHistoryView != null) {
            mHistoryView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideHistoryView() {
        if (mHistoryView != null) {
            mHistoryView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is destroyed before the views are unbound.
        mPresenter.destroy();
        ButterKnife.unbind(this);
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Both refresh and load-more are finished, because this method does not know which gesture
        // started the load. The null check covers calls that arrive after unbind.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showLoadMoreError() {
        mListView.onLoadFailed(R.string.network_failed_notice);
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void searchKeywords(boolean ignorePage, SearchKeyword searchKeyword) {
        // The presenter is asked to search first and the history view's key is updated afterwards.
        // Both require the view and presenter to already exist.
        mPresenter.startSearchKeyword(ignorePage, searchKeyword);
        mHistoryView.setSearchKey(searchKeyword.getKeyword());
    }

    /**
     * 保存搜索到搜索历史
     */
    public void insertSearchKeyWord(String keyword) {
        // The keyword, product id and user form the lookup key. An existing row with that key is
        // updated, otherwise a new one is inserted, so repeated searches do not add duplicate
        // rows.
        int productId = MenuCategory.MENU_CATEGORY_ALL.getProductId();
        if (SearchHistoryDBController.getInstance().isExistBySearchKey(keyword,
            productId,
            UserRepository.getInstance().getUserId())) {
            SearchHistoryDBController.getInstance().updateBySearchKeyProductID(keyword,
                UserRepository.getInstance().getUserId(), productId);
        } else {
            SearchHistoryDBController.getInstance().insertBySearchKeyProductID(keyword,
                UserRepository.getInstance().getUserId(), productId);
        }
    }

    public void setInitCallback(SingleSearchActivity.InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are bound again against the root returned by the base class, which also
        // covers views created outside onCreateContentView.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
