/*
 * Loads keyword-search results page by page, marks literature the user has clicked before, and
 * hands the accumulated rows to the view. loadLiteratureFirstPage cancels any request in flight,
 * resets pageIndex to 1 and clears the loading, error and empty states, then delegates to
 * loadLiteratureNextPage. That method fetches on the IO scheduler and delivers on the main thread.
 * Each non-empty page is appended to itemList and advances pageIndex, so pages must be requested
 * in order. The set of clicked ids is read from user storage once in the constructor and written
 * back by storageClickedLiterature.
 */
package com.obleren.epocket.features.literature.presenter;

import android.text.TextUtils;

import com.Drarorel.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.model.LiteratureKeyWordBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LitaratureListByKeyWordPresenter implements LiteratureListByKeyWordContract.Presenter {

    private String keyWord;
    private LiteratureListByKeyWordContract.View view;
    /**
     * Rows from every page loaded so far. The list is cleared when page 1 arrives, and the whole
     * list goes to the view after each page.
     */
    private List<CommonDataItem> itemList;
    /**
     * The next page to request, starting at 1. It advances only after a page that returned at
     * least one result.
     */
    private int pageIndex;
    /**
     * Holds only the latest request. loadLiteratureFirstPage cancels it, while
     * loadLiteratureNextPage overwrites it without cancelling.
     */
    private Subscription subscription;
    /**
     * Clicked literature ids stored as strings. The mapping step reads the set on the IO thread
     * and storageClickedLiterature writes it, which is why both lock on it.
     */
    Set<String> literatureSet;

    public LitaratureListByKeyWordPresenter(LiteratureListByKeyWordContract.View view, String keyWord) {
        this.view = view;
        this.keyWord = keyWord;
        // Falls back to a new empty HashSet when nothing is stored under the key.
        literatureSet = EPocketUserStorage.getInstance().getSetValue("click_literature_key", new HashSet<String>());
        itemList = new ArrayList<>();
    }

    @Override
    public void loadLiteratureFirstPage() {
        // Cancelling the previous request stops a late response for an older page from being
        // merged after the reset.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        pageIndex = 1;
        view.showLoading();
        view.hideNetworkErrorView();
        view.hideEmptyView();
        loadLiteratureNextPage();
    }

    @Override
    public void loadLiteratureNextPage() {
        // The current time is passed as the first argument, so every request carries different
        // parameters.
        subscription = EPocketHttpService.getSearchApi()
                .getLiteratureListByKeyWord(System.currentTimeMillis(), keyWord, pageIndex, HttpConstants.DEFAULT_PAGE_SIZE)
                .lift(new OperatorNewRequestMap<LiteratureKeyWordBean>())
                .map(new Func1<LiteratureKeyWordBean, List<LiteratureBean>>() {
                    @Override
                    public List<LiteratureBean> call(LiteratureKeyWordBean literatureKeyWordBean) {
                        List<LiteratureBean> literatureBeans;
                        if (literatureKeyWordBean == null) {
                            literatureBeans = null;
                        } else {
                            literatureBeans = literatureKeyWordBean.getLiteratureVoList();
                            // An empty result list becomes null, so a missing body and an empty
                            // page both reach the same isEmpty check in the subscriber.
                            if (ListUtils.isEmpty(literatureBeans)) {
                                literatureBeans = null;
                            } else{
                                // With no stored clicks there is nothing to mark, and the beans
                                // pass through unchanged.
                                if(null == literatureSet || 0 == literatureSet.size()) {

                                } else {
                                    // The lock stops storageClickedLiterature from adding an id
                                    // while this loop reads the set on the IO thread.
                                    synchronized (literatureSet) {
                                        for (int i = 0; i < literatureBeans.size(); i ++) {
                                            // Ids are compared as strings because the stored set
                                            // holds strings; for example, id 42 matches the entry
                                            // "42".
                                            if (literatureSet.contains(String.valueOf(literatureBeans.get(i).getId()))) {
                                                literatureBeans.get(i).setSelected(true);
                                            }

                                        }
                                    }

                                }
                            }
                        }
                        return literatureBeans;
                    }
                })
                //以下为异步处理
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LiteratureBean>>() {
                    @Override
                    public void call(List<LiteratureBean> literatureBeans) {
                        view.hideLoading();

                        // A first page replaces earlier results instead of adding to them.
                        if (pageIndex == 1) {
                            itemList.clear();
                        }
                        if (pageIndex == 1 && ListUtils.isEmpty(literatureBeans)) {
                            view.showEmptyView();
                        }
                        // Load-more stays on only when a full page came back. For example, with a
                        // page size of 20, 20 rows keep it on, while 19 rows or none turn it off.
                        if (ListUtils.isEmpty(literatureBeans)) {
                            view.setCanLoadMore(false);
                        } else {
                            //如果一页没有20条数据代表没有下一页
                            if (literatureBeans.size() < HttpConstants.DEFAULT_PAGE_SIZE) {
                                view.setCanLoadMore(false);
                            } else {
                                view.setCanLoadMore(true);
                            }
                            // The index advances only after a non-empty page, so an empty or
                            // failed page is requested again at the same index.
                            pageIndex++;

                            for (final LiteratureBean literatureBean : literatureBeans) {

                                // These rows bind only the title, journal, PDF flag and date; no
                                // click listener or selected colour is bound here.
                                CommonDataItem item = new CommonDataItem(R.layout.literature_item_layout);
                                item.bindView(R.id.tv_periodical_title, getLiteratureTitle(literatureBean));
                                item.bindView(R.id.tv_description, literatureBean.getJournalTitle());
                                item.bindView(R.id.tv_is_pdf, !TextUtils.isEmpty(literatureBean.getPdfLink()));
                                item.bindView(R.id.tv_date, literatureBean.getPublishTime());
                                item.setTag(literatureBean);
                                itemList.add(item);
                            }

                            // The whole accumulated list is passed each time, not just the new
                            // page.
                            view.showLiteratureList(itemList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // A network failure shows the error view only on the first page, where
                        // pageIndex is still 1 because it advances only on success. Later pages
                        // and other errors keep the current list and show a toast instead.
                        if (throwable instanceof NetworkConnectionException && pageIndex == 1) {
                            view.showNetworkErrorView();
                        } else {
                            //error处理
                            view.showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                });
    }

    private String getLiteratureTitle(LiteratureBean literatureBean) {
        // Uses the Chinese title, and falls back to the English title when the Chinese one is null
        // or empty.
        return TextUtils.isEmpty(literatureBean.getChineseTitle()) ? literatureBean.getEnglishTitle() : literatureBean.getChineseTitle();
    }

    private String getDescription(LiteratureBean literatureBean) {
        // Puts the journal title and the publish time on separate lines, leaving out the journal
        // line when it is empty; for example, journal "J" and time "T" give "J\nT".
        String description = "";
        if (!TextUtils.isEmpty(literatureBean.getJournalTitle())) {
            description = description + literatureBean.getJournalTitle() + "\n";
        }
        description = description + literatureBean.getPublishTime();
        return description;
    }

    @Override
    public void storageClickedLiterature(int literatureId) {
        // The whole set is written back after each addition, under the same lock the mapping step
        // uses.
        synchronized (literatureSet) {
            literatureSet.add(String.valueOf(literatureId));
            EPocketUserStorage.getInstance().storeSetValue("click_literature_key", literatureSet);
        }
    }


    @Override
    public void start() {
        // Starting always reloads from page 1.
        loadLiteratureFirstPage();
    }

    @Override
    public void destroy() {
        subscription.unsubscribe();
    }
}
