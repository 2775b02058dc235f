/*
 * A custom FrameLayout that shows a VIP tip banner, driven by a presenter it creates for itself
 * during construction. The banner layout is inflated once and kept detached. showTips fills its
 * two texts and makes it the only child, and hideTips removes every child. Loading starts from a
 * posted Runnable after construction. A click anywhere on the view records analytics with pageName
 * and opens the VIP screen. destroy() must be called to stop the presenter's subscriptions.
 */
package com.obleren.epocket.features.book.buy.vip.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.TextViewUtils;

/**
 * Description : VIP的横条
 *
 */
public class VipBannerView extends FrameLayout implements VipBannerContract.View {
	/**
	 * Kept so that context() can hand the presenter the same Context the view was built with.
	 */
	private Context context;

	private VipBannerContract.Presenter presenter;

	private View banner;

	private TextView tipsDesc;

	private TextView tipsButton;

	private String pageName;


	/**
	 * 构造函数
	 *
	 * @param context
	 */
	public VipBannerView(Context context) {
		this(context,null);
	}

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param attrs
	 */
	public VipBannerView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	public VipBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs,defStyleAttr);
		this.context = context;
		initView();
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.VipBannerView);
		// pageName is read from index 0 of the VipBannerView styleable; attachedToLayout can
		// overwrite it later.
		pageName = a.getString(0);
		a.recycle();
	}

	/**
	 * 创建VipBannerView的实例
	 *
	 * @param context
	 * @return
	 */
	public static VipBannerView newInstance(Context context){
		return new VipBannerView(context);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.vip_banner_container,this);
		// Inflated without a parent so it stays detached until showTips adds it; with a null root,
		// the layout params of its root element are not applied.
		banner = LayoutInflater.from(context).inflate(R.layout.vip_banner_tips,null);
		tipsDesc = (TextView) banner.findViewById(R.id.tips_desc);
		tipsButton = (TextView) banner.findViewById(R.id.tips_button_text);

		// The presenter is set here, before the post below, so the presenter field is filled by
		// the time the posted start() runs.
		setPresenter(new VipBannerPresenter(this));

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Analyzer.trackClickForBookVIPBanner(pageName);
				OpenVIPActivity.go(v.getContext());
			}
		});

		// Deferring start() to the message queue lets the constructor finish before the presenter
		// calls context() and pushes tips into the view.
		post(new Runnable() {
			@Override
			public void run() {
				presenter.start();
			}
		});
	}

	@Override
	public Context context() {
		return context;
	}

	@Override
	public void destroy() {
		presenter.destroy();
	}

	@Override
	public void showTips(VIPTips tips) {
		TextViewUtils.setTextAndVisibility(tipsDesc,tips.getDesc());
		TextViewUtils.setTextAndVisibility(tipsButton,tips.getButtonText());
		// Clearing the children first matters: addView throws if the banner already has a parent,
		// which would happen on a second showTips.
		this.removeAllViews();
		addView(banner);
	}

	@Override
	public void hideTips() {
		this.removeAllViews();
	}

	/**
	 * Toasts are not shown by this view; both overloads do nothing.
	 */
	@Override
	public void showToast(String toastMessage) {}

	@Override
	public void showToast(int res) {}

	@Override
	public void setPresenter(VipBannerContract.Presenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * 将VipBannerView加入到相应的布局中
	 * @param panelRoot
	 * @param pageSource 跳转至OpenVipActivity时,使用该字串来标记页面来源
	 */
	public void attachedToLayout(LinearLayout panelRoot, String pageSource) {
		// Replaces any value taken from XML attributes, so later clicks report this page source.
		pageName = pageSource;
		panelRoot.addView(this);
	}
}
