/*
 * Runs paged searches for one menu category and shows the results in a list. A new keyword from
 * startSearchKeyword, a new filter from setSearchFilter, or a refresh restarts at page 1, and
 * loadNextPage asks for the next page. Online results are cut down to literature items and turned
 * into view models. ShowSearchResultAction then replaces the shown list (page 1) or appends to it,
 * and DefaultErrorAction rolls the page back. Every request goes into subscriptionList, which each
 * page-1 load clears and destroy ends. An offline drug search steps through search levels kept in
 * mDrugSearchLevel.
 */
package com.obleren.epocket.features.search.presenter;

import android.text.TextUtils;

import com.AlvaTor.CheckInternet;
import com.Dordara.util.ExceptionUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.search.model.CommonBeanArrayWrapper;
import com.obleren.epocket.features.search.model.DrugSearchListBean;
import com.obleren.epocket.features.search.model.SearchFilterItem;
import com.obleren.epocket.features.search.model.SearchKeyword;
import com.obleren.epocket.features.search.model.SearchResultBean;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;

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
 * 全部Tab的SearchAllPresenter
 */
public class SearchAllPresenter implements SearchContract.SearchAllPresenter {

    /**
     * Values of mDrugSearchLevel for the offline drug search: 0 means not yet decided, 1 means the
     * first Chinese query found rows, 2 means rows came after a pinyin retry, and 3 means the
     * search fell back to DrugUtil.searchByFunction.
     */
    private static final int DRUG_SEARCH_LEVEL0 = 0;
    private static final int DRUG_SEARCH_LEVEL1 = 1;
    private static final int DRUG_SEARCH_LEVEL2 = 2;
    private static final int DRUG_SEARCH_LEVEL3 = 3;

    private SearchContract.SearchAllView searchAllView;
    /**
     * setSearchFilter puts the sort order under this key in the request parameters; a filter item
     * with the same key overwrites it.
     */
    public final static String KEY_ORDER = "order";
    /**
     * Holds every page loaded so far: page 1 replaces its contents and later pages append. This
     * same list is what showResultsByRefresh receives.
     */
    private List<SearchResultViewModel> searchResults;//ui显示数据
    private String searchKeyword;//搜索关键字
    private String searchLabel;//搜索标签
    private String filterName;//3个条件的排序字符串
    private String orderName;//主标题的排序字符串
    /**
     * Starts at 1. loadData resets it to 1, loadNextPage adds one, and DefaultErrorAction takes
     * one off after a later page fails.
     */
    private int pageIndex;//分页号
    /**
     * Also the "has more" threshold: a page with at least 20 items leaves load-more on.
     */
    private int pageSize;//分页大小
    /**
     * Delayed keyword search from startDelaySearch, kept out of subscriptionList so
     * cancelDelaySearch can stop it alone.
     */
    private Subscription searchSubscription;
    /**
     * Holds each request subscription. It is cleared at every page-1 load, so responses to an
     * older keyword or filter are dropped.
     */
    private SubscriptionList subscriptionList;
    /**
     * setSearchFilter replaces this whole map, and every online request sends it.
     */
    private Map<String, String> filterParams;//排序条件参数
    // 药品用
    private boolean isPreviousOfflineSearch; //记录上一次是否是离线搜索
    private boolean isCurrentOfflineSearch;  //记录当前是否是离线搜索
    /**
     * Passed to DrugUtil.searchByChinese. It is set from the keyword emitted by startDelaySearch
     * or from the pinyin fetched in getDrugLevel2Search.
     */
    private String pinyinKeyWord;
    /**
     * Once this is above 0, later pages go straight to that level's query and skip the level-0
     * checks.
     */
    private double mDrugSearchLevel;
    /**
     * startSearchKeyword clears this, so the next refreshData only hides loading instead of
     * reloading.
     */
    private boolean isCanRefresh = true;
    /**
     * Set by each doSearch; trackOfflineSearch measures the duration from here.
     */
    private long startTime;
    /**
     * The word actually queried in the offline drug search. It is cut down to its Chinese-only
     * form when the first Chinese query at level 0 finds nothing.
     */
    private String drugRealSearchWord;
    private final MenuCategory menuCategory;

    public SearchAllPresenter(SearchContract.SearchAllView searchAllView, MenuCategory menuCategory) {
        this.menuCategory = menuCategory;
        this.searchAllView = Preconditions.checkNotNull(searchAllView);
        this.searchResults = new LinkedList<>();
        pageSize = 20;
        subscriptionList = new SubscriptionList();
        filterParams = new HashMap<>();
    }

