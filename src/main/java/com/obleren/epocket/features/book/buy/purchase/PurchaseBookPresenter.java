/*
 * Drives buying one book: start() shows the list price, cancels any order left unpaid by an
 * earlier attempt, then asks the server whether the book can be downloaded directly or must be
 * paid for. Payment is by Alipay, WeChat or credits, with an optional voucher lowering the shown
 * price. Alipay and WeChat first create a server order and store its id in EPocketStorage. Later
 * cancel and verify calls read that stored id rather than a field, and reset it to 0 only when the
 * server confirms. A verified payment is announced to the rest of the app by a local broadcast.
 */
package com.obleren.epocket.features.book.buy.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.Drarorel.R;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.DeviceUniqueUtil;
import com.Dordara.alipay.Result;
import com.Dordara.util.ExceptionUtil;
import com.Dordara.util.ToastUtils;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.AlipayException;
import com.obleren.epocket.features.book.buy.WXPayResultInfo;
import com.obleren.epocket.features.book.buy.WeChatPayInfo;
import com.obleren.epocket.features.book.buy.voucher.BookVoucher;
import com.obleren.epocket.features.book.category.BookOrderInfoBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.Preconditions;

import java.math.BigDecimal;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PurchaseBookPresenter implements PurchaseBookContract.Presenter {

    /**
     * Alipay status compared with the value returned by getAlipayResult; only this value leads to
     * server verification.
     */
    private static final String RESULT_ALIPAY_SUCCESS="9000";

    /**
     * Action string of the local broadcast sent by notifyPaySuccess; receivers must register for
     * this exact string.
     */
    public static final String SINGLE_BOOK_PAYED_SUCCESS = "xsl.epocket.book.PAYED";

    private final IWXAPI wxAPI;
    private PurchaseBookContract.View mPurchaseView;
    private BookDetailInfo detailInfo;
    /**
     * Voucher applied to the next order request; while it is null, the order calls send a null
     * voucher id.
     */
    private BookVoucher mBookVoucher;
    /**
     * Holds the chains that destroy() cancels. The cancel-order and verify-order calls are not
     * added here, so they keep running after destroy().
     */
    private CompositeSubscription mSubscriptions;

    public PurchaseBookPresenter(PurchaseBookContract.View view,
                                 BookDetailInfo bookDetailInfo) {
        // The WeChat SDK needs the app registered before sendReq can hand a payment to WeChat.
        wxAPI = WXAPIFactory.createWXAPI(view.context(), null);
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");
        Preconditions.checkNotNull(view);
        Preconditions.checkNotNull(bookDetailInfo);
        mPurchaseView = view;
        detailInfo = bookDetailInfo;
        mSubscriptions = new CompositeSubscription();
    }


    @Override
    public void start() {
        // Shows the undiscounted price at once; a voucher from showMeansOfPayment may replace it.
        mPurchaseView.showPayment(detailInfo.getCuPrice());
        toBuy();
    }

    /**
     * Asks the server how this device may get the book. The purchase view stays hidden until the
     * answer arrives, and an error closes the screen through view.destroy().
     */
    private void getBookByServerAction() {
        mPurchaseView.showLoading();
        mPurchaseView.showPurchaseView(false);
        String mDeviceUniqueCode = DeviceUniqueUtil.getDeviceUniqueInfo(mPurchaseView.context());
        mSubscriptions.add(EPocketHttpService.getEPocketApi().canDirectPayBook(System.currentTimeMillis(), detailInfo.getId(), mDeviceUniqueCode)
                .lift(new OperatorNewRequestMap<BookPayAction>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<BookPayAction>() {
                    @Override
                    public void call(BookPayAction bookPayAction) {
                        mPurchaseView.hideLoading();
                        if (BookPayAction.ACTION_DOWNLOAD.equals(bookPayAction.getAction())) {
                            //直接下载
                            mPurchaseView.showPaySuccess("");
                        } else {
                            //展示支付信息
                            showMeansOfPayment(bookPayAction);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mPurchaseView.showPayFailed(ErrorMessageFactory.create(throwable));
                        mPurchaseView.destroy();
                    }
                }));
    }

    /**
     * Clears a leftover unpaid order before a new attempt. The cancel is retried up to twice, and
     * the cache is cleared only on a positive result. getBookByServerAction runs either way, so a
     * refused cancel leaves the old id stored for the next try. A network error only prints the
     * trace and does not continue to getBookByServerAction.
     */
    private void toBuy() {
        if (isNoUnpaidOrders()) {
            getBookByServerAction();
        } else {
            mPurchaseView.showLoading();
            EPocketHttpService.getEPocketApi()
                    .cancelBookOrder(getCacheUnpaidOrderId()).subscribeOn(Schedulers.io()).retry(2).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseNewBean>() {
                        @Override
                        public void call(BaseNewBean baseNewBean) {
                            mPurchaseView.hideLoading();
                            if (baseNewBean.isResult()) {
                                removeCacheUnpaidOrderId();
                            }
                            getBookByServerAction();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });

        }
    }

    /**
     * Persists the order id beyond this presenter, and every cancel and verify request reads it
     * from here. Example: after order 512 is stored, doCancelPay sends 512.
     */
    private void cacheUnpaidOrderId(int orderId) {
        EPocketStorage.getInstance().storeIntValue("KEY_BOOK_UN_PAID_ORDER_ID", orderId);
    }

    private int getCacheUnpaidOrderId() {
        return EPocketStorage.getInstance().getIntValue("KEY_BOOK_UN_PAID_ORDER_ID", 0);
    }

    /**
     * 0 is the no-unpaid-order marker, and also the default getCacheUnpaidOrderId returns when
     * nothing is stored.
     */
    private void removeCacheUnpaidOrderId() {
        cacheUnpaidOrderId(0);
    }

    private boolean isNoUnpaidOrders() {
        int cacheOrderId = getCacheUnpaidOrderId();
        return cacheOrderId == 0;
    }

    /**
     * With a zero voucher price the view just shows 0, and mBookVoucher keeps its current value.
     * Otherwise the offered voucher goes through setCurrentVoucher, which also recomputes the
     * payable price. Credits are fetched last so the credit option can be enabled.
     */
    private void showMeansOfPayment(BookPayAction bookPayAction) {
        double voucherPrice = bookPayAction.getVoucherPrice();
        if (voucherPrice==0){
            mPurchaseView.showVoucher(voucherPrice);
        }else{
            setCurrentVoucher(getBookVoucher(bookPayAction));
        }
        mPurchaseView.showPurchaseView(true);
        getTotalCredit();
    }

    /**
     * Builds a voucher from the server's offer using only its id and reduction amount.
     */
    private BookVoucher getBookVoucher(BookPayAction bookPayAction) {
        BookVoucher voucher = new BookVoucher();
        voucher.setId(bookPayAction.getVoucherId());
        voucher.setReduce(bookPayAction.getVoucherPrice());
        return voucher;
    }


    @Override
    public void destroy() {
        // Stops only the chains held in mSubscriptions.
        mSubscriptions.unsubscribe();
    }

    /**
     * Alipay flow: create an order, cache its id, run the blocking Alipay task on an io thread,
     * then verify the order if the status is success.
     */
    @Override
    public void startPayByAli() {
        mPurchaseView.showLoading();
        String mDeviceUniqueCode = DeviceUniqueUtil.getDeviceUniqueInfo(mPurchaseView.context());
        // The voucher id is sent only when a voucher is set. The server may answer that the book
        // can be downloaded directly instead of returning an order.
        mSubscriptions.add(EPocketHttpService.getEPocketApi().getNewOrderNo(System.currentTimeMillis(), detailInfo.getId(), mDeviceUniqueCode, (mBookVoucher == null ? null : mBookVoucher.getId()))
                .lift(new OperatorNewRequestMap<BookOrderInfoBean>())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<BookOrderInfoBean, String>() {
                    @Override
                    public String call(BookOrderInfoBean bookOrderInfoBean) {
                        // An already bought book shows success. The thrown exception then ends the
                        // chain in the error action below, so no payment starts.
                        if (bookOrderInfoBean.isDirectDownload()) {
                            mPurchaseView.hideLoading();
                            mPurchaseView.showPaySuccess(null);
                            throw new RuntimeException(mPurchaseView.context().getString(R.string.book_have_bought));
                        }
                        // Must be cached before paying, because startVerifyOrder and doCancelPay
                        // read the id from storage.
                        cacheUnpaidOrderId(bookOrderInfoBean.getOrderId());
                        return bookOrderInfoBean.getOrderInfo();
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String orderInfo) {
                        return getAlipayResult(orderInfo);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String payResult) {
                        // Only 9000 goes to verification, and loading stays shown until
                        // startVerifyOrder's response hides it.
                        if (RESULT_ALIPAY_SUCCESS.equals(payResult)) {
                            startVerifyOrder();
                        } else {
                            // Every status except 8000 cancels the cached order here; 8000 skips
                            // this call.
                            if (isCancelPay(payResult)) {
                                doCancelPay();
                            }
                            // RxJava's safe subscriber passes this exception to the error action
                            // below, which runs doCancelPay and shows the message from
                            // getAlipayErrorInfo.
                            throw new AlipayException(getAlipayErrorInfo(payResult));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure in the chain, including a failed order request or an already
                        // bought book, cancels the cached order, reports the throwable and shows
                        // its message.
                        doCancelPay();
                        mPurchaseView.hideLoading();
                        ExceptionUtil.reportException(throwable);
                        mPurchaseView.showPayFailed(ErrorMessageFactory.create(throwable));
                    }
                }));
    }

    /**
     * Does nothing beyond a toast when WeChat is missing or too old; otherwise it follows the same
     * order flow as Alipay, adding the client IP.
     */
    @Override
    public void startPayByWeChat() {
        if (!isCannotCalledWeChatPay()) {
            mPurchaseView.showLoading();
            String mDeviceUniqueCode = DeviceUniqueUtil.getDeviceUniqueInfo(mPurchaseView.context());
            // The response carries the signed fields WeChat needs instead of an Alipay order
            // string.
            mSubscriptions.add(EPocketHttpService.getEPocketApi().getWeChatPayOrder(
                    System.currentTimeMillis(), detailInfo.getId(), mDeviceUniqueCode,
                    (mBookVoucher == null ? null : mBookVoucher.getId()), AppUtils.getIP())
                    .lift(new OperatorNewRequestMap<BookOrderInfoBean>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<BookOrderInfoBean, WeChatPayInfo>() {
                        @Override
                        public WeChatPayInfo call(BookOrderInfoBean bookOrderInfoBean) {
                            if (bookOrderInfoBean.isDirectDownload()) {
                                mPurchaseView.hideLoading();
                                mPurchaseView.showPaySuccess(null);
                                throw new RuntimeException(mPurchaseView
                                        .context()
                                        .getString(R.string.book_have_bought));
                            }
                            // Cached before WeChat opens, so a later verify or cancel finds this
                            // order.
                            cacheUnpaidOrderId(bookOrderInfoBean.getOrderId());
                            return bookOrderInfoBean.getWeChatPayInfo();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<WeChatPayInfo>() {
                        @Override
                        public void call(WeChatPayInfo payInfo) {
                            // Marks the pending payment as a single-book order in
                            // WXPayResultInfo's shared static state before WeChat opens. Code that
                            // reads the pay result later can then tell it apart from a VIP order.
                            WXPayResultInfo.setOrderTypeForSingleBook();
                            sendRequestToWeChatPay(payInfo);
                            // Loading is hidden once the request is handed to WeChat; the payment
                            // result does not come back through this chain.
                            mPurchaseView.hideLoading();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            doCancelPay();
                            mPurchaseView.hideLoading();
                            ExceptionUtil.reportException(throwable);
                            mPurchaseView.showPayFailed(ErrorMessageFactory.create(throwable));
                        }
                    }));

        }
    }

    /**
     * Cancels whatever id is cached, including 0 when nothing is stored. The cache is cleared only
     * when the server reports success, and errors left after two retries are only printed.
     */
    @Override
    public void doCancelPay() {
        EPocketHttpService.getEPocketApi().cancelBookOrder(getCacheUnpaidOrderId())
                .subscribeOn(Schedulers.io())
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseNewBean>() {
                    @Override
                    public void call(BaseNewBean baseNewBean) {
                        if (baseNewBean.isResult()) {
                            removeCacheUnpaidOrderId();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Lets the view start the same verification used after a successful Alipay payment.
     */
    @Override
    public void doVerifyOrderToServer() {
        startVerifyOrder();
    }

    /**
     * Copies each signed field from the server's WeChatPayInfo into a PayReq unchanged, since
     * WeChat checks the sign against these values.
     */
    private void sendRequestToWeChatPay(WeChatPayInfo payInfo) {
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = payInfo.getPartnerId();
        req.prepayId = payInfo.getPrepayId();
        req.packageValue = payInfo.getPackageValue();
        req.nonceStr = payInfo.getNonceStr();
        req.timeStamp = payInfo.getTimeStamp();
        req.sign = payInfo.getSign();
        wxAPI.sendReq(req);
    }

    /**
     * Returns true, after a toast, when WeChat is not installed or reports an API level below the
     * payment minimum; callers go on only on false.
     */
    private Boolean isCannotCalledWeChatPay() {
        Boolean cannotCall = false;
        if (!wxAPI.isWXAppInstalled()) {
            ToastUtils.showToast("未安装微信");
            cannotCall = true;
        } else if (wxAPI.getWXAppSupportAPI() < 570425345) {
            // minimum WeChat API level that supports payment
            ToastUtils.showToast("您的微信版本不支持微信支付，请升级到最新版微信。");
            cannotCall = true;
        }
        return cannotCall;
    }

    /**
     * True for every status except 8000, success 9000 included, so callers must test for success
     * first, as startPayByAli does.
     */
    private boolean isCancelPay(String payResult) {
        return !payResult.equals("8000");
    }

    /**
     * Asks the server to confirm the cached order, retrying twice. On confirmation it shows
     * success and, when the response carries BookPaidInfo, shows the share, clears the cached id
     * and broadcasts. Without that object, the id stays cached. A refusal or a network error still
     * goes to showPaySuccess, with the server's reason or the validation text as its message.
     */
    private void startVerifyOrder() {
        EPocketHttpService.getEPocketApi().reqVerifyOrderV2(System.currentTimeMillis(), getCacheUnpaidOrderId())
                .subscribeOn(Schedulers.io())
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseNewBean>() {
                    @Override
                    public void call(BaseNewBean baseNewBean) {
                        mPurchaseView.hideLoading();
                        if (baseNewBean.isResult()) {
                            mPurchaseView.showPaySuccess(mPurchaseView
                                    .context()
                                    .getString(R.string.book_pay_success));
                            // getObj() is cast directly, so the response object must be a
                            // BookPaidInfo or null.
                            BookPaidInfo bookPaidInfo = (BookPaidInfo) baseNewBean.getObj();
                            if (bookPaidInfo != null) {
                                mPurchaseView.showPaidShare(bookPaidInfo.getShare());
                                removeCacheUnpaidOrderId();
                                notifyPaySuccess();
                            }

                        } else {
                            mPurchaseView.showPaySuccess(baseNewBean.getRawReason());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mPurchaseView.hideLoading();
                        mPurchaseView.showPaySuccess(showTextTipsForPaySuccess());
                    }
                });
    }

    /**
     * 发送通知，说图书支付成功
     */
    private void notifyPaySuccess() {
        // Sent through the application context, so it still goes out when the screen's context is
        // gone.
        Intent successIntent = new Intent(SINGLE_BOOK_PAYED_SUCCESS);
        LocalBroadcastManager.getInstance
                (EPocketApplicationDelegate.getInstance())
                .sendBroadcast(successIntent);
    }

    /**
     * Returns the validation error text, taken from the application when the view no longer has a
     * context.
     */
    private String showTextTipsForPaySuccess() {
        Context context = mPurchaseView.context();
        if (context == null) {
            return EPocketApplicationDelegate.getInstance().getString(R.string.book_order_validate_err);
        } else {
            return context.getString(R.string.book_order_validate_err);
        }
    }

    /**
     * Buys with credits in one request: the book id goes as a string with the session key and app
     * version. No order id is created or cached, and unlike startVerifyOrder no broadcast is sent.
     */
    @Override
    public void startPayByCredit() {
        mPurchaseView.showLoading();
        String mDeviceUniqueCode = DeviceUniqueUtil.getDeviceUniqueInfo(mPurchaseView.context());
        mSubscriptions.add(EPocketHttpService.getEPocketApi()
                .requestBuyBookWithCredit(String.valueOf(detailInfo.getId()), mDeviceUniqueCode, UserRepository.getInstance().getSessionKey(), AppUtils.getVersionName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseNewBean>() {
                    @Override
                    public void call(BaseNewBean baseBean) {
                        mPurchaseView.hideLoading();
                        if (baseBean.isResult()) {
                            mPurchaseView.showPaySuccess(mPurchaseView.context().getString(R.string.book_exchange_success));
                            BookPaidInfo bookPaidInfo = (BookPaidInfo) baseBean.getObj();
                            if (bookPaidInfo != null) {
                                mPurchaseView.showPaidShare(bookPaidInfo.getShare());
                            }

                        } else {
                            // A refused exchange shows the server's raw reason as a failure.
                            mPurchaseView.showPayFailed(baseBean.getRawReason());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String errMsg = ErrorMessageFactory.create(throwable);
                        mPurchaseView.hideLoading();
                        mPurchaseView.showPayFailed(errMsg);
                    }
                }));

    }

    /**
     * Stores the voucher and recomputes the shown price. Without a voucher, the full price shows
     * and free pay is off. With one, BigDecimal.valueOf works from each double's decimal text, so
     * 0.3 minus 0.1 gives 0.2, where double subtraction gives 0.19999999999999998. Example: price
     * 12.5 with reduce 5 gives 7.5; reduce 20 gives -7.5, which is clamped to 0 and enables free
     * pay.
     */
    @Override
    public void setCurrentVoucher(BookVoucher voucherInfo) {
        mBookVoucher = voucherInfo;
        if (voucherInfo == null) {
            mPurchaseView.showPayment(detailInfo.getCuPrice());
            mPurchaseView.showFreePayEnable(false);
        } else {
            mPurchaseView.showVoucher(voucherInfo.getReduce());
            // Throws when getCuPrice is null or not a number.
            BigDecimal price=BigDecimal.valueOf(Double.parseDouble(detailInfo.getCuPrice()));
            BigDecimal subtracted=BigDecimal.valueOf(voucherInfo.getReduce());
            double payPrice =price.subtract(subtracted).doubleValue();
            if (payPrice < 0) payPrice = 0;
            mPurchaseView.showPayment(BookUtil.getVoucherMoney(payPrice));
            mPurchaseView.showFreePayEnable(payPrice > 0 ? false : true);
        }
    }

    @Override
    public BookDetailInfo getBookDetailInfo() {
        return detailInfo;
    }

    @Override
    public BookVoucher getBookVoucher() {
        return mBookVoucher;
    }

    /**
     * Fetches the user's credit balance; credit payment is offered when it covers the book's
     * credit price. For example, 300 against 250 gives true and 200 against 250 gives false.
     * Errors are only printed, and no credit info is shown.
     */
    private void getTotalCredit() {
        mSubscriptions.add(EPocketHttpService.getEPocketApi().getTotalCredit(UserRepository.getInstance().getSessionKey())
                .lift(new OperatorNewRequestMap<UserCredit>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserCredit>() {
                    @Override
                    public void call(UserCredit userCredit) {
                        int totalCredit = userCredit.getCredits();
                        mPurchaseView.showCreditInfo(totalCredit, totalCredit >= detailInfo.getCredits());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }


    /**
     * The view's context is cast to Activity, so it must be one. Result parses the raw string, and
     * only its status is returned.
     */
    private String getAlipayResult(String orderInfo) {
        PayTask alipay = new PayTask((Activity) mPurchaseView.context());
        String result = alipay.pay(orderInfo, true);
        Result resultObj = new Result(result);
        String resultStatus = resultObj.resultStatus;
        return resultStatus;
    }

    /**
     * Maps a non-success status to a message; any unlisted status, null included, gets the same
     * text as 4000.
     */
    private String getAlipayErrorInfo(String resultStatus) {
        String notifyString;
        if (TextUtils.equals(resultStatus, "8000")) {
            notifyString = "订单正在处理中";
        } else if (TextUtils.equals(resultStatus, "4000")) {
            notifyString = "订单支付失败";
        } else if (TextUtils.equals(resultStatus, "6001")) {
            notifyString = "用户中途取消支付";
        } else if (TextUtils.equals(resultStatus, "6002")) {
            notifyString = "订单支付过程中网络连接出错";
        } else {
            notifyString = "订单支付失败";
        }
        return notifyString;
    }


}
