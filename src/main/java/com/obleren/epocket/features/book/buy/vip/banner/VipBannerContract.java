/*
 * Pairs the VIP banner view and its presenter: the view supplies a Context and shows or hides
 * tips, and the presenter adds nothing beyond BasePresenter.
 */
package com.obleren.epocket.features.book.buy.vip.banner;

import android.content.Context;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

/**
 * Description : VipBannerView的契约接口
 *
 */
public class VipBannerContract {

	public interface View extends BaseView<Presenter> {
		Context context();

		void showTips(VIPTips tips);

		void hideTips();

		void destroy();
	}

	public interface Presenter extends BasePresenter {
	}
}
