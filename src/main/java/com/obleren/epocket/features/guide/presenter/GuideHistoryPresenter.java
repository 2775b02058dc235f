/*
 * Loads the user's guide history page by page and turns each guide into a list row bound to the
 * item_guide layout. loadGuideFirstPage resets pageIndex to 1 and the view's states, then shares
 * the request path of loadGuideNextPage. Each response is mapped to its guide list, checked
 * against the page it was requested for, and appended to itemList. The accumulated list is then
 * passed to the view. All requests are tracked in one SubscriptionList that destroy() cancels.
 */
package com.obleren.epocket.features.guide.presenter;

import com.Drarorel.R;
import com.Dordara.util.StringUtils;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideHistoryBean;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class GuideHistoryPresenter implements GuideHistoryContract.Presenter {

    private GuideHistoryContract.View view;
    private SubscriptionList subscriptionList;
    /**
     * One-based number of the next page to request. It advances only when a non-empty page is
     * accepted.
     */
    private int pageIndex;
    /**
     * Rows accumulated across pages. The list is cleared when a page-1 result arrives, and the
     * same instance is handed to showGuideList each time.
     */
    private List<CommonDataItem> itemList;

    /**
     * 构造函数
     */
    public GuideHistoryPresenter(GuideHistoryContract.View view) {
        this.view = view;
        subscriptionList = new SubscriptionList();
        itemList = new ArrayList<>();
    }

    @Override
    public void loadGuideFirstPage() {
        pageIndex = 1;
        view.showLoading();
        view.hideNetworkErrorView();
        view.hideEmptyView();
        loadGuideNextPage();
    }

    @Override
    public void loadGuideNextPage() {
        // Captures the page this request is for, so the response can be matched against pageIndex
        // when it returns.
        final int requestPage = pageIndex;
        // This request goes through getEPocketUpdateCacheApi rather than getEPocketApi.
        Observable<GuideHistoryBean> observable = EPocketHttpService.getEPocketUpdateCacheApi().getGuideHistoryList(pageIndex, HttpConstants.DEFAULT_PAGE_SIZE)
                .lift(new OperatorNewRequestMap<GuideHistoryBean>());

        // A null history bean maps to a null list, which the subscriber treats the same as an
        // empty one.
        subscriptionList.add(observable.map(new Func1<GuideHistoryBean, List<GuideItemBean>>() {
            @Override
            public List<GuideItemBean> call(GuideHistoryBean guideHistoryBean) {
                return guideHistoryBean == null ? null : guideHistoryBean.getGuideVoList();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<GuideItemBean>>() {
            @Override
            public void call(List<GuideItemBean> guideItemBeanList) {
                // Drops stale responses. For example, if page 3 is in flight (pageIndex 3) and the
                // user reloads, pageIndex becomes 1, so the page-3 reply is ignored. Likewise, if
                // two requests for page 2 overlap, the first accepted reply moves pageIndex to 3
                // and the second is discarded.
                if (requestPage != pageIndex) {
                    return;
                }
                view.hideLoading();
                // Clearing happens when the page-1 result arrives, not when the reload starts, so
                // old rows stay visible until fresh data replaces them.
                if (pageIndex == 1) {
                    itemList.clear();
                }
                if (pageIndex == 1 && ListUtils.isEmpty(guideItemBeanList)) {
                    view.showEmptyView();
                }
                if (ListUtils.isEmpty(guideItemBeanList)) {
                    view.setCanLoadMore(false);
                } else {
                    // A full page leaves loading more enabled. A shorter page means the server has
                    // nothing further.
                    if (guideItemBeanList.size() < HttpConstants.DEFAULT_PAGE_SIZE) {
                        view.setCanLoadMore(false);
                    } else {
                        view.setCanLoadMore(true);
                    }
                    pageIndex++;

                    for (GuideItemBean itemBean : guideItemBeanList) {
                        CommonDataItem commonDataItem = new CommonDataItem(R.layout.item_guide);
                        commonDataItem.bindView(R.id.tv_guide_name, itemBean.getGuideName());
                        commonDataItem.bindView(R.id.tv_guide_org, StringUtils.convertNullToString(itemBean.getOrganization()));
                        commonDataItem.bindView(R.id.tv_year, itemBean.getYear());
                        // The whole GuideItemBean is bound to the download progress bar.
                        commonDataItem.bindView(R.id.progressbar_download, itemBean);
                        int downloadCountColor;
                        // A guide already stored locally gets its download count drawn in the
                        // success colour. Otherwise main_color is used.
                        if(GuideUtils.existLocalGuide(itemBean.getId())){
                            downloadCountColor = R.color.text_color_download_success;
                        }else {
                            downloadCountColor = R.color.main_color;
                        }
                        // Passes the formatted download count, whether the count is above zero,
                        // and the chosen colour.
                        commonDataItem.bindView(R.id.tv_download_count, GuideUtils.getDownloadCount(itemBean.getDownloadCount()), itemBean.getDownloadCount() > 0, downloadCountColor);
                        commonDataItem.setTag(itemBean);
                        itemList.add(commonDataItem);
                    }
                    view.showGuideList(itemList);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only a network failure on page 1 shows the full-screen error view. Later-page
                // failures and other errors appear as a toast. pageIndex is untouched, so a retry
                // requests the same page.
                view.hideLoading();
                if (throwable instanceof NetworkConnectionException && pageIndex == 1) {
                    view.showNetworkErrorView();
                } else {
                    view.showToast(ErrorMessageFactory.create(throwable));
                }
            }
        }));
    }

    @Override
    public void start() {
        loadGuideFirstPage();
    }

    @Override
    public void destroy() {
        // Cancels pending page loads. Afterwards the list is null, so the presenter cannot load
        // again.
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }
}
