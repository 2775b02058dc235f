/*
 * Loads a paged book ranking from the HTTP service and turns each book into a list row for the
 * view. loadBookFirstPage resets the collected rows and the page counter and then calls
 * loadBookNextPage, which cancels any request still running, picks the endpoint by topType, maps
 * the response on an io thread and hands it to the main thread. The success action appends rows,
 * advances pageIndex and judges from the page size of 20 whether more pages exist; the error
 * action ends loading and reports. Every request is added to subscriptionList so destroy can
 * cancel them, after which the presenter must not load again.
 */
package com.obleren.epocket.features.book.top;

import android.text.TextUtils;

import com.Drarorel.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.constants.AppConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.BookIntroduceListBean;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * "图书" - "新书/热读/更多榜单" - P
 **/

public class BookTopPresenter implements BookTopContract.Presenter {

    private BookTopContract.View view;
    /**
     * Rows from every page loaded so far; the whole list is passed to the view after each page.
     */
    private List<CommonDataItem> dataItemList;
    /**
     * The latest list request, cancelled before a new one starts, so at most one is active.
     */
    private Subscription bookListSubscription;
    private SubscriptionList subscriptionList;
    /**
     * One-based page to request next; it moves on only after a successful response, so a failed
     * page is requested again on the next load-more.
     */
    private int pageIndex;
    private int topType;
    /**
     * Assigned only on the hot branch, from the default category.
     */
    private int categoryId;

    public BookTopPresenter(BookTopContract.View view, int topType) {
        this.view = view;
        this.topType = topType;
        this.subscriptionList = new SubscriptionList();
    }

    @Override public void loadData(boolean forceUpdate) {
        // forceUpdate is not read; every call restarts from page one.
        loadBookFirstPage();
    }

    @Override public void start() {
        loadData(true);
    }

    @Override public void destroy() {
        subscriptionList.unsubscribe();
        // After this, loadBookNextPage would fail when it adds its subscription to the list.
        subscriptionList = null;
    }

    @Override public void loadBookFirstPage() {
        // Page one makes the success action clear any old rows, so a refresh replaces the list
        // instead of extending it.
        dataItemList = new ArrayList<>();
        pageIndex = 1;
        view.showLoading();
        loadBookNextPage();
    }

    @Override public void loadBookNextPage() {
        if (null != bookListSubscription) {
            // Cancelling first keeps a late response for an older page from landing after a
            // refresh, such as a pull-down during a load-more.
            bookListSubscription.unsubscribe();
        }

        Observable<BaseNewBean<BookIntroduceListBean>> dataObservable = getAPIForBookListByTopType();
        // The lift turns the BaseNewBean stream into its BookIntroduceListBean payload; the
        // request and mapping run on the io scheduler and the actions run on the Android main
        // thread because they touch views.
        bookListSubscription = dataObservable
                .lift(new OperatorNewRequestMap<BookIntroduceListBean>())
                .map(new Func1<BookIntroduceListBean, List<CommonDataItem>>() {
                    @Override public List<CommonDataItem> call(BookIntroduceListBean bookIntroduceListBean) {
                        List<CommonDataItem> itemList = new ArrayList<>();
                        // A null response or empty book list yields no rows, which the success
                        // action treats as the last page.
                        if (null == bookIntroduceListBean || ListUtils.isEmpty(bookIntroduceListBean.getBooks())) {
                            return itemList;
                        }
                        CommonDataItem commonDataItem;
                        for (BookIntroduceBean item : bookIntroduceListBean.getBooks()) {
                            commonDataItem = new CommonDataItem(R.layout.item_book_list);
                            commonDataItem.bindView(R.id.iv_book_image, item.getCoverImage());
                            commonDataItem.bindView(R.id.tv_book_name, BookUtil.getBookName(item.getCnTitle(), item.getEnTitle()));
                            // The author text is prefixed by the write type, so type "A" and
                            // author "B" give "A: B"; with no type it is just the author.
                            commonDataItem.bindView(R.id.tv_book_author, getWriteType(item) + item.getAuthor());
                            commonDataItem.bindView(R.id.tv_book_publisher, item.getPress());
                            // The activity's click handler reads this tag back as a
                            // BookIntroduceBean.
                            commonDataItem.setTag(item);
                            itemList.add(commonDataItem);
                        }
                        return itemList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSuccessAction(), new DefaultErrorAction());

        subscriptionList.add(bookListSubscription);
    }


    private String getWriteType(BookIntroduceBean item) {
        String writeType = item.getWriteType();
        // Null or empty types give no prefix at all, not a bare ": ".
        return TextUtils.isEmpty(writeType) ? "" : (writeType + ": ");
    }

    // BOOK_TOP_TYPE_NEW: new books, BOOK_TOP_TYPE_HOT: hot books of the default category, otherwise: more books
    private Observable<BaseNewBean<BookIntroduceListBean>> getAPIForBookListByTopType(){
        Observable<BaseNewBean<BookIntroduceListBean>> observable;
        if(AppConstants.BOOK_TOP_TYPE_NEW == topType){
            observable = EPocketHttpService.getEPocketUpdateCacheApi()
                    .getBookTopByNew(pageIndex, 20);
        }else if(AppConstants.BOOK_TOP_TYPE_HOT == topType){
            // The default category is read again for every page, so each page uses the current
            // default.
            DepartmentBean categoryFromFilter = BookUtil.getDefaultCategory();
            categoryId = categoryFromFilter.getId();
            observable = EPocketHttpService.getEPocketUpdateCacheApi()
                    .getBookTopByHot(categoryId, pageIndex, 20);
        }else{
            observable = EPocketHttpService.getEPocketUpdateCacheApi()
                    .getBookTopByMore(pageIndex, 20);
        }
        return observable;
    }

    private class DefaultSuccessAction implements Action1<List<CommonDataItem>> {
        @Override public void call(List<CommonDataItem> dataItemList) {
            // Page one means this response starts a fresh list, so earlier rows are dropped first.
            if (pageIndex == 1){
                BookTopPresenter.this.dataItemList.clear();
            }
            pageIndex++;
            if (ListUtils.isEmpty(dataItemList)){
                view.setCanLoadMore(false);
            }else{
                // A short page is the last; with 45 books the pages hold 20, 20 and 5, so only the
                // third sets no more. A full final page allows one more request, whose empty
                // result then stops loading.
                if (dataItemList.size() < 20) {
                    view.setCanLoadMore(false);
                } else {
                    view.setCanLoadMore(true);
                }
                BookTopPresenter.this.dataItemList.addAll(dataItemList);
            }
            // The list is passed to the view even when nothing was added, then loading ends.
            view.showBookList(BookTopPresenter.this.dataItemList);
            view.hideLoading();
        }
    }

    private class DefaultErrorAction implements Action1<Throwable> {
        @Override public void call(Throwable throwable) {
            // pageIndex is left unchanged, so the next load-more asks for the same page.
            view.hideLoading();
            if (throwable instanceof NetworkConnectionException) {
                view.showNetworkErrorView();
            } else {
                view.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }
}
