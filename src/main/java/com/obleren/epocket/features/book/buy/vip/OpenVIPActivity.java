/*
 * Screen for buying VIP membership, with an optional entry to buy just the current book. The book
 * arrives as an intent extra and may be absent. Each pay button first checks network and login.
 * VIP payments go through the presenter, and WeChat outcomes arrive as EventBus events. A
 * single-book purchase opens PurchaseBookWindow. After either kind of success the book is
 * downloaded if it is not stored locally, then the screen closes.
 */
package com.obleren.epocket.features.book.buy.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Drarorel.R;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.util.Log;
import com.Dordara.util.ToastUtils;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.WXPayResultInfo;
import com.obleren.epocket.features.book.buy.purchase.PurchaseBookWindow;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.TextViewUtils;
import com.obleren.epocket.widget.EPocketProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OpenVIPActivity extends EPocketBaseActivity implements OpenVIPContract.View {

    private static final String KEY_BOOK_DETAIL_INFO = "KEY_BOOK_DETAIL_INFO";

    @Bind(R.id.tv_buy_single_book)
    TextView tvBuySingleBook;
    @Bind(R.id.fv_vip_prices_container)
    FrameLayout vipPricesContainer;

    private OpenVIPContract.Presenter presenter;

    private EPocketProgressDialog mProgressDialog;

    /**
     * bookDetailInfo may be null; the overload without a book passes null, which leaves the
     * single-book price text empty and disables the single-book dialog.
     */
    public static void go(Context context, BookDetailInfo bookDetailInfo) {
        Intent intent = new Intent(context, OpenVIPActivity.class);
        intent.putExtra(KEY_BOOK_DETAIL_INFO, bookDetailInfo);
        context.startActivity(intent);
    }

    public static void go(Context context) {
        go(context, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so WeChat results are received for the
        // activity's whole lifetime.
        EventBus.getDefault().register(this);
        setContentView(R.layout.open_vip_activity);
        TextViewUtils.setTextAndVisibility(tvBuySingleBook, getTextForBuySingleBook());
        // Unlike PurchaseBookWindow, setPresenter only stores the presenter, so start() must be
        // called explicitly afterwards.
        setPresenter(new OpenVIPMemberPresenter(this, this));
        presenter.start();
    }

    private String getTextForBuySingleBook() {
        String singleBookPrice = getSingleBookPrice();
        // Yields "" when there is no book or no price, and otherwise the formatted buy-single-book
        // text.
        return TextUtils.isEmpty(singleBookPrice) ? "" : getString(R.string.buy_single_book, singleBookPrice);
    }

    @OnClick({R.id.tv_pay_with_alipay, R.id.tv_pay_with_wxpay, R.id.tv_buy_single_book})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_pay_with_alipay:
                if (!isPayConditionUnavailable()) {
                    presenter.startAliPay();
                }
                break;
            case R.id.tv_pay_with_wxpay:
                if (!isPayConditionUnavailable()) {
                    presenter.startWeChatPay();
                }
                break;
            case R.id.tv_buy_single_book:
                if (!isPayConditionUnavailable()) {
                    showSingleBookPayWindow();
                    Analyzer.trackClickForPayPageSingleBookBuyButton();
                }
                break;
        }
    }

    /**
     * Returns true and reacts when payment cannot proceed. The network is checked first and shows
     * a toast. If the user is logged out, the login-dialog source is recorded and the login dialog
     * opens. Only a connected, logged-in user gets false.
     */
    private boolean isPayConditionUnavailable() {
        boolean unavailable = true;
        if (AppUtils.isNetworkUnavailable()) {
            ToastUtils.showToast(R.string.error_tip_no_network);
        } else if (!UserRepository.getInstance().isLogin()) {
            Analyzer.currentSourceForLoginBox = "图书详情页";
            EpocketUserManageConstantDialog.unLoginNewDialogByBook(OpenVIPActivity.this);
        } else {
            unavailable = false;
        }
        return unavailable;
    }

    private void showSingleBookPayWindow() {
        PurchaseBookWindow window = PurchaseBookWindow.newInstance();
        final BookDetailInfo bookDetailInfo = getBookDetailInfo();
        // With no book in the intent, clicking the single-book button does nothing after the
        // checks pass.
        if (bookDetailInfo != null) {
            window.show(getSupportFragmentManager(), bookDetailInfo, new PurchaseBookWindow.OnBookPayCallback() {
                @Override
                public void onPaySuccess() {
                    // 本地没有该书时下载
                    String localFile = BookUtil.getLocalBookPath(bookDetailInfo.getId());
                    if (TextUtils.isEmpty(localFile)) {
                        // bookDetailInfo转换成独立书籍
                        bookDetailInfo.setChargeTypeSingle();
                        BookUtil.downloadBook(OpenVIPActivity.this, bookDetailInfo);
                    }
                    finish();
                }

                @Override
                public void onPayFailed(String errMsg) {
                    ToastUtils.showToast(errMsg);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        // The presenter is checked for null before destroy, in case onCreate did not get as far as
        // creating it.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public Activity activity() {
        return this;
    }

    @Override
    public void showLoading() {
        if (mProgressDialog == null) {
            mProgressDialog = EPocketProgressDialog.newInstance();
        }
        mProgressDialog.show(getSupportFragmentManager());
    }

    @Override
    public void hideLoading() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    @Override
    public void showNetworkErrorView() {
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button restarts the presenter, running the same load that onCreate
                // started.
                presenter.start();
            }
        });
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showLoadMoreError() {

    }

    @Override
    public void showPaySuccess(String msg) {
        hideLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(msg);
        }

        // 有书籍信息且本地没有该书时下载
        final BookDetailInfo bookDetailInfo = getBookDetailInfo();
        if (bookDetailInfo == null) {
            finish();
        } else {
            String localFile = BookUtil.getLocalBookPath(bookDetailInfo.getId());
            if (TextUtils.isEmpty(localFile)) {
                // bookDetailInfo转换成VIP书籍
                bookDetailInfo.setChargeTypeVip();
                BookUtil.downloadBook(OpenVIPActivity.this, bookDetailInfo);
            }
            finish();
        }
    }

    @Override
    public void showPayFailed(String msg) {
        hideLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(msg);
        }
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        // Only VIP order results are handled here; single-book order results are left to
        // PurchaseBookWindow.
        if ("EVENT_BOOK_WX_PAY_RESULT".equals(event.getEventName())) {
            WXPayResultInfo wxPayResultInfo = (WXPayResultInfo) event.getData();
            if (wxPayResultInfo.isVIPOrderType()) {
                handleWXPayErrCodeForVIPOrder(wxPayResultInfo);
            }
        }
    }

    private void handleWXPayErrCodeForVIPOrder(WXPayResultInfo wxPayResultInfo) {
        int errCode = wxPayResultInfo.getRespErrCode();
        Log.d(OpenVIPActivity.class.getSimpleName(), String.valueOf(errCode));
        // Code 0 asks the presenter to verify the VIP order, and -1 shows a toast with the code.
        // For -2 only the cancellation toast is shown, with no presenter call, unlike the
        // single-book window. Other codes are only logged.
        switch (errCode) {
            case 0:

                presenter.verifyVIPOrder();

                break;
            case -1:
                ToastUtils.showToast("错误码：" + String.valueOf(errCode));
                break;
            case -2:
                ToastUtils.showToast("用户中途取消支付");
                break;

        }
    }

    @Override
    public void showPriceListView(VIPInfo vipInfo) {
        // Old views are removed first, so calling this again replaces the price list rather than
        // stacking a second one.
        vipPricesContainer.removeAllViews();
        PriceListView priceListView = new PriceListView(context());
        priceListView.setDate(vipInfo.getPriceList(), presenter);
        vipPricesContainer.addView(priceListView);
    }

    @Override
    public void showTitle(String title) {
        setMyTitle(title);
    }

    @Override
    public void setPresenter(OpenVIPContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analyzer.identifyUser();
    }

    private String getSingleBookPrice() {
        BookDetailInfo bookDetailInfo = getBookDetailInfo();
        return bookDetailInfo == null ? "" : bookDetailInfo.getCuPrice();
    }

    private BookDetailInfo getBookDetailInfo() {
        // Reads the book from the intent each time, so the result is null whenever the activity
        // was started without one.
        return (BookDetailInfo) getIntent().getSerializableExtra(KEY_BOOK_DETAIL_INFO);
    }
}
