/*
 * Drives the book detail screen. start requests the detail with this device's identifier, shows
 * it, then requests related books. toggleFavStatus changes the favourite on the server and, on
 * success, in the stored BookDetailBean and the view. Every request runs on the io scheduler,
 * reports on the main thread and is held in one CompositeSubscription. Related books and the
 * favourite toggle wait until a detail with a non-null bookVo has arrived.
 */
package com.obleren.epocket.features.book.details;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.DeviceUniqueUtil;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.book.BookIntroduceBean;
import com.obleren.epocket.features.book.BookIntroduceListBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 加载图书详情（含当前用户的购买、VIP、收藏状态）与相关图书，收藏/取消收藏。
 * destroy 只取消进行中的请求，界面重建后可以再次 start。
 */
public class BookDetailPresenter implements BookDetailContract.Presenter {

    private BookDetailContract.View view;

    private String bookId;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    //当前显示的图书详情
    private BookDetailBean bookDetailBean;

    public BookDetailPresenter(BookDetailContract.View view, String bookId) {
        this.view = view;
        this.bookId = bookId;
        // Registers itself on the view during construction, so the view has its presenter before
        // start is called.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadBookDetail();
    }

    @Override
    public void destroy() {
        // clear, unlike unsubscribe, leaves the composite usable, so requests added after a later
        // start still run.
        subscriptions.clear();
    }

    private void loadBookDetail() {
        view.showLoading();
        // 设备标识随请求发送，服务端据此判断该设备上的购买记录
        String deviceTicket = DeviceUniqueUtil.getDeviceUniqueInfo(view.context());
        // lift applies OperatorNewRequestMap to the reply before the subscriber receives a
        // BookDetailBean.
        subscriptions.add(EPocketHttpService.getEPocketApi().getBookDetail(bookId, deviceTicket)
                .lift(new OperatorNewRequestMap<BookDetailBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BookDetailBean>() {
                    @Override
                    public void call(BookDetailBean detailBean) {
                        view.hideLoading();
                        view.hideNetworkErrorView();
                        // A null reply, or one without bookVo, only hides the loading state;
                        // nothing is stored or shown, and related books are not requested.
                        if (detailBean != null && detailBean.getBookVo() != null) {
                            // Stored before it is shown, so toggleFavStatus and getBookDetailInfo
                            // work from this point on.
                            bookDetailBean = detailBean;
                            view.showBookDetail(detailBean);
                            loadRelatedBooks();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        // Only a NetworkConnectionException gets the network error view; any other
                        // failure becomes a message from ErrorMessageFactory.
                        if (throwable instanceof NetworkConnectionException) {
                            view.showNetworkErrorView();
                        } else {
                            view.showError(ErrorMessageFactory.create(throwable));
                        }
                    }
                }));
    }

    /**
     * 相关图书，失败或为空时隐藏
     */
    private void loadRelatedBooks() {
        subscriptions.add(EPocketHttpService.getEPocketApi().getBuyRelatedBooks(bookId)
                .lift(new OperatorNewRequestMap<BookIntroduceListBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BookIntroduceListBean>() {
                    @Override
                    public void call(BookIntroduceListBean listBean) {
                        // A null reply and an empty book list both end in hideBuyRelatedBooks.
                        List<BookIntroduceBean> books = listBean == null ? null : listBean.getBooks();
                        if (ListUtils.isEmpty(books)) {
                            view.hideBuyRelatedBooks();
                        } else {
                            view.showBuyRelatedBooks(books);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideBuyRelatedBooks();
                    }
                }));
    }

    /**
     * 收藏状态只在服务端成功后改变
     */
    @Override
    public void toggleFavStatus() {
        if (bookDetailBean == null || bookDetailBean.getBookVo() == null) {
            return;
        }
        // Read once before the request, and the new state is always its opposite. For example, two
        // taps before the first reply both read false, so both call addFavouriteBook and both set
        // true.
        final boolean isFav = bookDetailBean.isCollectStatus();
        int id = bookDetailBean.getBookVo().getId();
        // No OperatorNewRequestMap here, so the raw BaseNewBean arrives and its isResult flag
        // decides success.
        subscriptions.add((isFav ? EPocketHttpService.getEPocketApi().cancelFavouriteBook(id)
                : EPocketHttpService.getEPocketApi().addFavouriteBook(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseNewBean>() {
                    @Override
                    public void call(BaseNewBean baseNewBean) {
                        // A false result keeps the old state and shows the server's reason text.
                        if (baseNewBean.isResult()) {
                            bookDetailBean.setCollectStatus(!isFav);
                            view.showFav(!isFav);
                        } else {
                            view.showError(baseNewBean.getRawReason());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network and other failures also leave the favourite state unchanged.
                        view.showError(ErrorMessageFactory.create(throwable));
                    }
                }));
    }

    @Override
    public BookDetailInfo getBookDetailInfo() {
        // Null until the first reply that carries a bookVo has been stored.
        return bookDetailBean == null ? null : bookDetailBean.getBookVo();
    }
}
