/*
 * Loads the purchased-books list page by page and turns it into adapter items for the view. Each
 * load first gets the locally downloaded books as id/version pairs. It then combines the server's
 * page of bought books with the server's list of book ids that have a newer version, flagging each
 * book that needs an update. Results are merged into mDataItems on the main thread, and pageIndex
 * advances only after a non-empty page. start must run first: it triggers the first load, reloads
 * on login-state broadcasts and registers for book download events; destroy releases the
 * subscriptions and the listener.
 */
package com.obleren.epocket.features.book.bought;

import android.util.Log;

import com.Drarorel.R;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.DeviceUniqueUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.features.book.BookUpdateResult;
import com.obleren.epocket.features.book.BookVerBean;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.db.dao.DownloadHistoryDao;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 已购图书
 */
public class BoughtBookPresenter implements BoughtBookContract.Presenter, EPocketDownloadCallback {
    BoughtBookContract.View view;
    /**
     * Next page to request, starting at 1. loadData resets it, and each non-empty page result
     * increments it.
     */
    private int pageIndex = 1;
    /**
     * Collects every subscription this presenter makes, so destroy can cancel them together.
     */
    private SubscriptionList subscriptionList;
    /**
     * Read once when the presenter is built and sent with every list request.
     */
    private String deviceId = DeviceUniqueUtil.getDeviceUniqueInfo(EPocketApplicationDelegate.getInstance());
    /**
     * Rows gathered across all pages loaded so far. The view is handed this list and copies it.
     */
    private List<CommonDataItem> mDataItems;
    /**
     * Both lists are filled on first use and then reused for every later page and reload of this
     * presenter until a logged-out load drops them. Only success() changes updateBookIdList
     * afterwards.
     */
    private List<BookVerBean> localBookVersionList;
    private List<String> updateBookIdList;

    public BoughtBookPresenter(BoughtBookContract.View view) {
        this.view = view;
        subscriptionList = new SubscriptionList();
        mDataItems = new ArrayList<>();
    }

    @Override
    public void loadNextPage() {
        // Requests the current pageIndex without resetting it, relying on the last non-empty page
        // having advanced it.
        getBoughtBookList();
    }

