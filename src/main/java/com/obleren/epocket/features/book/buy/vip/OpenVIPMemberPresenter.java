/*
 * Runs the VIP purchase screen: `start` loads the price list and title, and `PriceListView`
 * reports the chosen price id through `setCheckedVipPriceId`. `startAliPay` and `startWeChatPay`
 * each create a server order for that id, persist its order id in `EPocketStorage` and launch the
 * matching pay SDK. After a successful Alipay result, `verifyVIPOrder` checks the cached order
 * with the server, stores the returned expiration and status in `EPocketUserStorage`, clears the
 * cached id and broadcasts `VIP_PAYED_SUCCESS`. The load and both pay pipelines are collected in
 * one `CompositeSubscription` that `destroy` cancels.
 */
package com.obleren.epocket.features.book.buy.vip;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.Dordara.util.ExceptionUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.AlipayException;
import com.obleren.epocket.features.book.buy.WXPayResultInfo;
import com.obleren.epocket.features.book.buy.WeChatPayInfo;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.EPocketPayUtils;
import com.obleren.epocket.utils.Preconditions;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OpenVIPMemberPresenter implements OpenVIPContract.Presenter {

    /**
     * Compared with the string the Alipay SDK returns; any other value becomes an
     * `AlipayException` whose message comes from `EPocketPayUtils.getAliPayErrorInfo`.
     */
    private static final String RESULT_ALI_PAY_SUCCESS = "9000";
    /**
     * vip 支付后发送的通知
     */
    public static final String VIP_PAYED_SUCCESS = "xsl.epocket.vip.PAYED";

    private final OpenVIPContract.View mOpenVIPView;
    /**
     * Holds the price-list load and both payment pipelines so `destroy` cancels them in one call.
     */
    private final CompositeSubscription mSubscriptions;
    private final IWXAPI wxAPI;

    /**
     * Stays 0, the int default, until `setCheckedVipPriceId` runs; both pay methods send whatever
     * value it holds.
     */
    private int vipPriceId;
    private Activity activity;

    public OpenVIPMemberPresenter(OpenVIPContract.View openVIPView, Activity activity) {
        // The registered API instance is kept for the whole presenter life and is reused by
        // `startWeChatPay` for both the availability check and the SDK call.
        wxAPI = WXAPIFactory.createWXAPI(openVIPView.context(), null);
        this.activity = activity;
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");

        Preconditions.checkNotNull(openVIPView);
        mOpenVIPView = openVIPView;
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {
        loadPriceList();
    }

    @Override
    public void destroy() {
        // An RxJava 1 `CompositeSubscription` stays unsubscribed, so anything added later, such as
        // from a second `start`, is cancelled at once; the presenter is not reusable after this.
        mSubscriptions.unsubscribe();
    }

    private void loadPriceList() {
        mOpenVIPView.showLoading();
        // The request runs on the io scheduler and results come back on the main thread, so the
        // view calls in both callbacks are made from the UI thread.
        mSubscriptions.add(EPocketHttpService.getVipApi().getVIPInfo()
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VIPInfo>() {
                               @Override
                               public void call(VIPInfo vipInfo) {
                                   mOpenVIPView.hideLoading();
                                   mOpenVIPView.hideNetworkErrorView();

                                   // A null body only hides the loading and error views, leaving
                                   // the screen without a price list or title.
                                   if (null != vipInfo) {
                                       mOpenVIPView.showPriceListView(vipInfo);
                                       showTitleByVipStatus(vipInfo);
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   mOpenVIPView.hideLoading();

                                   // Connectivity failures get the dedicated network error view,
                                   // and all other errors show a message built by
                                   // `ErrorMessageFactory`.
                                   if (throwable instanceof NetworkConnectionException) {
                                       mOpenVIPView.showNetworkErrorView();
                                   } else {
                                       mOpenVIPView.showError(ErrorMessageFactory.create(throwable));
                                   }
                               }
                           }
                ));
    }

    private void showTitleByVipStatus(VIPInfo vipInfo) {
        int vipStatus = vipInfo.getVipStatus();
        // Users who have not opened VIP see the "开通VIP" title, and every other status gets the
        // renewal title "VIP续费".
        if (BookUtil.isNotOpenedVIP(vipStatus)) {
            mOpenVIPView.showTitle("开通VIP");
        } else {
            mOpenVIPView.showTitle("VIP续费");
        }
    }

    @Override
    public void setCheckedVipPriceId(int vipPriceId) {
        this.vipPriceId = vipPriceId;
    }

    @Override
    public void startAliPay() {
        mOpenVIPView.showLoading();

        // The click is tracked with the selected price id before the order request starts, so
        // failed orders are counted too.
        Analyzer.trackClickForPayPageVIPPayButton(vipPriceId);

        // Both maps run off the main thread, so the blocking SDK call in the second map does not
        // stall the UI; only the final result is delivered on the main thread.
        mSubscriptions.add(EPocketHttpService.getVipApi().createOrderForAliPay(vipPriceId)
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .map(new Func1<VIPOrderInfoAliPay, String>() {
                    @Override
                    public String call(VIPOrderInfoAliPay vipOrderInfo) {
                        // The order id is persisted before payment starts, so `verifyVIPOrder` can
                        // find it even though it only receives control after the SDK returns.
                        cacheUnpaidOrderId(vipOrderInfo.getOrderId());
                        return vipOrderInfo.getOrderInfo();
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String orderInfo) {
                        return EPocketPayUtils.callAlipaySDK(orderInfo, mOpenVIPView.activity());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String payResult) {
                                   mOpenVIPView.hideLoading();
                                   // `TextUtils.equals` also accepts a null result, which is then
                                   // treated as a failure.
                                   if (TextUtils.equals(RESULT_ALI_PAY_SUCCESS, payResult)) {
                                       verifyVIPOrder();
                                   } else {
                                       // RxJava 1 routes an exception thrown from this `onNext`
                                       // action to the error action below, so a failed payment is
                                       // reported and shown as a pay failure.
                                       throw new AlipayException(EPocketPayUtils.getAliPayErrorInfo(payResult));
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   mOpenVIPView.hideLoading();
                                   ExceptionUtil.reportException(throwable);
                                   mOpenVIPView.showPayFailed(ErrorMessageFactory.create(throwable));
                               }
                           }
                ));
    }

    @Override
    public void startWeChatPay() {
        // Returns silently, without loading or an error message, when `EPocketPayUtils` reports
        // that WeChat Pay cannot be called.
        if (EPocketPayUtils.isCannotCalledWeChatPay(wxAPI)) {
            return;
        }

        mOpenVIPView.showLoading();
        Analyzer.trackClickForPayPageVIPPayButton(vipPriceId);

        // The order request carries the device IP from `AppUtils` along with the price id.
        mSubscriptions.add(EPocketHttpService.getVipApi().createOrderForWeChat(vipPriceId, AppUtils.getIP())
                .lift(new OperatorNewRequestMap<>())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<VIPOrderInfoWeChatPay, WeChatPayInfo>() {
                    @Override
                    public WeChatPayInfo call(VIPOrderInfoWeChatPay vipOrderInfo) {
                        // Loading is hidden as soon as the order arrives; the `observeOn` above
                        // puts this view call on the main thread.
                        mOpenVIPView.hideLoading();
                        cacheUnpaidOrderId(vipOrderInfo.getOrderId());
                        return vipOrderInfo.getOrderInfo();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WeChatPayInfo>() {
                               @Override
                               public void call(WeChatPayInfo payInfo) {
                                   // Unlike the Alipay flow, this subscriber never calls
                                   // `verifyVIPOrder`; it records VIP as the order type in
                                   // `WXPayResultInfo` before launching the SDK.
                                   WXPayResultInfo.setOrderTypeForVIP();
                                   EPocketPayUtils.callWeChatPaySDK(payInfo, wxAPI);
                                   mOpenVIPView.hideLoading();
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   mOpenVIPView.hideLoading();
                                   ExceptionUtil.reportException(throwable);
                                   mOpenVIPView.showPayFailed(ErrorMessageFactory.create(throwable));
                               }
                           }
                ));
    }

    @Override
    public void verifyVIPOrder() {
        mOpenVIPView.showLoading();
        // The cached order id is sent as is, and an empty string is sent when none was stored;
        // `retry(2)` resubscribes on error up to twice, giving at most three attempts.
        EPocketHttpService.getVipApi().verifyPayResultForOrder(getCacheUnpaidOrderId())
                .subscribeOn(Schedulers.io())
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseNewBean>() {
                               @Override
                               public void call(BaseNewBean baseNewBean) {
                                   mOpenVIPView.hideLoading();
                                   // Only a true result is cast to `VIPOrderVerifyResult`; its
                                   // expiration is stored unchanged, in the encrypted form that
                                   // `VIPExpires.isVipValid` later decrypts.
                                   if (baseNewBean.isResult()) {
                                       VIPOrderVerifyResult verifyResult = (VIPOrderVerifyResult) baseNewBean.getObj();
                                       String expiration = verifyResult.getExpiration();
                                       // An empty expiration leaves the earlier stored expiry and
                                       // status untouched, but the cached order id is still
                                       // cleared.
                                       if (!TextUtils.isEmpty(expiration)) {
                                           EPocketUserStorage.getInstance().storeStringValue(
                                                   "KEY_VIP_EXPIRES", expiration);
                                           EPocketUserStorage.getInstance().storeIntValue(
                                                   "KEY_VIP_STATUS", VIPExpires.STATUS_VIP_VALID);
                                       }
                                       removeCacheUnpaidOrderId();
                                   }
                                   // The success message and the broadcast run even when the
                                   // result flag is false, with the server's raw reason passed to
                                   // the view.
                                   mOpenVIPView.showPaySuccess(baseNewBean.getRawReason());
                                   notifyPaySuccess();
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   mOpenVIPView.hideLoading();
                                   mOpenVIPView.showPayFailed(ErrorMessageFactory.create(throwable));
                               }
                           }
                );
    }

    private void notifyPaySuccess() {
        // A local broadcast through the application context reaches only receivers inside this app
        // process.
        LocalBroadcastManager.getInstance(EPocketApplicationDelegate.getInstance()).sendBroadcast(
                new Intent(VIP_PAYED_SUCCESS));
    }

    private void cacheUnpaidOrderId(String orderId) {
        EPocketStorage.getInstance().storeStringValue("KEY_VIP_UN_PAID_ORDER_ID", orderId);
    }

    private String getCacheUnpaidOrderId() {
        // Returns an empty string when no order was cached or after it was cleared.
        return EPocketStorage.getInstance().getStringValue("KEY_VIP_UN_PAID_ORDER_ID", "");
    }

    private void removeCacheUnpaidOrderId() {
        // Clearing writes an empty string instead of deleting the key, which
        // `getCacheUnpaidOrderId` reads the same way as a missing key.
        cacheUnpaidOrderId("");
    }
}
