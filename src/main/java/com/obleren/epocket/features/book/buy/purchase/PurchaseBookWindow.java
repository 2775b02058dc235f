/*
 * Shows a single-book purchase dialog that lets the user pick a voucher, pay by credit, Alipay or
 * WeChat, and reports the outcome to a caller-supplied callback. The caller must use show(), which
 * stores the book and callback before the dialog is created, because initViews dismisses at once
 * when no book is set. initViews binds the views and then creates the presenter, whose start()
 * runs immediately. The presenter drives the view through the contract methods. WeChat results
 * come back as EventBus events that the window receives between onViewCreated and onDestroyView.
 */
package com.obleren.epocket.features.book.buy.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.Dordara.util.Log;
import com.Dordara.util.ToastUtils;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.WXPayResultInfo;
import com.obleren.epocket.features.book.buy.voucher.BookVoucher;
import com.obleren.epocket.features.book.buy.voucher.BookVoucherListActivity;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.Preconditions;
import com.obleren.epocket.widget.EPocketProgressDialog;
import com.obleren.epocket.widget.dialog.EPDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PurchaseBookWindow extends EPDialog implements PurchaseBookContract.View {

    /**
     * Request code for the voucher list screen; the result listener ignores any other code.
     */
    static private final int REQUEST_CODE_SELECT_BOOK_VOUCHER = 1;
    /**
     * Sentinel passed to showVoucher meaning vouchers exist but none is chosen; it is compared
     * against a double, so -1 becomes -1.0.
     */
    static public final int BOOK_VOUCHER_NOT_SELECTED = -1;
    /**
     * Sentinel passed to showVoucher meaning no voucher is available; any other value is treated
     * as an amount to deduct.
     */
    static public final int BOOK_VOUCHER_NONE = 0;
    private OnBookPayCallback mPayCallback;
    private BookDetailInfo mBookDetailInfo;
    private PurchaseBookContract.Presenter mPresenter;
    private EPocketProgressDialog mProgressDialog;
    private View mPanelTicketArea;
    private TextView mTvAlipay;
    private TextView mTvPaymentInfo;
    private TextView mTvWeChatPay;
    private TextView mTvCreditInfo;
    private TextView mTvBuyUseCredit;
    private TextView mTvVoucherInfo;
    /**
     * The voucher currently chosen, passed to the voucher list so it can show the current choice;
     * it is null after the user cancels the selection.
     */
    private BookVoucher mBookVoucher;


    public static PurchaseBookWindow newInstance() {
        PurchaseBookWindow fragment = new PurchaseBookWindow();
        return fragment;
    }


    @Override
    protected void initViews() {
        super.initViews();

        // mBookDetailInfo is set only by show(), so a window created any other way closes without
        // binding views or creating a presenter.
        if (mBookDetailInfo == null) {
            dismiss();
        } else {
            mPanelTicketArea = contentView.findViewById(R.id.panel_ticket_area);
            mTvBuyUseCredit = (TextView) contentView.findViewById(R.id.tv_buy_book_use_credit);
            mTvCreditInfo = (TextView) contentView.findViewById(R.id.tv_book_credit_info);
            mTvVoucherInfo = (TextView) contentView.findViewById(R.id.tv_ticket_use_info);
            mTvPaymentInfo = (TextView) contentView.findViewById(R.id.tv_book_payment);
            mTvAlipay = (TextView) contentView.findViewById(R.id.tv_pay_with_alipay);
            mTvWeChatPay = (TextView) contentView.findViewById(R.id.tv_pay_with_wxpay);

            mPanelTicketArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes the host activity is an EPocketBaseActivity, whose
                    // startActivityForResult overload delivers the result to the listener below.
                    EPocketBaseActivity activity = (EPocketBaseActivity) getActivity();
                    activity.startActivityForResult(BookVoucherListActivity.getStartIntent(getContext(), mPresenter.getBookDetailInfo(), mBookVoucher),
                            REQUEST_CODE_SELECT_BOOK_VOUCHER, new PreferenceManager.OnActivityResultListener() {
                                @Override
                                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                                    boolean handled = true;
                                    // Only a RESULT_OK answer to this window's own request is
                                    // consumed; anything else returns false.
                                    if (requestCode == REQUEST_CODE_SELECT_BOOK_VOUCHER
                                            && resultCode == Activity.RESULT_OK) {
                                        boolean isCancelSelected = data.getBooleanExtra("EXTRA_IS_CANCEL_SELECTED", false);
                                        // A cancelled selection resets the label to the
                                        // not-selected text and clears the voucher in both the
                                        // window and the presenter.
                                        if (isCancelSelected) {
                                            showVoucher(BOOK_VOUCHER_NOT_SELECTED);
                                            mBookVoucher = null;
                                            mPresenter.setCurrentVoucher(null);
                                        } else {
                                            // Choosing a voucher only stores it in the window and
                                            // the presenter; this branch does not update the
                                            // voucher label.
                                            BookVoucher bookVoucher = (BookVoucher) data.getSerializableExtra("EXTRA_SELECTED_BOOK_VOUCHER");
                                            mBookVoucher = bookVoucher;
                                            mPresenter.setCurrentVoucher(bookVoucher);
                                        }
                                    } else {
                                        handled = false;
                                    }
                                    return handled;
                                }
                            });
                }
            });

            mTvAlipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.startPayByAli();
                    // The Alipay and WeChat buttons record the same analytics click, so the two
                    // cannot be told apart in that metric.
                    Analyzer.trackClickForPayPageSingleBookPayButton();
                }
            });

            mTvWeChatPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.startPayByWeChat();
                    Analyzer.trackClickForPayPageSingleBookPayButton();


                }
            });

            mTvBuyUseCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.startPayByCredit();
                }
            });

            // Both setCancelable and setPresenter run only when a book is present; setPresenter
            // also calls start(), so it comes after every view is found.
            setCancelable(true);

            setPresenter(new PurchaseBookPresenter(this, mBookDetailInfo));
        }

    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        // Only WeChat pay results for single-book orders are handled here; results for other order
        // types on the same event name are ignored.
        if ("EVENT_BOOK_WX_PAY_RESULT".equals(event.getEventName())) {
            WXPayResultInfo wxPayResultInfo = (WXPayResultInfo) event.getData();
            if (wxPayResultInfo.isSingleBookOrderType()) {
                handleWXPayErrCode(wxPayResultInfo);
            }
        }
    }

    /**
     * Maps the WeChat response code to an action. For example, 0 asks the presenter to verify the
     * order with the server, -1 shows a toast containing the code, and -2 cancels the pay in the
     * presenter and shows the cancellation toast. Any other code is only logged.
     */
    private void handleWXPayErrCode(WXPayResultInfo wxPayResultInfo) {
        int errCode = wxPayResultInfo.getRespErrCode();
        Log.d(PurchaseBookWindow.class.getSimpleName(), String.valueOf(errCode));
        switch (errCode) {
            case 0:

                mPresenter.doVerifyOrderToServer();

                break;
            case -1:
                ToastUtils.showToast("错误码：" + String.valueOf(errCode));
                break;
            case -2:
                mPresenter.doCancelPay();
                ToastUtils.showToast("用户中途取消支付");
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {// DialogFragment有可能还没产生，或者已消除
            // Sets the dim level behind the dialog to 0.3, where 0 is no dimming and 1 is fully
            // dark.
            android.view.WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.dimAmount = 0.3f; // 背景变暗程度
            getDialog().getWindow().setAttributes(lp);
        }
    }


    /**
     * Entry point for showing the window; the book must not be null, and both fields are set
     * before super.show so that initViews can read them.
     */
    public void show(FragmentManager fragmentManager, BookDetailInfo bookDetailInfo, OnBookPayCallback payCallback) {
        Preconditions.checkNotNull(bookDetailInfo);
        mPayCallback = payCallback;
        mBookDetailInfo = bookDetailInfo;
        super.show(fragmentManager, "Book pay");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.popup_purchase_book;
    }

    @Override
    protected int getMargins() {
        return 0;
    }


    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public void showCreditInfo(int credit, boolean canExchange) {
        if (canExchange) {
            mTvCreditInfo.setVisibility(View.VISIBLE);
            mTvBuyUseCredit.setVisibility(View.VISIBLE);
            mTvCreditInfo.setText(
                    getContext().getString(R.string.tips_book_credit_enough, credit));
        } else {
            mTvCreditInfo.setVisibility(View.VISIBLE);
            mTvBuyUseCredit.setVisibility(View.GONE);
            mTvCreditInfo.setText(
                    getContext().getString(R.string.tips_book_credit_not_enough, credit));

        }
    }

    @Override
    public void showVoucher(double reduce) {
        mTvVoucherInfo.setVisibility(View.VISIBLE);
        mTvVoucherInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.text_sub_title_color));
        if (reduce == BOOK_VOUCHER_NONE) {

            mTvVoucherInfo.setText(getContext().getString(R.string.book_voucher_none));
        } else if (reduce == BOOK_VOUCHER_NOT_SELECTED) {

            mTvVoucherInfo.setText(getContext().getString(R.string.book_voucher_not_selected));
        } else {
            mTvVoucherInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.text_title_color));
            mTvVoucherInfo.setText(getContext().getString(R.string.book_voucher_use, BookUtil.getVoucherMoney(reduce)));
            mBookVoucher = mPresenter.getBookVoucher();
        }
    }

    @Override
    public void hideVoucherInfo() {
        mTvVoucherInfo.setVisibility(View.GONE);
    }

    @Override
    public void showPayment(String paymentInfo) {
        mTvPaymentInfo.setText(paymentInfo);
    }


    @Override
    public void showPaySuccess(String msg) {
        if (mPayCallback != null) {
            mPayCallback.onPaySuccess();
        }
        dismiss();
        hideLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(msg);
        }

    }

    @Override
    public void showPayFailed(String errMsg) {
        if (mPayCallback != null) {
            mPayCallback.onPayFailed(errMsg);
        }
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtils.showToast(errMsg);
        }
    }

    @Override
    public void showPaidShare(BookPaidShare share) {
        if (share != null) {
            EventBus.getDefault().post(new BaseEvent(share));
        }
    }

    @Override
    public void showFreePayEnable(boolean isFreeEnable) {
        if (isFreeEnable) {
            mTvWeChatPay.setVisibility(View.GONE);
        } else {
            mTvWeChatPay.setVisibility(View.VISIBLE);
        }
        mTvAlipay.setText(isFreeEnable ? R.string.free_buy_book : R.string.pay_use_alipay);
    }

    @Override
    public void showLoading() {
        if (mProgressDialog == null) {
            mProgressDialog = EPocketProgressDialog.newInstance();
        }
        EPocketBaseActivity holdAct = (EPocketBaseActivity) getActivity();
        mProgressDialog.show(holdAct.getSupportFragmentManager());
    }

    @Override
    public void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showPurchaseView(boolean isVisible) {
        // contentView may be null before the layout is inflated, in which case the call has no
        // effect.
        if (contentView != null) {
            contentView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void destroy() {
        hideLoading();
        dismiss();
    }

    @Override
    public void setPresenter(PurchaseBookContract.Presenter presenter) {
        mPresenter = presenter;
        mPresenter.start();
    }

    @Override
    public void showToast(String toastMessage) {
        ToastUtils.showToast(toastMessage);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showToast(resId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is paired with the unregister in onDestroyView, so events are received only
        // while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // mPresenter stays null when initViews dismissed early for lack of a book, hence the
        // check.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Callback supplied through show(); success is reported before the window is dismissed, and
     * failure leaves the window open.
     */
    public interface OnBookPayCallback {
        void onPaySuccess();

        void onPayFailed(String errMsg);
    }
}
