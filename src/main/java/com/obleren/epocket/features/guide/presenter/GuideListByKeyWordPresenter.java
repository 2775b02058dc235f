/*
 * Searches guides by one keyword, page by page, and builds list rows that grey out guides the user
 * has clicked before. Clicked ids are read once from EPocketUserStorage into guideSet, consulted
 * on the io thread while mapping each response, and extended and persisted by storageClickedGuide.
 * A single subscription field tracks the current request. loadGuideFirstPage cancels it before
 * resetting to page 1 and reusing the next-page path.
 */
package com.obleren.epocket.features.guide.presenter;

import com.Drarorel.R;
import com.Dordara.util.StringUtils;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.model.GuideKeyWordBean;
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

public class GuideListByKeyWordPresenter implements GuideListByKeyWordContract.Presenter {

    private GuideListByKeyWordContract.View view;
    /**
     * One-based number of the next page to request. It is incremented only when a non-empty page
     * arrives.
     */
    private int pageIndex;

    private List<CommonDataItem> itemList;//用于显示的列表
    private String keyWord;
    /**
     * Holds the most recent request's subscription. Each loadGuideNextPage call replaces it.
     */
    private Subscription subscription;
    /**
     * String forms of the clicked guide ids. The io-thread mapping and storageClickedGuide both
     * touch it, so each access is synchronized on the set itself.
     */
    Set<String> guideSet;

    /**
     * 构造函数
     */
    public GuideListByKeyWordPresenter(GuideListByKeyWordContract.View view, String keyWord) {
        this.view = view;
        this.keyWord = keyWord;
        // Loads the stored set under "click_guide_key", passing a new empty HashSet as the default
        // value.
        guideSet = EPocketUserStorage.getInstance().getSetValue("click_guide_key", new HashSet<String>());
        itemList = new ArrayList<>();
    }

    @Override
    public void loadGuideFirstPage() {
        // Cancels any in-flight request so its reply cannot be appended after the list is reset
        // for page 1.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        pageIndex = 1;
        view.showLoading();
        view.hideNetworkErrorView();
        view.hideEmptyView();
        loadGuideNextPage();
    }

    @Override
    public void loadGuideNextPage() {
        subscription = EPocketHttpService.getSearchApi().getGuideListByKeyWord(System.currentTimeMillis(), keyWord, pageIndex, HttpConstants.DEFAULT_PAGE_SIZE)
                .lift(new OperatorNewRequestMap<GuideKeyWordBean>())
                .map(new Func1<GuideKeyWordBean, List<GuideItemBean>>() {
                    @Override
                    public List<GuideItemBean> call(GuideKeyWordBean guideKeyWordBean) {
                        List<GuideItemBean> guideSearchBeans = null;
                        if (guideKeyWordBean != null && !ListUtils.isEmpty(guideKeyWordBean.getGuideVoList())) {
                            guideSearchBeans = guideKeyWordBean.getGuideVoList();

                            // Ids are compared as strings. For example, a stored "42" marks the
                            // guide with id 42 as selected, and its name is then drawn in
                            // textColor_gray. An empty set skips the loop entirely.
                            if (guideSet != null && guideSet.size() != 0) {
                                synchronized (guideSet) {
                                    for (int i = 0; i < guideSearchBeans.size(); i++) {
                                        if (guideSet.contains(String.valueOf(guideSearchBeans.get(i).getId()))) {
                                            guideSearchBeans.get(i).setSelected(true);
                                        }
                                    }
                                }
                            }
                        }
                        // Returns null for a null bean or an empty guide list. The subscriber
                        // treats that as an empty page.
                        return guideSearchBeans;
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<GuideItemBean>>() {
                    @Override
                    public void call(List<GuideItemBean> guideSearchBeen) {
                        view.hideLoading();
                        // Unlike the history list, there is no check on which page this reply was
                        // for. Paging relies on the cancellation done in loadGuideFirstPage.
                        if (pageIndex == 1) {
                            itemList.clear();
                        }
                        if (pageIndex == 1 && ListUtils.isEmpty(guideSearchBeen)) {
                            view.showEmptyView();
                        }

                        if (ListUtils.isEmpty(guideSearchBeen)) {
                            view.setCanLoadMore(false);
                        } else {
                            // A full page of DEFAULT_PAGE_SIZE items keeps loading more enabled.
                            // Anything shorter marks the last page.
                            if (guideSearchBeen.size() < HttpConstants.DEFAULT_PAGE_SIZE) {
                                view.setCanLoadMore(false);
                            } else {
                                view.setCanLoadMore(true);
                            }
                            pageIndex++;

                            for (GuideItemBean itemBean : guideSearchBeen) {
                                CommonDataItem commonDataItem = new CommonDataItem(R.layout.item_guide);
                                // Previously clicked guides get a grey name and others get
                                // _333333. The colour is fixed when the row is built, so a click
                                // only shows after the rows are rebuilt.
                                if (itemBean.isSelected()) {
                                    commonDataItem.bindView(R.id.tv_guide_name, itemBean.getGuideName(), R.color.textColor_gray);
                                } else {
                                    commonDataItem.bindView(R.id.tv_guide_name, itemBean.getGuideName(), R.color._333333);
                                }

                                commonDataItem.bindView(R.id.tv_guide_org, StringUtils.convertNullToString(itemBean.getOrganization()));
                                commonDataItem.bindView(R.id.tv_year, itemBean.getYear());
                                // The progress bar is bound to false here, not to the bean as in
                                // the history list.
                                commonDataItem.bindView(R.id.progressbar_download, false);
                                commonDataItem.setTag(itemBean);
                                itemList.add(commonDataItem);
                            }
                            view.showGuideList(itemList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // A network error view appears only for a page-1 failure. Otherwise a
                        // toast is shown. pageIndex is unchanged, so a retry asks for the same
                        // page.
                        if (throwable instanceof NetworkConnectionException && pageIndex == 1) {
                            view.showNetworkErrorView();
                        } else {
                            view.showToast(ErrorMessageFactory.create(throwable));
                        }
                    }
                });
    }

    @Override
    public void storageClickedGuide(int guideId) {
        // Adds the id and stores the whole set under the same key used at construction. This is
        // synchronized so the io-thread mapping never iterates a set that is changing.
        synchronized (guideSet) {
            guideSet.add(String.valueOf(guideId));
            EPocketUserStorage.getInstance().storeSetValue("click_guide_key", guideSet);
        }
    }

    @Override
    public void start() {
        loadGuideFirstPage();
    }

    @Override
    public void destroy() {
        // Expects at least one load to have run. subscription is null until loadGuideNextPage
        // assigns it.
        subscription.unsubscribe();
    }
}
