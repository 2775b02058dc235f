/*
 * Runs a search tab that takes typed keywords, waits out a short delay, then loads paged results
 * for one menu category and shows them as list items. The inspection manual and the calculator are
 * searched in local databases. Drugs come from the downloaded drug database when it is available,
 * and from the server otherwise. startSearchKeyword stores the keyword and starts the delayed
 * search, whose emission calls loadData; loadData resets the view to page 1, and loadPage sends
 * the query to the source for the category. Every pipeline ends on the main thread in
 * DefaultSuccessAction, which appends to dataList, or in DefaultErrorAction. Offline drug search
 * falls back from the full word to its Chinese part and then to indication search, and keeps the
 * level it reached so later pages query the same way.
 */
package com.obleren.epocket.features.search.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.Dordara.DBUtil.Bean.CalculatorBean;
import com.Dordara.DBUtil.Bean.TestLocalBean;
import com.Dordara.DBUtil.db.CalculatorDBController;
import com.Dordara.DBUtil.db.TestDbController;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.util.ExceptionUtil;
import com.Dordara.util.Log;
import com.Dordara.util.StringUtils;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.search.model.DrugSearchListBean;
import com.obleren.epocket.features.search.model.SearchFilterItem;
import com.obleren.epocket.features.search.model.SearchKeyword;
import com.obleren.epocket.features.search.model.SearchResultBean;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.db.DrugDB;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * Every result pipeline observes on the Android main thread, so all calls to the view and all
 * changes to dataList happen there.
 */
public class SearchTabPresenter implements SearchContract.Presenter {

    /**
     * 响应的搜索等级 0 - 全词搜索
     */
    private static final int DRUG_SEARCH_LEVEL0 = 0;

    /**
     * 响应的搜索等级 1 - 全词搜索有结果
     */
    private static final int DRUG_SEARCH_LEVEL1 = 1;

    /**
     * 响应的搜索等级 2 - 仅中文关键词搜索
     */
    private static final int DRUG_SEARCH_LEVEL2 = 2;

    /**
     * 响应的搜索等级 3 - 功能主治搜索
     */
    private static final int DRUG_SEARCH_LEVEL3 = 3;

    /**
     * Tag key for an item's index within the page it came from, read back by trackSearchClick; the
     * second item of page 2 gets 1, not 21.
     */
    private static final String KEY_TRACK_POSITION = "KEY_TRACK_POSITION";

    /**
     * Key under which setSearchFilter stores the sort order in filterParams.
     */
    public static final String KEY_ORDER = "order";

    /**
     * Trimmed keyword being searched; null after the input is cleared, and loadPage shows the
     * history view whenever it is empty.
     */
    private String searchKeyword;

    // 搜索关键词内容路由（手输、联想词）
    private String searchLabel;
    /**
     * One-based page number. The local database controllers receive pageIndex - 1, so page 1 is
     * passed as 0, while the server request receives it unchanged.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Items from all pages loaded so far; the same list instance is passed to showData on every
     * update.
     */
    private List<CommonDataItem> dataList;
    private List<SearchResultBean> searchResults;
    private final SearchContract.View mSearchView;
    /**
     * Subscriptions of the current page load. loadPage replaces it each time, so an old
     * subscription is never reused.
     */
    private SubscriptionList subscriptionList;
    /**
     * Sort order plus the key/value pairs of the chosen filters, rebuilt whole by setSearchFilter.
     */
    private Map<String, String> filterParams;
    /**
     * Names of the chosen filters joined by a full-width comma, or empty when there are none.
     */
    private String filterName;
    private MenuCategory menuCategory;
    private String orderName;
    /**
     * Start of the current search in milliseconds, used for the duration reported on page 1.
     */
    private long startTime;

    // 是否是离线搜索
    private boolean isOfflineSearch = false;

    /**
     * The view and the category must be non-null. subscriptionList is first created in loadPage,
     * so start() must run before startSearchKeyword or destroy, which call it without a null
     * check.
     */
    public SearchTabPresenter(@NonNull SearchContract.View mSearchView, MenuCategory menuCategory,
        boolean isMixSearchEnable) {
        this.mSearchView = Preconditions.checkNotNull(mSearchView);
        this.menuCategory = Preconditions.checkNotNull(menuCategory);
        pageSize = 20;
        dataList = new ArrayList<>();
        searchResults = new LinkedList<>();
        filterParams = new HashMap<>();
    }

