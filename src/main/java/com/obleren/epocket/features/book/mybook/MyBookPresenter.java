/*
 * Presenter for a screen listing the user's downloaded books. It first resolves VIP status from
 * the network, falling back to a cached value, and then reads the book list from local download
 * history into `books`, which drives the adapter. The list has an edit mode with multi-select and
 * deletion. Download callbacks add newly pending books and mark finished ones. `start` must run
 * before anything else, and `destroy` nulls `subscriptionList`, so no method that adds a
 * subscription may run after it.
 */
package com.obleren.epocket.features.book.mybook;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.Book.POJO.BookDownloadStatus;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.book.BookUpdateResult;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.BookVerBean;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.buy.vip.VIPExpires;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.storage.db.dao.DownloadHistoryDao;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.LogUtil;
import com.obleren.epocket.utils.Preconditions;
import com.obleren.epocket.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class MyBookPresenter implements MyBookContract.Presenter, EPocketDownloadCallback {

    /**
     * Decides what a tap does in `notifyBookClicked`: it toggles selection when true and opens or
     * downloads the book when false.
     */
    private boolean isInEditMode = false;
    //是否VIP是有效的
    private boolean isVipValid;
    /**
     * Makes the server update check run only on the first list load of this presenter instance,
     * not on every reload.
     */
    private boolean firstLoad = true;

    private Activity activity;
    private MyBookContract.View myBooksView;
    /**
     * Every change to this list is paired with an adapter notify call at the same positions, so
     * the two stay in step; all such changes happen on the main thread.
     */
    private List<MyBookBean> books;
    /**
     * Holds the books whose selected flag is true while in edit mode; the methods that change it
     * reset each book's flag as they clear the list.
     */
    private List<MyBookBean> selectedBooks;
    private MultiTypeAdapter bookAdapter;

    /**
     * Collects the subscriptions made here so `destroy` can cancel them together.
     */
    private SubscriptionList subscriptionList;

    /**
     * Only the view is null-checked; the activity and adapter are stored as given.
     */
    public MyBookPresenter(@NonNull Activity activity, @NonNull MyBookContract.View myBooksView,
        MultiTypeAdapter bookAdapter) {
        this.activity = activity;
        this.myBooksView = Preconditions.checkNotNull(myBooksView);
        this.bookAdapter = bookAdapter;
        subscriptionList = new SubscriptionList();
        books = new LinkedList<>();
        selectedBooks = new LinkedList<>();
    }

    /**
     * Loads the list first, then starts listening for download events and for broadcasts that call
     * for a reload.
     */
    @Override public void start() {
        loadData(true);
        registerDownloadCallback();
        registerVipSuccessListener();
    }
    /**
     * Any of the three broadcast actions (VIP payment, login status change, logout) reloads the
     * whole screen, because each can change VIP validity or whether a list is shown at all. A
     * failure is only logged.
     */
    private void registerVipSuccessListener() {
        subscriptionList.add(RxLocalBroadReceiver.fromBroadcast(activity, "xsl.epocket.vip.PAYED", IntentConstants.ACTION_LOGIN_STATUS_CHANGED, "com.Aprocotforest.ACTION_LOGIN_OUT")
                .subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
                    @Override
                    public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
                        loadData(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.d(throwable, "VIP开通异常");
                    }
                }));
    }


    /**
     * Receives download events for book items only; `pending` and `success` below are the
     * callbacks that update the list.
     */
    private void registerDownloadCallback() {
        DownloaderTaskManager.getInstance().registerListenerForItemType(DownloaderTaskManager.ITEM_TYPE_BOOK,this);
    }

    /**
     * Unregisters from the download manager and cancels all subscriptions; `subscriptionList` is
     * null from here on.
     */
    @Override public void destroy() {
        DownloaderTaskManager.getInstance().unRegister(this);
        subscriptionList.unsubscribe();
        subscriptionList = null;
    }

    /**
     * A logged-out user gets the not-logged-in view and nothing is fetched. Otherwise the VIP
     * expiry is requested on the io scheduler and its expiration and status are saved to user
     * storage. Any failure in that chain is replaced by `VIPExpires.loadCache`. The book list
     * loads only once a non-null value arrives, so a null cache leaves the list as it was. The
     * `forceUpdate` argument is not read.
     */
    @Override public void loadData(boolean forceUpdate) {
        if (!UserRepository.getInstance().isLogin()) {
            myBooksView.showNotLoginEmptyView();
        } else {
            myBooksView.hideEmptyView();
            subscriptionList.add(EPocketHttpService.getVipApi().getVipExpires()
                    .subscribeOn(Schedulers.io())
                    .lift(new OperatorNewRequestMap<VIPExpires>())
                    .flatMap(new Func1<VIPExpires, Observable<VIPExpires>>() {
                        @Override
                        public Observable<VIPExpires> call(VIPExpires vipExpires) {
                            EPocketUserStorage.getInstance().storeStringValue("KEY_VIP_EXPIRES", vipExpires.getExpiration());
                            EPocketUserStorage.getInstance().storeIntValue("KEY_VIP_STATUS", vipExpires.getStatus());
                            return Observable.just(vipExpires);
                        }
                    })
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends VIPExpires>>() {
                        @Override
                        public Observable<? extends VIPExpires> call(Throwable throwable) {
                            return Observable.create(new Observable.OnSubscribe<VIPExpires>() {
                                @Override
                                public void call(Subscriber<? super VIPExpires> subscriber) {
                                    VIPExpires vipExpires = VIPExpires.loadCache();
                                    subscriber.onNext(vipExpires);
                                    subscriber.onCompleted();
                                }
                            });
                        }
                    })
                    .subscribe(new Action1<VIPExpires>() {
                        @Override
                        public void call(VIPExpires vipExpiresValue) {
                            if (vipExpiresValue != null) {
                                isVipValid = vipExpiresValue.isVipValid();
                                processBookList(getBookDetailInfoList());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            myBooksView.showToast("获取图书信息失败");
                        }
                    }));
        }
    }

    /**
     * Reads on io and delivers on the main thread, where the two actions change `books` and the
     * adapter.
     */
    private void processBookList(Observable<List<MyBookBean>> bookList) {
        subscriptionList.add(bookList.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DefaultSuccessAction(), new DefaultErrorAction()));
    }

    /**
     * Passes the stored book list through unchanged. Its first emission also starts the update
     * check, and `firstLoad` is cleared right after so later loads skip it.
     */
    private Observable<List<MyBookBean>> getBookDetailInfoList() {
        return DownloadHistoryDao.getMyBooks()
            .map(new Func1<List<MyBookBean>, List<MyBookBean>>() {
                @Override public List<MyBookBean> call(List<MyBookBean> bookList) {
                    if (firstLoad) {
                        checkBookUpdate(bookList);
                        firstLoad = false;
                    }
                    return bookList;
                }
        });
    }

    /**
     * Switches the bulk-select control by comparing counts. With 3 books and 3 selected it shows
     * the unselect-all option; with 2 selected it shows select-all. Deletion is enabled only when
     * at least one book is selected.
     */
    private void onSelectCountChanged() {
        myBooksView.showSelectTips(selectedBooks.size());
        if (selectedBooks.size() == books.size()) {
            myBooksView.showAllUnSelect();
        } else {
            myBooksView.showAllSelect();
        }

        myBooksView.setCanDeleteBooks(!ListUtils.isEmpty(selectedBooks));
    }

    /**
     * Sends each book's id and version as strings to the update check, even when the list is
     * empty. The update mark shows only when the response object has a non-empty `bookIds` value.
     * Errors are ignored and leave the mark unchanged.
     */
    private void checkBookUpdate(List<MyBookBean> bookList) {
        subscriptionList.add(Observable.just(bookList).map(new Func1<List<MyBookBean>, List<BookVerBean>>() {
            @Override
            public List<BookVerBean> call(List<MyBookBean> bookList) {
                List<BookVerBean> params = new ArrayList<>();
                if (!ListUtils.isEmpty(bookList)) {
                    // Iterating `MyBookBean` items as `BookDetailInfo` works because `MyBookBean`
                    // is a `BookDetailInfo`.
                    for (BookDetailInfo bean : bookList) {
                        BookVerBean p = new BookVerBean();
                        p.setBookId(String.valueOf(bean.getId()));
                        p.setVersion(String.valueOf(bean.getVer()));
                        params.add(p);
                    }
                }
                return params;
            }
        }).flatMap(new Func1<List<BookVerBean>, Observable<BaseNewBean<BookUpdateResult>>>() {
            @Override
            public Observable<BaseNewBean<BookUpdateResult>> call(List<BookVerBean> bookParam) {
                return EPocketHttpService.getEPocketApi().inspectBookUpdate(bookParam);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseNewBean<BookUpdateResult>>() {
            @Override
            public void call(BaseNewBean<BookUpdateResult> updateResult) {
                if (updateResult.getObj() != null && !TextUtils.isEmpty(updateResult.getObj().getBookIds())) {
                    myBooksView.showUpdateBookMark(true);
                } else {
                    myBooksView.showUpdateBookMark(false);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));
    }

    /**
     * Edit mode is marked off at once, so taps during the deletion no longer toggle selection. The
     * list passed on is the `selectedBooks` instance itself, and it is cleared only afterwards by
     * `exitEditMode`.
     */
    @Override public void deleteSelectedBooks() {
        isInEditMode = false;
        subscriptionList.add(Observable.just(selectedBooks)
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<MyBookBean>, List<MyBookBean>>() {
                    @Override public List<MyBookBean> call(List<MyBookBean> bookDetailInfos) {
                        if (!ListUtils.isEmpty(bookDetailInfos)) {
                            int[] idArr = new int[bookDetailInfos.size()];
                            for (int i = 0; i < bookDetailInfos.size(); i++) {
                                idArr[i] = bookDetailInfos.get(i).getId();
                                String itemId = String.valueOf(idArr[i]);
                                // Pauses each book's download before `BookUtil.deleteBook` removes
                                // it, so nothing is still writing to a book that is being deleted.
                                DownloaderTaskManager.getInstance().pause(itemId, DownloaderTaskManager.ITEM_TYPE_BOOK);
                            }
                            BookUtil.deleteBook(idArr);
                        }
                        return bookDetailInfos;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<MyBookBean>, Boolean>() {
                    // Takes each index before removing the book, so it matches the row still on
                    // screen. For [A,B,C] with A and C selected: A is at 0 and leaves [B,C]; C is
                    // then found at 1, and 1 is notified.
                    @Override public Boolean call(List<MyBookBean> deletedBooks) {
                        for (MyBookBean deletedBook : deletedBooks) {
                            int index = books.indexOf(deletedBook);
                            if (books.remove(deletedBook)) {
                                bookAdapter.notifyItemRemoved(index);
                            }
                        }
                        return true;
                    }
                })
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override public void onNext(Boolean o) {
                        super.onNext(o);
                        myBooksView.exitEditMode();
                        exitEditMode();
                    }
                })
        );
    }

    /**
     * If fewer than all books are selected, every book is selected. `selectedBooks` is cleared
     * first so no book is added twice. Otherwise every book is unselected. The full range is
     * refreshed because any row may have changed.
     */
    @Override public void selectOrCancelAllBooks() {
        if (selectedBooks.size() < books.size()) {
            selectedBooks.clear();
            for (MyBookBean book : books) {
                book.setSelected(true);
                selectedBooks.add(book);
            }
        } else {
            for (MyBookBean book : selectedBooks) {
                book.setSelected(false);
            }
            selectedBooks.clear();
        }
        bookAdapter.notifyItemRangeChanged(0, books.size());
        onSelectCountChanged();
    }

    /**
     * Unselects every selected book and refreshes the count and controls before rebinding all
     * rows.
     */
    @Override public void exitEditMode() {
        for (MyBookBean selectedBook : selectedBooks) {
            selectedBook.setSelected(false);
        }
        selectedBooks.clear();
        isInEditMode = false;
        onSelectCountChanged();
        myBooksView.exitEditMode();
        bookAdapter.notifyItemRangeChanged(0, books.size());
    }

    /**
     * A book already on disk is opened and a statistics event is logged. Otherwise its download
     * status is queried: a running download is paused, and anything else, including a null status,
     * starts the download. Tapping a downloading book therefore toggles between pausing and
     * downloading.
     */
    @Override public void downloadOrOpenBook(BookDetailInfo bookBean) {
        if (BookUtil.isExistLocalBook(bookBean.getId())) {
            BookUtil.openBook(activity, bookBean);
            StatisticsUtil.UMStatistics(activity,"图书阅读图书");
        } else {
            subscriptionList.add(DownloaderTaskManager.getInstance()
                    .getStatus(String.valueOf(bookBean.getId()), DownloaderTaskManager.ITEM_TYPE_BOOK)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BookDownloadStatus>() {
                        @Override
                        public void call(BookDownloadStatus status) {
                            if (status != null && FileDownloadStatus.isIng(status.getStatus())) {
                                DownloaderTaskManager.getInstance().pause(String.valueOf(bookBean.getId()), DownloaderTaskManager.ITEM_TYPE_BOOK);
                            } else {
                                BookUtil.downloadBook(activity, bookBean);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable ex) {
                            ex.printStackTrace();
                        }
                    }));
        }
    }

    /**
     * Returns the same list instance this presenter changes, not a snapshot.
     */
    @Override public List<MyBookBean> getBooks() {
        return books;
    }

    @Override public void started(BaseDownloadTask task) {
    }

    /**
     * When a book download becomes pending, its history record is looked up by the item-id tag. It
     * is put at the top only if it is non-null and not already in `books`, so repeated pending
     * events do not add duplicates. The `contains` check relies on `MyBookBean` equality.
     */
    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        String itemId = (String) task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_ID);
        DownloadHistoryDao.getBookById(itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MyBookBean>() {
                    @Override
                    public void call(MyBookBean myBookBean) {
                        if (myBookBean != null && !books.contains(myBookBean)) {
                            books.add(0, myBookBean);
                            bookAdapter.notifyItemInserted(0);
                        }
                    }
                });

    }

    /**
     * Progress, completion, pause, error, warning and unzip events cause no list change here; only
     * `pending` and `success` update rows.
     */
    @Override public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override public void completed(BaseDownloadTask task) {
    }

    @Override public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override public void error(BaseDownloadTask task, Throwable e) {
    }

    @Override public void warn(BaseDownloadTask task) {

    }

    /**
     * Compares the item-id tag with each book's id as a string, marks the first match as
     * downloaded, refreshes only that row and returns. If nothing matches, nothing changes.
     */
    @Override public void success(BaseDownloadTask task, String destPath) {
        String itemId = (String) task.getTag(DownloaderTaskManager.KEY_TAG_ITEM_ID);
        for (int i = 0; i < books.size(); i++) {
            MyBookBean book = books.get(i);
            if (itemId.equals(String.valueOf(book.getId()))) {
                book.setDownloadComplete(true);
                bookAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onStartUnZip(BaseDownloadTask task, String sourceFile, String destFile) {

    }

    @Override
    public void onFailedUnZip(BaseDownloadTask task, String sourceFile, String destFile) {

    }

    @Override
    public void onSuccessUnZip(BaseDownloadTask task, String sourceFile, String destFile) {

    }

    /**
     * In edit mode a tap flips the item's selection and adds it to or removes it from
     * `selectedBooks`. The index check skips the refresh for an item that is not in `books`.
     * Outside edit mode, a book with charge type 1 goes to the VIP purchase screen unless VIP is
     * valid; any other book is downloaded or opened.
     */
    @Override public void notifyBookClicked(View view, MyBookBean item) {
        if (isInEditMode) {
            item.setSelected(!item.isSelected());
            int index = books.indexOf(item);
            if (index >= 0) {
                bookAdapter.notifyItemChanged(index);
            }

            if (item.isSelected()) {
                selectedBooks.add(item);
            } else {
                selectedBooks.remove(item);
            }

            onSelectCountChanged();
        } else {
            if (item.getChargeType() == 1 && !isVipValid) {
                OpenVIPActivity.go(activity);
            } else {
                downloadOrOpenBook(item);
            }
        }
    }

    /**
     * The item that starts edit mode becomes the first selection. All rows are rebound because
     * each row's look depends on edit mode.
     */
    @Override public void switchToEditMode(MyBookBean item) {
        isInEditMode = true;
        myBooksView.showEditMode();
        item.setSelected(true);
        selectedBooks.add(item);
        onSelectCountChanged();
        bookAdapter.notifyItemRangeChanged(0, books.size());
    }

    @Override public boolean isInEditMode() {
        return isInEditMode;
    }

    @Override
    public boolean isVipValid() {
        return isVipValid;
    }

    /**
     * Replaces the whole list. Old rows are removed before new ones are inserted, so adapter
     * positions match `books` at each step.
     */
    private class DefaultSuccessAction implements Action1<List<MyBookBean>> {
        @Override public void call(List<MyBookBean> list) {
            // An empty result clears books and shows the empty view.
            if (ListUtils.isEmpty(list)) {
                int previousSize = books.size();
                books.clear();
                bookAdapter.notifyItemRangeRemoved(0, previousSize);
                myBooksView.showEmptyView();
            } else {
                // With 5 old books and 3 new ones, rows 0 to 4 are removed and then 3 rows are
                // inserted at 0.
                int previousSize = books.size();
                books.clear();
                bookAdapter.notifyItemRangeRemoved(0, previousSize);
                if (!ListUtils.isEmpty(list)) {
                    books.addAll(list);
                    bookAdapter.notifyItemRangeInserted(0, list.size());
                }
            }
        }
    }

    /**
     * A `NetworkConnectionException` gets the network error view. Any other error shows the empty
     * view plus a message built by `ErrorMessageFactory`.
     */
    private class DefaultErrorAction implements Action1<Throwable> {

        @Override public void call(Throwable throwable) {
            if (throwable instanceof NetworkConnectionException) {
                myBooksView.showNetworkErrorView();
            } else {
                myBooksView.showEmptyView();
                myBooksView.showError(ErrorMessageFactory.create(throwable));
            }
        }
    }
}
