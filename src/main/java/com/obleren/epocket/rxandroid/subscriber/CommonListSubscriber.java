/*
 * Handles one page request of a paged list: each emitted page is merged into a caller-owned list,
 * and the load view is updated for loading, empty, error and load-more state. The first page
 * replaces the list contents, while later pages are appended. The PageBean is shared with the
 * caller, and its page index is advanced after every emission, so the next request built from it
 * asks for the following page.
 */
package com.obleren.epocket.rxandroid.subscriber;

import android.util.Log;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.CommonLoadDataView;
import com.obleren.epocket.base.model.PageBean;
import com.obleren.epocket.utils.ListUtils;

import java.util.List;

import rx.Subscriber;

public class CommonListSubscriber extends Subscriber<List<CommonDataItem>> {
    private static final String TAG = CommonListSubscriber.class.getSimpleName();

    private List<CommonDataItem> mAllDataList;
    private CommonLoadDataView mCommonLoadView;
    private int mPageIndex;
    private int mPageSize;
    private int mFirstPageIndex;
    private PageBean pageBean;

    public CommonListSubscriber(CommonLoadDataView loadView, List<CommonDataItem> list, PageBean pageBean) {
        this(loadView, list, pageBean, 1);
    }

    public CommonListSubscriber(CommonLoadDataView loadView, List<CommonDataItem> list, PageBean pageBean, int firstPageIndex) {
        mCommonLoadView = loadView;
        mAllDataList = list;
        mPageSize = pageBean.getPageSize();
        // Captured once here; later increments to pageBean don't change it, so the first-page
        // checks refer to the page this subscriber was built for.
        mPageIndex = pageBean.getPageIndex();
        mFirstPageIndex = firstPageIndex;
        this.pageBean = pageBean;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        mCommonLoadView.hideLoading();
        // A failure on the first page leaves nothing to show, so the full error view is used; a
        // later page only reports a load-more failure.
        if (mFirstPageIndex == mPageIndex) {
            mCommonLoadView.showNetworkErrorView();
        } else {
            mCommonLoadView.showLoadMoreError();
        }
    }

    @Override
    public void onNext(List<CommonDataItem> commonDataItems) {
        if (mAllDataList == null) {
            Log.i(TAG,"\u672a\u8bbe\u7f6e\u6570\u636e\u6e90");
        }
        if (mFirstPageIndex == mPageIndex) {
            mAllDataList.clear();
            mCommonLoadView.hideNetworkErrorView();
        }
        if (commonDataItems != null) {
            mAllDataList.addAll(commonDataItems);
        }
        mCommonLoadView.showData(mAllDataList);
        mCommonLoadView.hideLoading();
        if (ListUtils.isEmpty(mAllDataList)) {
            mCommonLoadView.showEmptyView();
        } else {
            mCommonLoadView.hideEmptyView();
        }
        pageBean.setPageIndex(pageBean.getPageIndex()+1);
        // A full page suggests more data: with a page size of 20, 20 items enable load-more, while
        // 15 items or a null page disable it.
        if(commonDataItems!=null && commonDataItems.size()>= mPageSize){
            mCommonLoadView.setCanLoadMore(true);
        }else{
            mCommonLoadView.setCanLoadMore(false);
        }
    }
}