    @Override
    public void start() {
        // The first load is started before the broadcast subscription and the download listener
        // are registered.
        loadData(true);

        // Any of the three listed broadcast actions forces a reload from page one. loadData then
        // shows either the list or the login prompt, depending on the login state at that moment.
        Subscription loginStateChangeSubscription = RxLocalBroadReceiver
                .fromBroadcast(view.context(), IntentConstants.ACTION_LOGIN_STATUS_CHANGED, "com.Aprocotforest.ACTION_LOGIN_OUT", "com.TeldeRex.registcompletion")
                .subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
                    @Override
                    public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                        loadData(true);
                    }
                });
        subscriptionList.add(loginStateChangeSubscription);

        // 注册下载监听
        DownloaderTaskManager.getInstance().registerListenerForItemType(DownloaderTaskManager.ITEM_TYPE_BOOK, this);
    }

    @Override
    public void destroy() {
        if (subscriptionList != null) {
            subscriptionList.unsubscribe();
        }
        // 反注册下载监听
        DownloaderTaskManager.getInstance().unRegister(this);
    }

    @Override
    public void loadData(boolean isForce) {
        // Both branches below leave paging at page one, because the reset happens before the login
        // check.
        pageIndex = 1;
        if (UserRepository.getInstance().isLogin()) {
            // When signed in, the spinner shows and any login prompt is removed before the request
            // starts.
            view.showLoading();

            view.hideLogin();

            getBoughtBookList();
        } else {
            // Logged out, the last user's books and cached versions are dropped.
            mDataItems.clear();
            localBookVersionList = null;
            updateBookIdList = null;
            // Passing the emptied list clears the rows on screen; showLogin then adds the prompt.
            view.showBoughtBookList(mDataItems);
            view.showLogin();
        }
    }

    /**
     * Chains the local versions into a flatMap that runs the page request and the update check
     * together. combineLatest waits until both have produced a value, then builds rows from the
     * latest pair. A failure in any step reaches the error handler below.
     */
    void getBoughtBookList() {
        Subscription subscription = getLocalBookVersionList()
                .flatMap(new Func1<List<BookVerBean>, Observable<List<CommonDataItem>>>() {
                    @Override
                    public Observable<List<CommonDataItem>> call(List<BookVerBean> bookVerBeen) {
                        return Observable.combineLatest(getBookList(bookVerBeen), getUpdateBookIdList(bookVerBeen), new Func2<List<BookDetailInfo>, List<String>, List<CommonDataItem>>() {
                            @Override
                            public List<CommonDataItem> call(List<BookDetailInfo> bookDetailInfoList, List<String> bookUpdateIdList) {
                                List<CommonDataItem> dataItems = new ArrayList<CommonDataItem>();
                                for (BookDetailInfo vo : bookDetailInfoList) {
                                    CommonDataItem item = new CommonDataItem(R.layout.item_bought_book);
                                    item.bindView(R.id.bookImage, vo.getCoverImage());
                                    item.bindView(R.id.bookName, vo.getCnTitle());
                                    item.bindView(R.id.bookAuthor, vo.getAuthor());

                                    // 判断是否需要更新，并绑定VIEW
                                    if (bookUpdateIdList.contains(String.valueOf(vo.getId()))) {
                                        vo.setNeedUpdate(true);
                                    } else {
                                        vo.setNeedUpdate(false);
                                    }
                                    // The whole BookDetailInfo is bound to the download widget, so
                                    // the fragment's view hooker can read it. It is also set as
                                    // the tag, so a row tap can open it.
                                    item.bindView(R.id.pb_book_download, vo);

                                    item.setTag(vo);
                                    dataItems.add(item);
                                }
                                return dataItems;
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CommonDataItem>>() {
                    @Override
                    public void call(List<CommonDataItem> commonDataItems) {
                        view.hideLoading();
                        // Page one, whether a first load or a reload, replaces earlier rows; later
                        // pages append.
                        if (pageIndex <= 1) {
                            mDataItems.clear();
                        }
                        // An empty page leaves pageIndex unchanged; on page one it shows the
                        // cleared list.
                        if (ListUtils.isEmpty(commonDataItems)) {
                            view.showEmptyView();
                            view.showBoughtBookList(mDataItems);
                        } else {
                            view.hideEmptyView();
                            pageIndex++;
                            mDataItems.addAll(commonDataItems);
                            view.showBoughtBookList(mDataItems);
                        }

                        // A page of fewer than 20 rows ends paging, and a page of exactly 20
                        // allows another load. For example, 45 books arrive as 20, 20 and 5, so
                        // the third page stops paging.
                        if (commonDataItems.size() < 20) {
                            view.setCanLoadMore(false);
                        } else {
                            view.setCanLoadMore(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure pageIndex is not advanced, so the next load asks for the same
                        // page. A later page reports the failure in the load-more footer.
                        view.hideLoading();
                        if (pageIndex > 1) {
                            view.showLoadMoreError();
                        } else {
                            view.showNetworkErrorView();
                        }
                        throwable.printStackTrace();
                    }
                });

        // Added to the shared list, so destroy also cancels a load that is still running.
        subscriptionList.add(subscription);
    }

    /**
     * 获取本地已下载书籍版本列表
     */
    private Observable<List<BookVerBean>> getLocalBookVersionList() {
        if (localBookVersionList != null) {
            // Otherwise the current user's download history is read once, through first(), and
            // each record becomes a pair of strings built with String.valueOf. For example, id 7
            // with version 3 becomes bookId "7" and version "3". An empty history is cached as an
            // empty list as well.
            return Observable.just(localBookVersionList);
        } else {
            return DownloadHistoryDao.getDownloadBookListByUser()
                    .first()
                    .map(new Func1<List<BookDetailInfo>, List<BookVerBean>>() {
                        @Override
                        public List<BookVerBean> call(List<BookDetailInfo> bookRecordBeen) {
                            List<BookVerBean> bookVersionList = new ArrayList<BookVerBean>();
                            if (ListUtils.isEmpty(bookRecordBeen)) {
                                localBookVersionList = bookVersionList;
                            } else {
                                for (BookDetailInfo vo : bookRecordBeen) {
                                    BookVerBean bookVerBean = new BookVerBean();
                                    bookVerBean.setBookId(String.valueOf(vo.getId()));
                                    bookVerBean.setVersion(String.valueOf(vo.getVer()));
                                    bookVersionList.add(bookVerBean);
                                }
                                localBookVersionList = bookVersionList;
                            }
                            return bookVersionList;
                        }
                    })
                    .subscribeOn(Schedulers.io());
        }
    }


    /**
     * 批量检测已下载书籍版本号
     */
    private Observable<List<String>> getUpdateBookIdList(List<BookVerBean> bookVersionList) {
        if (updateBookIdList != null) {
            // Otherwise the server is asked about every local id/version pair. The reply's bookIds
            // text is split on commas, so "3,7" becomes ["3","7"], and a null result or null
            // bookIds gives an empty list.
            return Observable.just(updateBookIdList);
        } else {
            return EPocketHttpService.getEPocketApi()
                    .inspectBookUpdate(bookVersionList)
                    .lift(new OperatorNewRequestMap<BookUpdateResult>())
                    .map(new Func1<BookUpdateResult, List<String>>() {
                        @Override
                        public List<String> call(BookUpdateResult bookUpdateResult) {
                            // Assigned inside map, so the cache is set only when a reply arrives.
                            // If the request fails, the field stays null and the next load asks
                            // again. An empty bookIds string gives one empty id, which no book id
                            // matches.
                            updateBookIdList = new ArrayList<>();
                            if (bookUpdateResult != null && bookUpdateResult.getBookIds() != null) {
                                String[] bookIds = bookUpdateResult.getBookIds().split(",");
                                for (String bookId : bookIds) {
                                    updateBookIdList.add(bookId);
                                }
                            }
                            return updateBookIdList;
                        }
                    })
                    .subscribeOn(Schedulers.io());
        }
    }

    /**
     * 获取图书列表
     */
    private Observable<List<BookDetailInfo>> getBookList(List<BookVerBean> bookVersionList) {
        // Requests 20 books of page pageIndex, sending the local versions and the device id.
        // pageIndex is read when flatMap runs, after the local versions are ready, not when
        // getBoughtBookList was called.
        return EPocketHttpService.getEPocketApi()
                .getBoughtBookList(pageIndex, 20, bookVersionList, deviceId)
                .lift(new OperatorNewRequestMap<BoughtBookListBean>())
                .map(new Func1<BoughtBookListBean, List<BookDetailInfo>>() {
                    @Override
                    public List<BookDetailInfo> call(BoughtBookListBean boughtBookListBean) {
                        // A null body becomes an empty list, which the subscriber treats as an
                        // empty page.
                        if (boughtBookListBean == null) {
                            return new ArrayList<BookDetailInfo>();
                        }
                        return boughtBookListBean.getiBuyBooks();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    // 下载回调
    @Override
    public void started(BaseDownloadTask task) {

        Log.d("test", "started: ");
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void completed(BaseDownloadTask task) {

    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {

    }

    @Override
    public void warn(BaseDownloadTask task) {

    }

    @Override
    public void success(BaseDownloadTask task, String filePath) {
        // When a download succeeds, the task's item-id tag is removed from the cached update ids,
        // so the next rebuild of rows no longer flags that id. Rows already on screen keep their
        // flag until the list is rebuilt.
        if (updateBookIdList != null) {
            String itemId = (String) task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_ID);
            updateBookIdList.remove(itemId);
        }
    }

    @Override
    public void onStartUnZip(BaseDownloadTask task, String srcFilePath, String destFolderPath) {

    }

    @Override
    public void onFailedUnZip(BaseDownloadTask task, String srcFilePath, String destFolderPath) {

    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String srcFilePath, String destFolderPath) {

    }
}
