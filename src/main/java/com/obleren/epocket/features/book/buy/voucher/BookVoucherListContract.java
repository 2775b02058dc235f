/*
 * Pairs the voucher list screen with its presenter. The presenter adds codes and supplies list
 * rows as an Observable for the list to subscribe to. The view gives a Context and the callbacks
 * the presenter uses to reload the list, show or clear input errors, report selection or
 * cancellation, switch network error display on or off, and show or hide the book store panel.
 */
package com.obleren.epocket.features.book.buy.voucher;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

import java.util.List;

import rx.Observable;

/**
 * 用户兑换券相关的契约类
 *
 */
public class BookVoucherListContract {

	/**
	 * 和UI相关的
	 */
	public interface View extends BaseView<Presenter> {

		/**
		 * Supplies the presenter with a Context for its work.
		 */
		Context context();

		/**
         * 刷新页面
         */
        void reloadListView();

		/**
		 * 隐藏添加兑换码的错误提示
		 */
		void hideAddVoucherFailedTips();

		/**
		 * 展示添加兑换码的错误提示
		 * @param errMsg
		 */
		void showAddVoucherFailedTips(String errMsg);

		/**
		 * 清除输入的兑换券码
		 */
		void clearInputVoucherData();

		/**
		 * 通知兑换券已选中
		 * @param selectedVoucher
		 */
		void notifyVoucherSelected(BookVoucher selectedVoucher);

		/**
		 * 取消当前兑换券的选中和使用
		 */
		void notifyVoucherCancelSelected(BookVoucher cancelVoucher);

		/**
		 * 显示网络错误View,告知用户网络错误
		 */
		void showNetworkErrorView();

        /**
         * 隐藏网络错误View
         */
        void  hideNetworkErrorView();

		/**
		 * true makes the panel that leads to the book store visible, and false removes it from the
		 * layout.
		 */
		void showGoBookStore(boolean show);
	}

	/**
	 * 和逻辑相关的
	 */
	public interface Presenter extends BasePresenter {
		/**
		 * 向服务器添加兑换券并更新列表
		 * @param voucherCode
		 */
		void addVoucher(String voucherCode);

		/**
		 * 获取兑换券列表并更新列表显示
		 * @return
		 */
		Observable<List<CommonDataItem>> getVoucherList();
	}
}