    @Override
    public void loadData(boolean forceUpdate) {
        // With no keyword, the history view is shown and no request is made.
        if (TextUtils.isEmpty(searchKeyword)) {
            searchAllView.showHistoryView();
        } else {
            // Pushes the emptied list first so old rows disappear while the new search loads.
            if (!ListUtils.isEmpty(searchResults)) {
                searchResults.clear();
                searchAllView.showResultsByRefresh(searchResults);
            }
            searchAllView.hideHistoryView();
            searchAllView.hideEmptyView();
            // Every load restarts at page 1 and drops pending delayed and in-flight requests
            // before the new one starts, so only the newest search fills the list.
            pageIndex = 1;
            // 取消之前的延迟搜索
            cancelDelaySearch();
            subscriptionList.clear();
            searchAllView.showLoading();

            doSearch();
        }
    }

    /**
     * Marks the run as online and stamps its start time. ShowSearchResultAction and
     * trackOfflineSearch read both values when results arrive.
     */
    private void doSearch() {
        isCurrentOfflineSearch = false;
        startTime = System.currentTimeMillis();
        doSearchSingle();
    }

    private void doSearchSingle() {
        // Without network, loading is hidden and the network error view shown; nothing is queued
        // for a retry.
        if (isNetworkAvailable()) {
            searchAllView.hideNetworkErrorView();
            searchSingle();
        } else {
            searchAllView.hideLoading();
            showNotNetWorkBannerIfNeeded();
        }
    }

    /**
     * Works like doSearchSingle but calls searchAll, and without network it leaves the loading
     * state showing.
     */
    private void doSearchAll() {
        if (isNetworkAvailable()) {
            searchAllView.hideNetworkErrorView();
            searchAll();
        } else {
            showNotNetWorkBannerIfNeeded();
        }
    }

    private boolean isNetworkAvailable() {
        return CheckInternet.getInstance(EPocketApplicationDelegate.getInstance()).checkInternet();
    }