    @Override
    public void start() {
        // With no keyword set yet, this first load only shows the history view.
        loadData(true);
    }

    // 关闭一些订阅
    @Override
    public void destroy() {
        // Stops any page still loading and any pending delayed search. Only loadPage creates a new
        // list after this.
        subscriptionList.unsubscribe();
        subscriptionList = null;
        cancelDelaySearch();
    }

    /**
     * 加载数据的第一页
     * 1. 清空数据
     * 2. 隐藏历史
     * 3.隐藏空白页
     * 4.显示加载框
     * 5.隐藏网络错误页
     * 6.重置搜索索引
     * 7.加载分页数据
     */
    @Override
    public void loadData(boolean forceUpdate) {
        // Pushes the emptied list first so that old results disappear while the new search loads;
        // this is skipped when there is nothing to clear.
        if (!ListUtils.isEmpty(dataList)) {
            dataList.clear();
            mSearchView.showData(dataList);
        }
        startTime = System.currentTimeMillis();
        // Load-more stays off until DefaultSuccessAction sees a full page.
        mSearchView.setCanLoadMore(false);
        mSearchView.hideHistoryView();
        mSearchView.hideEmptyView();
        mSearchView.showLoading();
        mSearchView.hideNetworkErrorView();
        pageIndex = 1;
        // When loadData is reached from the delayed search itself, this unsubscribes the
        // subscription that just emitted.
        cancelDelaySearch();
        loadPage();
    }

    /**
     * 加载后续分页
     * pageIndex自增
     * 加载分页数据
     */
    @Override
    public void loadNextPage() {
        // Nothing guards this; it relies on the view asking only while setCanLoadMore(true) is in
        // effect.
        pageIndex++;
        loadPage();
    }

