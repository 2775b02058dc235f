/*
 * Loads VIP tip data from the network and tells the banner view to show or hide it. It loads again
 * whenever one of three local broadcast actions arrives. start() runs the first load and then
 * registers the broadcast listener. Every subscription goes into one CompositeSubscription, and
 * destroy() unsubscribes all of them at once.
 */
package com.obleren.epocket.features.book.buy.vip.banner;

import android.text.TextUtils;

import com.Dordara.util.ExceptionUtil;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.LogUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Description : VipBannerView的Presenter
 *
 */
public class VipBannerPresenter implements VipBannerContract.Presenter {

	private final VipBannerContract.View mView;

	/**
	 * Holds the fetch subscriptions and the broadcast subscription. After destroy() unsubscribes
	 * it, a CompositeSubscription unsubscribes anything added later at once, so late reloads never
	 * reach the view.
	 */
	private final CompositeSubscription mSubscriptions;

	/**
	 * 构造函数
	 *
	 * @param view
	 */
	public VipBannerPresenter(VipBannerContract.View view) {

		mView = view;
		mSubscriptions = new CompositeSubscription();
	}

	@Override
	public void start() {
		loadData();
		registerVipSuccessListener();
	}

	private void loadData() {
		// The request runs on the io scheduler and results arrive on the main thread, because both
		// callbacks change views.
		mSubscriptions.add(EPocketHttpService.getVipApi()
				.getVIPTips()
				.lift(new OperatorNewRequestMap<>())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new Action1<VIPTips>() {
							@Override
							public void call(VIPTips VIPTips) {
								// Tips are shown only when there is a non-empty description; a
								// null result or an empty desc hides the banner instead.
								if (VIPTips != null && !TextUtils.isEmpty(VIPTips.getDesc())) {
									mView.showTips(VIPTips);
								} else {
									mView.hideTips();
								}
							}
						},
						new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								// A failed request hides the banner rather than leaving old tips
								// visible, and then reports the error.
								mView.hideTips();
								ExceptionUtil.reportException(throwable);
							}
						})
		);
	}

	/**
	 * 成功开通VIP时进行重新载入提示
	 */
	private void registerVipSuccessListener() {
		// Any of the three listed actions triggers a fresh loadData(), and each reload adds one
		// more subscription to the composite. mView.context() is called here, so the view must be
		// able to give its Context by the time start() runs.
		mSubscriptions.add(
				RxLocalBroadReceiver.fromBroadcast(mView.context(),
						"xsl.epocket.vip.PAYED",
						IntentConstants.ACTION_LOGIN_STATUS_CHANGED,
						"com.Aprocotforest.ACTION_LOGIN_OUT")
						.subscribe(new Action1<RxLocalBroadReceiver.IntentWithContext>() {
							@Override
							public void call(RxLocalBroadReceiver.IntentWithContext intentWithContext) {
								loadData();
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								// An error on the broadcast stream is logged and then also leads
								// to a reload.
								LogUtil.d(throwable, "VIP开通异常");
								loadData();
							}
						})
		);
	}

	@Override
	public void destroy() {
		mSubscriptions.unsubscribe();
	}
}
