/*
 * Pairs the purchase screen with its presenter. The presenter drives View methods to show price,
 * voucher, credits, loading and outcomes. The View forwards the user's choice of Alipay, WeChat,
 * credits or a voucher to the Presenter. The View's Context must be an Activity, because the
 * presenter casts it for the Alipay task.
 */
package com.obleren.epocket.features.book.buy.purchase;

import android.content.Context;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.features.book.buy.voucher.BookVoucher;

public class PurchaseBookContract {
	public interface View extends BaseView<Presenter> {

		void showCreditInfo(int usableCredits, boolean canUseCredit);

		void showVoucher(double price);

		void hideVoucherInfo();

		void showPayment(String price);

		void showPaySuccess(String tips);

		void showPayFailed(String tips);

		void showPaidShare(BookPaidShare shareInfo);

		void showPurchaseView(boolean show);

		/**
		 * Receives true when a voucher covers the whole price, so the payable amount is 0.
		 */
		void showFreePayEnable(boolean isFree);

		void showLoading();

		void hideLoading();

		Context context();

        void destroy();
	}

	public interface Presenter extends BasePresenter {
        void startPayByAli();

        void startPayByWeChat();

        void doCancelPay();

        void doVerifyOrderToServer();

        void startPayByCredit();

		void setCurrentVoucher(BookVoucher bookVoucher);

        BookDetailInfo getBookDetailInfo();
        
        BookVoucher getBookVoucher();
    }

}