    private void loadPage() {
        // Dropping the previous load keeps a late result for an earlier page or keyword from being
        // appended after the new one.
        if (subscriptionList != null && !subscriptionList.isUnsubscribed()) {
            subscriptionList.unsubscribe();
        }
        subscriptionList = new SubscriptionList();
        // With no keyword there is no query: the list resets to page 1 and the history view shows
        // instead.
        if (TextUtils.isEmpty(searchKeyword)) {
            pageIndex = 1;
            dataList.clear();
            mSearchView.showData(dataList);
            mSearchView.showHistoryView();
            mSearchView.hideLoading();
        } else {
            mSearchView.hideHistoryView();
            switch (menuCategory) {
                case MENU_CATEGORY_INSPECTION_MANUAL: // 检验手册
                    isOfflineSearch = true;
                    searchInspectionData();
                    break;
                case MENU_CATEGORY_MEASURE_TOOL: // 计算器
                    isOfflineSearch = true;
                    searchMeasureToolData();
                    break;
                case MENU_CATEGORY_DRUG: // 药品
                    // The downloaded drug DB is searched when it is ready, else the server.
                    isExistOfflineDrug = DrugDB.getInstance().isAvailable();
                    searchDrugData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 检验手册
     */
    private void searchInspectionData() {
        // The query and the mapping below run on the io scheduler; only the final actions run on
        // the main thread.
        subscriptionList.add(
            TestDbController.getInstance().findTestBySearchKey(searchKeyword, pageIndex - 1, pageSize)
                // 转换成DataItem
                .map(new Func1<List<TestLocalBean>, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(List<TestLocalBean> testList) {
                        List<CommonDataItem> itemList = new ArrayList<>();
                        if (!ListUtils.isEmpty(testList)) {
                            for (TestLocalBean bean : testList) {
                                CommonDataItem dataItem = getCommonItemByInspection(bean);
                                // indexOf finds the first equal bean in this page's list, giving
                                // the position within the page.
                                dataItem.putTag(KEY_TRACK_POSITION, testList.indexOf(bean));
                                itemList.add(dataItem);
                            }
                        }
                        return itemList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    private CommonDataItem getCommonItemByInspection(TestLocalBean bean) {
        // The subtitle line is hidden when empty. The item's tag is a ProductColumnVO built from
        // the bean's id, title and subtitle.
        CommonDataItem dataItem = new CommonDataItem(com.Drarorel.R.layout.item_subtitle_list);
        dataItem.bindView(com.obleren.R.id.tv_title, bean.getTitle());
        dataItem.bindView(com.obleren.R.id.tv_content, bean.getSubTitle(), !TextUtils.isEmpty(bean.getSubTitle()));
        dataItem.setTag(
            new ProductColumnVO(3, bean.getItemID(), bean.getTitle(), bean.getSubTitle()));
        return dataItem;
    }

    /**
     * 计算器
     */
    private void searchMeasureToolData() {
        subscriptionList.add(CalculatorDBController.getInstance()
            .findCalculatorByKeyword(searchKeyword, pageIndex - 1, pageSize)
            .map(new Func1<List<CalculatorBean>, List<CommonDataItem>>() {
                @Override
                public List<CommonDataItem> call(List<CalculatorBean> calculatorList) {
                    List<CommonDataItem> itemList = new ArrayList<>();
                    if (!ListUtils.isEmpty(calculatorList)) {
                        for (CalculatorBean bean : calculatorList) {
                            CommonDataItem dataItem = getCommonItemByMeasure(bean);
                            dataItem.putTag(KEY_TRACK_POSITION, calculatorList.indexOf(bean));
                            itemList.add(dataItem);
                        }
                    }
                    return itemList;
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    private CommonDataItem getCommonItemByMeasure(CalculatorBean bean) {
        CommonDataItem dataItem = new CommonDataItem(com.Drarorel.R.layout.item_subtitle_list);
        String title = bean.getTitle();
        dataItem.bindView(com.obleren.R.id.tv_title, title);
        // A subtitle stored as the text "null" is treated like an empty one, so no second line is
        // shown.
        if (TextUtils.isEmpty(bean.getSubTitle()) || "null".equals(bean.getSubTitle())) {
            dataItem.bindView(com.obleren.R.id.tv_content, false);
        } else {
            dataItem.bindView(com.obleren.R.id.tv_content, bean.getSubTitle(), true);
        }
        dataItem.setTag(
            new ProductColumnVO(7, bean.getID(), title, bean.getSubTitle()));
        return dataItem;
    }

    /**
     * 药品
     */
    private void searchDrugData() {
        // Restarts the timer so the drug duration is measured from the start of the source lookup.
        startTime = System.currentTimeMillis();
        doSearchDrugData();
    }

    private void doSearchDrugData() {
        // getDrugData picks the database or the server and may also change mDrugSearchLevel and
        // drugRealSearchKeyWord.
        Observable<List<DrugSearchListBean.DrugSearchBean>> listObservable = getDrugData();
        subscriptionList.add(
            listObservable.map(new Func1<List<DrugSearchListBean.DrugSearchBean>, List<CommonDataItem>>() {
                @Override
                public List<CommonDataItem> call(List<DrugSearchListBean.DrugSearchBean> list) {
                    List<CommonDataItem> itemList = new ArrayList<>();
                    for (DrugSearchListBean.DrugSearchBean bean : list) {
                        CommonDataItem dataItem = new CommonDataItem(com.Drarorel.R.layout.item_drug_search);
                        dataItem.bindView(com.Drarorel.R.id.tv_drug_name,
                            DrugUtil.getShowName(bean.getDrugName(), bean.getCommonName()));
                        dataItem.bindView(com.Drarorel.R.id.tv_drug_source, bean.getProperty(),
                            !TextUtils.isEmpty(bean.getProperty()));
                        dataItem.bindView(com.Drarorel.R.id.tv_highlight,
                            StringUtils.getHighlightHtml(bean.getHighLight()),
                            !TextUtils.isEmpty(bean.getHighLight()));
                        // Only originalDrug equal to 1 shows the text tag; every other value hides
                        // it.
                        if (bean.getOriginalDrug() == 1) {
                            dataItem.bindView(com.Drarorel.R.id.text_tag, true);
                        } else {
                            dataItem.bindView(com.Drarorel.R.id.text_tag, false);
                        }
                        // Unlike the other categories, the raw search bean itself becomes the
                        // item's tag.
                        dataItem.setTag(bean);
                        dataItem.putTag(KEY_TRACK_POSITION, list.indexOf(bean));
                        itemList.add(dataItem);
                    }
                    return itemList;
                }
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    /**
     * Set from DrugDB availability by loadPage before each drug page, so the source can change
     * between pages.
     */
    private Boolean isExistOfflineDrug;

    /**
     * Level reached by the offline Chinese search. It is reset to 0 for page 1 and raised to 1, 2
     * or 3 by the fallback chain. Later pages read it to repeat the same kind of query: if the
     * full keyword finds nothing but its Chinese part does, the level becomes 2, and page 2
     * queries the Chinese part directly.
     */
    private int mDrugSearchLevel;

    /**
     * Keyword actually queried. startDelaySearch copies searchKeyword into it, and the level 0
     * fallback may narrow it to its Chinese part, which then holds for later pages.
     */
    private String drugRealSearchKeyWord;

    private Observable<List<DrugSearchListBean.DrugSearchBean>> getDrugData() {
        Observable<List<DrugSearchListBean.DrugSearchBean>> listObservable;
        if (isExistOfflineDrug) {
            // Only the first page resets the level; later pages keep the one the first page found.
            if (pageIndex == 1) {
                mDrugSearchLevel = DRUG_SEARCH_LEVEL0; // 强制使用中文全词搜索
            }
            listObservable = getOfflineDrugData();
        } else {
            listObservable = getOnlineDrugData();
        }
        return listObservable;
    }

    @NonNull
    private Observable<List<DrugSearchListBean.DrugSearchBean>> getOnlineDrugData() {
        // The server search ignores the levels; a null response body becomes an empty list so the
        // mapping always gets a list.
        return EPocketHttpService.getSearchApi()
                .searchDrugList(System.currentTimeMillis(), drugRealSearchKeyWord, pageIndex, pageSize)
                .lift(new OperatorNewRequestMap<DrugSearchListBean>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<DrugSearchListBean, List<DrugSearchListBean.DrugSearchBean>>() {
                    @Override
                    public List<DrugSearchListBean.DrugSearchBean> call(DrugSearchListBean drugSearchListBean) {
                        return drugSearchListBean == null ? new ArrayList<DrugSearchListBean.DrugSearchBean>()
                            : drugSearchListBean.getDrugVoList();
                    }
                });
    }

    private Observable<List<DrugSearchListBean.DrugSearchBean>> getOfflineDrugData() {
        Observable<List<DrugSearchListBean.DrugSearchBean>> dbObservable;
        // Keywords of only English letters or digits use the English search and skip the level
        // chain.
        if (DrugUtil.isEnglishOrNumber(drugRealSearchKeyWord)) {
            dbObservable = DrugUtil.searchByEnglish(drugRealSearchKeyWord, pageIndex);
        } else {
            Observable<List<DrugSearchListBean.DrugSearchBean>> listObservable =
                DrugUtil.searchByChinese(drugRealSearchKeyWord, pageIndex, pinyinKeyWord);
            if (mDrugSearchLevel == DRUG_SEARCH_LEVEL0) {
                dbObservable =
                    listObservable.flatMap(new Func1<List<DrugSearchListBean.DrugSearchBean>,
                        Observable<List<DrugSearchListBean.DrugSearchBean>>>() {

                        @Override
                        public Observable<List<DrugSearchListBean.DrugSearchBean>> call(
                            List<DrugSearchListBean.DrugSearchBean> drugSearchBeen) {
                            Observable<List<DrugSearchListBean.DrugSearchBean>> observable;
                            if (ListUtils.isEmpty(drugSearchBeen)) {
                                String onlyChinese = DrugUtil.getChineseKeyWord(drugRealSearchKeyWord);
                                // If the keyword is already all Chinese, or has no Chinese part, a
                                // Chinese-only retry would repeat or find nothing, so the search
                                // goes straight to level 3.
                                if (drugRealSearchKeyWord.equals(onlyChinese) || TextUtils.isEmpty(onlyChinese)) {
                                    observable = getDrugLevel3Search(drugRealSearchKeyWord);
                                } else {
                                    // Narrowing the field here makes later pages and the level 2
                                    // search use the Chinese part.
                                    drugRealSearchKeyWord = onlyChinese;
                                    observable = getDrugLevel2Search(drugRealSearchKeyWord);
                                }
                            } else {
                                mDrugSearchLevel = DRUG_SEARCH_LEVEL1;
                                observable = Observable.just(drugSearchBeen);
                            }
                            return observable;
                        }
                    });
            } else if (mDrugSearchLevel == DRUG_SEARCH_LEVEL1 || mDrugSearchLevel == DRUG_SEARCH_LEVEL2) {
                dbObservable = listObservable;
            } else {
                dbObservable = getDrugLevel3Search(drugRealSearchKeyWord);
            }
        }
        return dbObservable;
    }

    private Observable<List<DrugSearchListBean.DrugSearchBean>> getDrugLevel2Search(final String searchKeyword) {
        // Converts the narrowed keyword to pinyin with no delay. The pinyin is stored for later
        // pages, and an empty result drops to level 3.
        return DrugUtil.getPinyin(searchKeyword, 0).flatMap(
            new Func1<String, Observable<List<DrugSearchListBean.DrugSearchBean>>>() {
                @Override
                public Observable<List<DrugSearchListBean.DrugSearchBean>> call(String pinYin) {
                    pinyinKeyWord = pinYin;
                    return DrugUtil.searchByChinese(searchKeyword, pageIndex, pinYin);
                }
            }).flatMap(new Func1<List<DrugSearchListBean.DrugSearchBean>,
            Observable<List<DrugSearchListBean.DrugSearchBean>>>() {
            @Override
            public Observable<List<DrugSearchListBean.DrugSearchBean>> call(
                List<DrugSearchListBean.DrugSearchBean> drugSearchBeen) {
                Observable<List<DrugSearchListBean.DrugSearchBean>> observable;
                if (ListUtils.isEmpty(drugSearchBeen)) {
                    observable = getDrugLevel3Search(searchKeyword);
                } else {
                    mDrugSearchLevel = DRUG_SEARCH_LEVEL2;
                    observable = Observable.just(drugSearchBeen);
                }
                return observable;
            }
        });
    }

    private Observable<List<DrugSearchListBean.DrugSearchBean>> getDrugLevel3Search(final String searchKeyword) {
        // The level is set when the observable is built, before any result arrives, so later pages
        // stay on indication search.
        mDrugSearchLevel = DRUG_SEARCH_LEVEL3;
        return DrugUtil.searchByFunction(searchKeyword, pageIndex);
    }

    /**
     * 响应搜索关键词输入
     * 1. 搜索关键词赋值
     * 2. 隐藏空白页
     * 3. 隐藏网络异常页
     * 4. 重置订阅
     * 5. 启动延时搜索
     */
    @Override
    public void startSearchKeyword(boolean immediately, SearchKeyword keywordObj) {
        String keyword = keywordObj.getKeyword();
        // Clearing the input stops all pending work and shows the history view; dataList is
        // cleared but showData is not called here.
        if (TextUtils.isEmpty(keyword)) {
            cancelDelaySearch();
            searchKeyword = null;
            subscriptionList.unsubscribe();
            subscriptionList = new SubscriptionList();
            dataList.clear();
            mSearchView.showHistoryView();
        } else {
            keyword = keyword.trim();
            // Searches only when nothing is shown or the keyword changed; typing "abc " after
            // results for "abc" trims to the same keyword and does nothing.
            if (ListUtils.isEmpty(dataList) || !keyword.equals(searchKeyword)) {
                searchKeyword = keyword;
                searchLabel = keywordObj.getLabel();
                mSearchView.hideEmptyView();
                mSearchView.hideNetworkErrorView();
                subscriptionList.unsubscribe();
                subscriptionList = new SubscriptionList();
                // Immediate requests start with no delay; typed input waits 500 ms, and each new
                // keyword cancels the previous wait in startDelaySearch.
                if (immediately) {
                    startDelaySearch(0);
                } else {
                    startDelaySearch(500);
                }
            }
        }
    }

    // 设置筛选条件
    @Override
    public void setSearchFilter(int order, String orderName, List<SearchFilterItem> filterItemList) {
        this.orderName = orderName;
        // With filters named A and B, the loop builds "A，B，" and substring drops the last
        // separator to give "A，B". Without filters the name stays empty and only the order is
        // stored.
        filterName = "";
        Map<String, String> params = new HashMap<>();
        params.put(KEY_ORDER, String.valueOf(order));
        if (!ListUtils.isEmpty(filterItemList)) {
            for (SearchFilterItem item : filterItemList) {
                params.put(item.getKey(), item.getValue());
                filterName = filterName.concat(item.getName()).concat("，");
            }
            filterName = filterName.substring(0, filterName.length() - 1);
        }
        filterParams = params;
        // Every filter change reloads from page 1.
        loadData(true);
    }

    @Override
    public String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * 触发搜索点击埋点
     */
    @Override
    public void trackSearchClick(
        CommonDataItem dataItem, int itemId, String itemTitle, String recommendType) {
        String keyword = searchKeyword;
        String label = searchLabel;
        String itemType = getItemType();
        int index = 0;
        // The index stays 0 when the tag is missing or not an Integer; instanceof already rejects
        // null.
        Object posTag = dataItem.getTag(KEY_TRACK_POSITION);
        if (posTag != null && posTag instanceof Integer) {
            index = (int) posTag;
        }
        SearchResultViewModel model = new SearchResultViewModel();
        model.setAllSearch(false);
        // Every click is reported as offline and not as an all-category search.
        model.setOffline(true);
        model.setLabel(label);
        model.setKeyword(keyword);
        model.setTitle(itemTitle);
        model.setSdType(itemType);
        model.setId(String.valueOf(itemId));
        Analyzer.trackSearchClick(model, index);
    }

    /**
     * The drug category name is swapped for another label; every other category reports its own
     * name.
     */
    public String getItemType() {
        //药品默认是药典
        return "药品".equals(menuCategory.getCategoryName()) ? "药典" : menuCategory.getCategoryName();
    }

    private Subscription searchSubscription;

    private void cancelDelaySearch() {
        // Safe to call when no delayed search was ever started or it already finished.
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }
    }

    private String pinyinKeyWord;

    private void startDelaySearch(long delayTime) {
        cancelDelaySearch();
        Observable<String> keywordObservable;
        // Categories are compared by their names. Only the drug category also sets
        // drugRealSearchKeyWord for the level chain.
        if (MenuCategory.MENU_CATEGORY_DRUG.getCategoryName().equals(menuCategory.getCategoryName())) {
            drugRealSearchKeyWord = searchKeyword;
            keywordObservable = DrugUtil.getPinyin(drugRealSearchKeyWord, delayTime);
        } else {
            keywordObservable = DrugUtil.getKeywordObservable(searchKeyword, delayTime);
        }
        // For either category the emitted string is stored in pinyinKeyWord, then loadData
        // restarts the search from page 1.
        searchSubscription = keywordObservable
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CommonSubscriber<String>() {
                @Override
                public void onNext(String keyword) {
                    super.onNext(keyword);
                    pinyinKeyWord = keyword;
                    loadData(true);
                }
            });
    }

    private class DefaultSuccessAction implements Action1<List<CommonDataItem>> {
        @Override
        public void call(List<CommonDataItem> list) {
            // Page 1 replaces the list and reports the search with its duration; later pages only
            // append.
            if (pageIndex == 1) {
                dataList.clear();
                long durationTime = System.currentTimeMillis() - startTime;
                trackSearch(menuCategory.getCategoryName(), list.size(), durationTime);
                logger("durationTime", String.valueOf(durationTime));
            }
            dataList.addAll(list);

            // The empty view reflects all pages loaded, not just this one.
            if (ListUtils.isEmpty(dataList)) {
                mSearchView.showEmptyView();
            } else {
                mSearchView.hideEmptyView();
            }
            mSearchView.showData(dataList);
            mSearchView.hideLoading();
            // A full page of 20 keeps load-more on, while 7 turns it off; a last page of exactly
            // 20 leads to one more request that returns nothing.
            if (list.size() < pageSize) { // 不足一页，滑到底部就不加载了
                mSearchView.setCanLoadMore(false);
            } else {
                mSearchView.setCanLoadMore(true);
            }
        }
    }

    private class DefaultErrorAction implements Action1<Throwable> {

        @Override
        public void call(Throwable throwable) {
            // Items already loaded stay visible. Connection failures get their own view, and other
            // errors show a message from ErrorMessageFactory.
            mSearchView.hideLoading();
            ExceptionUtil.reportException(throwable);
            if (throwable instanceof NetworkConnectionException) {
                mSearchView.showNetworkErrorView();
            } else {
                mSearchView.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }

    private void trackSearch(String itemType, int resultNum, long durationTime) {
        // Reports only after isOfflineSearch has been set, which loadPage does for the inspection
        // manual and calculator categories.
        if (isOfflineSearch) {
            if ("药品".equals(itemType)) {
                itemType = "药典";
            }
            Analyzer.trackSearch("keyword", searchKeyword, "item_type", itemType, "result_number",
                resultNum, "duration", durationTime, "search_type", "离线包搜索");
        }
    }

    private void logger(String name, String content) {
        // Writes "name -> content" at debug level under the class's simple name.
        Log.d(SearchTabPresenter.class.getSimpleName(), name + " -> " + content);
    }
}