    /**
     * 离线数据库中搜索药品
     */
    private void searchOfflineDrug() {
        // Queries run on the io scheduler and results go through the same handlers as online
        // searches, so an offline page replaces or appends exactly as an online one does.
        Subscription subscription =  getOfflineDrugData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShowSearchResultAction(),new DefaultErrorAction());
        subscriptionList.add(subscription);
    }

    @Override
    public void loadNextPage() {
        // After an online search with no network, the page index stays where it is and a toast
        // appears. After an offline search, the index still advances and doSearch checks the
        // network again.
        if (isNetworkInterrupt()) {
            // 无网且上一次不是离线搜索
            searchAllView.showNetworkErrorToast();
            searchAllView.hideLoading();
        } else {
            pageIndex++;
            doSearch();
        }
    }

    /**
     * 判断网络是否中断(为了不影响离线包)
     * 针对非药品类
     * 如果中断就不能显示loading
     */
    private boolean isNetworkInterrupt() {
        return !isNetworkAvailable() && !isPreviousOfflineSearch;
    }

    @Override
    public void startSearchKeyword(boolean immediately, SearchKeyword mKeyword) {
        // Set even when the keyword is empty. Example: after startSearchKeyword, the first
        // refreshData only hides loading and sets the flag back; a second refreshData reloads.
        isCanRefresh = false;
        if (mKeyword == null || TextUtils.isEmpty(mKeyword.getKeyword())) {
            searchResults.clear();
            searchAllView.showHistoryView();
            return;
        }
        String keyword = mKeyword.getKeyword().trim();
        // The same trimmed keyword with rows already shown does nothing. For example, "abc " after
        // "abc" skips the reload unless the list is empty.
        if (ListUtils.isEmpty(searchResults) || !keyword.equals(searchKeyword)) {
            this.searchKeyword = keyword;
            this.searchLabel = mKeyword.getLabel();
            searchAllView.hideEmptyView();
            searchAllView.hideNetworkErrorView();
            loadData(true);
        }
    }

    @Override
    public void refreshData() {
        if (isCanRefresh) {
            loadData(true);
        } else {
            isCanRefresh = true;
            searchAllView.hideLoading();
        }
    }

    /**
     * Cancels any pending delayed search first, so only the latest keyword fires. The emitted
     * string becomes pinyinKeyWord before a page-1 reload.
     */
    private void startDelaySearch(long delayTime) {
        cancelDelaySearch();

        searchSubscription = DrugUtil.getKeywordObservable(searchKeyword, delayTime)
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

    private void showNotNetWorkBannerIfNeeded() {
        searchAllView.showNetworkErrorView();
    }

    /**
     * Picks the offline query from the keyword's kind and the current level. English or digit
     * words use searchByEnglish. For other words at level 0, an empty Chinese page leads either to
     * a retry with the Chinese-only keyword through the pinyin path or to the function search.
     * Levels 1 and 2 reuse the plain Chinese query, and level 3 searches searchKeyword by
     * function.
     */
    private Observable<List<SearchResultViewModel>> getOfflineDrugData() {
        Observable<List<SearchResultViewModel>> dbObservable;
        // 判断是否是全英文或者是数字
        if (DrugUtil.isEnglishOrNumber(drugRealSearchWord)) {
            dbObservable = DrugUtil.searchByEnglish(drugRealSearchWord, pageIndex)
                    .map(new SearchResultBeanMap(searchKeyword));
        } else {
            Observable<List<SearchResultViewModel>> listObservable = DrugUtil.searchByChinese(searchKeyword, pageIndex, pinyinKeyWord)
                    .map(new SearchResultBeanMap(searchKeyword));
            // 尚未确定搜索层级时，需要多一层判断
            if (mDrugSearchLevel == DRUG_SEARCH_LEVEL0) {
                dbObservable = listObservable.flatMap(new Func1<List<SearchResultViewModel>, Observable<List<SearchResultViewModel>>>() {
                    @Override
                    public Observable<List<SearchResultViewModel>> call(List<SearchResultViewModel> searchResultBeanList) {
                        Observable<List<SearchResultViewModel>> observable;
                        if (ListUtils.isEmpty(searchResultBeanList)) {
                            String onlyChinese = DrugUtil.getChineseKeyWord(searchKeyword);
                            // If the Chinese-only keyword is empty or the same as the word already
                            // searched, a pinyin retry would add nothing, so the function search
                            // is used.
                            if (drugRealSearchWord.equals(onlyChinese) || TextUtils.isEmpty(onlyChinese)) {
                                // 没有可用的中文关键字，直接按功能搜索
                                observable = getDrugLevel3Search(drugRealSearchWord);
                            } else {
                                // 只保留中文关键字，再按拼音搜索
                                drugRealSearchWord = onlyChinese;
                                observable = getDrugLevel2Search(drugRealSearchWord);
                            }
                        } else {
                            // Fixing the level here means later pages skip this detection.
                            mDrugSearchLevel = DRUG_SEARCH_LEVEL1;
                            observable = Observable.just(searchResultBeanList);
                        }
                        return observable;
                    }
                });
            } else if (mDrugSearchLevel == DRUG_SEARCH_LEVEL1
                    || mDrugSearchLevel == DRUG_SEARCH_LEVEL2) {
                dbObservable = listObservable;
            } else {
                dbObservable = getDrugLevel3Search(searchKeyword);
            }
        }
        return dbObservable;
    }

    private Observable<List<SearchResultViewModel>> getDrugLevel2Search(final String keyword) {
        // Fetches the pinyin of searchKeyword with no delay, stores it, and runs the Chinese query
        // with the given keyword and that pinyin. An empty page falls through to level 3; a
        // non-empty page fixes level 2.
        return DrugUtil.getPinyin(searchKeyword, 0l)
                .flatMap(new Func1<String, Observable<List<SearchResultViewModel>>>() {
                    @Override
                    public Observable<List<SearchResultViewModel>> call(String pinYin) {
                        pinyinKeyWord = pinYin;
                        return DrugUtil.searchByChinese(keyword, pageIndex, pinYin).map(new SearchResultBeanMap(searchKeyword));
                    }
                }).flatMap(new Func1<List<SearchResultViewModel>, Observable<List<SearchResultViewModel>>>() {
                    @Override
                    public Observable<List<SearchResultViewModel>> call(List<SearchResultViewModel> drugSearchBeen) {
                        Observable<List<SearchResultViewModel>> observable;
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

    private Observable<List<SearchResultViewModel>> getDrugLevel3Search(String keyword) {
        // The level is set as soon as the query is built, not when its rows arrive.
        mDrugSearchLevel = DRUG_SEARCH_LEVEL3;
        return DrugUtil.searchByFunction(keyword, pageIndex).map(new SearchResultBeanMap(searchKeyword));
    }

    @Override
    public void destroy() {
        // subscriptionList is null afterwards, so loadData, loadNextPage and the search methods
        // must not run after this.
        subscriptionList.unsubscribe();
        subscriptionList = null;
        cancelDelaySearch();
    }

    @Override
    public void start() {
        loadData(true);
    }

    /**
     * 搜 索全部
     */
    private void searchAll() {
        // Sends the keyword, page, size, label, a current timestamp and the filter params; each
        // kept item gets allSearch true. When the wrapper or its results are null, the map's null
        // is passed on as-is to ShowSearchResultAction.
        Subscription subscription = EPocketHttpService.getSearchApi().searchAll(searchKeyword, pageIndex, pageSize, searchLabel, System.currentTimeMillis(), filterParams)
                .lift(new OperatorNewRequestMap<CommonBeanArrayWrapper<SearchResultBean>>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<CommonBeanArrayWrapper<SearchResultBean>, List<SearchResultViewModel>>() {//单独数据处理
                    @Override
                    public List<SearchResultViewModel> call(CommonBeanArrayWrapper<SearchResultBean> searchBeanList) {
                        List<SearchResultViewModel> searchResults = null;
                        if (searchBeanList != null && searchBeanList.getResults() != null) {
                            searchResults = new LinkedList<>();
                            for (SearchResultBean searchResultBean : searchBeanList.getResults()) {
                                // Null and non-literature items are dropped. A full page of 20 can
                                // therefore shrink below pageSize and end paging early.
                                if (searchResultBean != null && isSupportedType(searchResultBean)) {
                                    SearchResultViewModel resultBean =
                                            new SearchResultViewModel(searchResultBean, searchBeanList.getVersion());
                                    resultBean.setKeyword(searchKeyword);
                                    resultBean.setLabel(searchLabel);
                                    resultBean.setOffline(false);
                                    resultBean.setAllSearch(true);
                                    searchResults.add(resultBean);
                                }
                            }
                        }
                        return searchResults;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShowSearchResultAction(),new DefaultErrorAction());
        subscriptionList.add(subscription);
    }

    /**
     * 搜 索单种类型
     */
    private void searchSingle() {
        // Same as searchAll, but the request is narrowed by the menu category's product name and
        // items get allSearch false.
        String productName = menuCategory.getProductName();
        Subscription subscription = EPocketHttpService.getSearchApi()
                .searchSingle(System.currentTimeMillis(),productName,searchKeyword, pageIndex, pageSize, searchLabel, filterParams)
                .lift(new OperatorNewRequestMap<CommonBeanArrayWrapper<SearchResultBean>>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<CommonBeanArrayWrapper<SearchResultBean>, List<SearchResultViewModel>>() {
                    @Override
                    public List<SearchResultViewModel> call(CommonBeanArrayWrapper<SearchResultBean> searchBeanList) {
                        List<SearchResultViewModel> searchResults = null;
                        if (searchBeanList != null && searchBeanList.getResults() != null) {
                            searchResults = new LinkedList<>();
                            for (SearchResultBean searchResultBean : searchBeanList.getResults()) {
                                if (searchResultBean != null && isSupportedType(searchResultBean)) {
                                    SearchResultViewModel resultBean = new SearchResultViewModel(searchResultBean,searchBeanList.getVersion());
                                    resultBean.setKeyword(searchKeyword);
                                    resultBean.setLabel(searchLabel);
                                    resultBean.setOffline(false);
                                    resultBean.setAllSearch(false);
                                    searchResults.add(resultBean);
                                }
                            }
                        }
                        return searchResults;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShowSearchResultAction(),new DefaultErrorAction());
        subscriptionList.add(subscription);
    }

    @Override
    public void setSearchFilter(int order, String orderName, List<SearchFilterItem> filterItemList) {
        //分页参数
        this.orderName = orderName;
        //刷新条件参数
        filterName = "";
        // Example: order 2 with items (k1, v1, "A") and (k2, v2, "B") gives params {order: "2",
        // k1: "v1", k2: "v2"} and filterName "A，B"; the substring removes the trailing separator.
        // Duplicate keys keep the last value, and an empty list leaves filterName "".
        Map<String, String> params = new HashMap<>();
        params.put(SearchAllPresenter.KEY_ORDER, String.valueOf(order));
        if (!ListUtils.isEmpty(filterItemList)) {
            for (SearchFilterItem item : filterItemList) {
                params.put(item.getKey(), item.getValue());
                filterName = filterName.concat(item.getName());
                filterName = filterName.concat("，");
            }
            filterName = filterName.substring(0, filterName.length() - 1);
        }
        filterParams = params;

        loadData(true);
    }

    /**
     * 只支持文献类型
     */
    private boolean isSupportedType(SearchResultBean item) {
        // Calling equals on the literal keeps a null action from throwing; such items are dropped.
        return "literature".equals(item.getAction());
    }

    private void cancelDelaySearch() {
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }
    }

    /**
     * Maps offline drug rows to view models with action "drug", marked offline and all-search.
     * Rows whose getOriginalDrug() is 1 also get a tag text and colour. The keyword is fixed when
     * the map is built.
     */
    private static class SearchResultBeanMap implements Func1<List<DrugSearchListBean.DrugSearchBean>, List<SearchResultViewModel>> {

        private String keyword;

        SearchResultBeanMap(String key) {
            keyword = key;
        }

        @Override
        public List<SearchResultViewModel> call(List<DrugSearchListBean.DrugSearchBean> drugSearchBeen) {
            List<SearchResultViewModel> list = new LinkedList<>();
            for (DrugSearchListBean.DrugSearchBean drugBean : drugSearchBeen) {
                SearchResultViewModel searchResultBean = new SearchResultViewModel();
                searchResultBean.setAction("drug");
                searchResultBean.setId(String.valueOf(drugBean.getId()));
                searchResultBean.setTitle(drugBean.getDrugName());
                searchResultBean.setPublisher(drugBean.getProperty());
                searchResultBean.setKeyword(keyword);
                searchResultBean.setOffline(true);
                searchResultBean.setAllSearch(true);
                searchResultBean.setDrugType(drugBean.getType());
                if (drugBean.getOriginalDrug() == 1) {
                    searchResultBean.setTag("原研药");
                    searchResultBean.setTagColor("#fc9153");
                }
                list.add(searchResultBean);
            }
            return list;
        }
    }

    /**
     * Example with pageSize 20: a page 1 of 20 items replaces the list and keeps load-more on. A
     * page 2 of 7 items is appended and turns it off. An empty page 1 shows the empty view, while
     * an empty later page only stops load-more.
     */
    private class ShowSearchResultAction implements Action1<List<SearchResultViewModel>> {

        @Override
        public void call(List<SearchResultViewModel> result) {
            isPreviousOfflineSearch = isCurrentOfflineSearch;
            searchAllView.hideLoading();
            if (ListUtils.isEmpty(result)) {
                searchAllView.setLoadingMoreStatus(false);
                if (pageIndex == 1) {
                    //可能是离线包的搜索
                    trackOfflineSearch(0);
                    searchAllView.showEmptyView();
                }
            } else {
                searchAllView.setLoadingMoreStatus(result.size() >= pageSize);
                if (pageIndex == 1) {
                    //可能是离线包的搜索
                    trackOfflineSearch(result.size());
                    searchResults.clear();
                    searchResults.addAll(result);
                    searchAllView.showResultsByRefresh(searchResults);
                } else {
                    searchResults.addAll(result);
                    searchAllView.showResultsByLoadMore(result);
                }
            }
        }
    }

    /**
     * Reports the error, then undoes loadNextPage's increment so a retry asks for the same page.
     * For example, a failure on page 3 leaves pageIndex at 2, and the next loadNextPage requests 3
     * again; page 1 is never decremented.
     */
    private class DefaultErrorAction implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            isPreviousOfflineSearch = isCurrentOfflineSearch;
            searchAllView.hideLoading();
            ExceptionUtil.reportException(throwable);
            if (pageIndex > 1) {
                pageIndex--;
            }
            if (throwable instanceof NetworkConnectionException) {
                searchAllView.showNetworkErrorView();
            } else {
                searchAllView.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }

    /**
     * 离线搜索的结果记录
     */
    private void trackOfflineSearch(int resultNum) {
        // Records only searches flagged as offline, and doSearch clears that flag. The duration
        // counts from the latest doSearch.
        if (isCurrentOfflineSearch) {
            long durationTime = System.currentTimeMillis() - startTime;
            Analyzer.trackSearchAll("keyword", searchKeyword,
                    "result_number", resultNum, "item_type", "全部",
                    "duration", durationTime, "search_type",
                    "离线包搜索");
        }
    }
}
