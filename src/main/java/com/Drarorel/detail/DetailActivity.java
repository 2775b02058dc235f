/*
 * Shows one literature item passed in the launching Intent: onResume reads the serialized
 * Literature under "mainBundle", initLiteratureData decides whether the page must be rebuilt, and
 * InitDataToView fills the title, metadata, attachment views, PDF button and abstract, then
 * records the item as read. The abstract switches between Chinese and English through a floating
 * button whose tag holds the id of its current icon. A long press on the abstract, or the bottom
 * bar's translate button, enters a word translation mode that hides the floating buttons and the
 * bottom bar until the translation helper calls back. A popup list offers share, original link and
 * feedback, and most user actions also log statistics events. Leaving goes through onFinishResult,
 * which either reopens the tab screen or returns the item UID to the caller.
 */
package com.Drarorel.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.ActionBar.ContentDisplayAction;
import com.Drarorel.ActionBar.ContentDisplayAction.OnContentDisplayActionEventListener;
import com.Drarorel.ActionBar.ContentDisplayAction.TextStyle;
import com.Drarorel.ActionBar.ListItemDisplayAction;
import com.Drarorel.ActionBar.ListItemDisplayAction.ListActionItem;
import com.Drarorel.ActionBar.ListItemDisplayAction.OnActionItemClickListener;
import com.Drarorel.ConstantData;
import com.Drarorel.ImageBrowser.ImageBrowserVO;
import com.Drarorel.IntentActService;
import com.Drarorel.LocalSave.SharedPrefer.AppUseStateShareService;
import com.Drarorel.MJAbsBaseActivity;
import com.Drarorel.MJUtils;
import com.Drarorel.R;
import com.Drarorel.TabManagerActivity;
import com.Drarorel.db4o.LiteratureReadDB4oHelper;
import com.Drarorel.detail.DetailBottomFragment.OnDetailBottomFragmentListener;
import com.Drarorel.detail.PDFUtility.PDFState;
import com.Drarorel.detail.TranslateUnderHoneycombUtil.OnTranslateUnderHoneycombListener;
import com.Drarorel.main.Literature;
import com.Drarorel.main.MediaAttach;
import com.Drarorel.share.BaiduSocialShareUtil;
import com.Drarorel.statistic.LiteratureStatisticAgent;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.Drarorel.widgets.ClipboardTextView;
import com.Drarorel.widgets.ImageViewAndTextView;
import com.Drarorel.widgets.ImageViewAndTextView.ImageOnClickListener;
import com.Drarorel.widgets.ObservableScrollView;
import com.Drarorel.widgets.ObservableScrollView.ScrollViewListener;
import com.AlvaTor.Authority.AppNetAuthority.NetAuthority;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.LoadSysSoft;
import com.AlvaTor.Util.AndroidVersionCheckUtils;
import com.AlvaTor.exception.LogUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;

import java.util.ArrayList;
import java.util.List;

/**
 * 文献详细页面
 */
public class DetailActivity extends MJAbsBaseActivity implements
		OnTranslateUnderHoneycombListener, OnDetailBottomFragmentListener,
		OnContentDisplayActionEventListener {
	/**
	 * Set to this activity in onCreate and used as the Context for the helper calls below.
	 */
	private Context mcontext;
	/**
	 * The Intent that started this activity, re-read in each onResume and reused in onFinishResult
	 * either as the result Intent or as the Intent that opens the tab screen.
	 */
	private Intent listIntent = null;

	// 底部按钮layout(DetailBottomFragment)
	private DetailBottomFragment bottomFragment;

	// detail_main的控件
	private ImageView backToTop_button, languageChange_btn;
	private Button pdfBtn;
	private ObservableScrollView scrollview = null;
	private ClipboardTextView title_textview, author_textview, content_textview;

	private TextView magazine_textview, pubtime_textview, review_textview,
			check_textview, literaturereference_textview, cnSummary_view;
	private LinearLayout attachlayout, reviewlayout, checklayout,
			literaturereferencelayout, cnSummary_layout;

	private ImageView adview, outlinkview;

	/**
	 * True until the first item has been drawn; together with lastItemUID it lets onResume skip
	 * rebuilding the views when the same item comes back.
	 */
	private boolean ReLoadData = true;
	/**
	 * lastItemUID is the UID last drawn; intentSource is the "intentSource" extra, and a non-null
	 * value (opened from a push, per the comment below) changes the logged events and where the
	 * back action goes.
	 */
	private String lastItemUID = null, intentSource;
	private String itemUID;
	/**
	 * Record which floating buttons were visible when translation mode hid them, so
	 * ReturnNonTranslateState can show exactly those again.
	 */
	private boolean languageState = false, backToTopState = false;

	// 划词翻译
	private TranslateUnderHoneycombUtil trans = null;
	/**
	 * Null until InitDataToView runs; the statistics calls, sharing, the link action and the
	 * language toggle all read this field.
	 */
	private Literature literature;

	// 字体显示设置
	private ContentDisplayAction contentDisplayAction;
	// 更多建List显示
	private ListItemDisplayAction listItemDisplayAction;
	/**
	 * Action ids for the popup list; onItemClick switches on these same values, so each added item
	 * must use one of them.
	 */
	private static final int ListActionItem_Share = 0;
	private static final int ListActionItem_Link = 1;
	private static final int ListActionItem_FeedBack = 2;

	/**
	 * Shared helper used for filling optional sections, loading ads, filtering the abstract before
	 * HTML parsing and scrolling to the top.
	 */
	private DetailActDataUtil dadu;

	/**
	 * Request code for the browser activities started from here; onActivityResult matches it to
	 * keep the page from being rebuilt.
	 */
	public static final int NEXTACTIVITYCODE = 1;

	// 没有摘要
	private static final int DESCRIPTION_TYPE_NULL = 0;
	// 中英文摘要
	private static final int DESCRIPTION_TYPE_BOTH = 1;
	// 只有中文摘要
	private static final int DESCRIPTION_TYPE_CHN = 2;
	// 只有英文摘要
	private static final int DESCRIPTION_TYPE_ENG = 3;

	/**
	 * Calls the base class's onStaticCreate instead of super.onCreate, registers the activity in
	 * CloseActivityClass.activityList, then builds the views; the item data itself is bound later,
	 * in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		CloseActivityClass.activityList.add(this);
		this.mcontext = DetailActivity.this;
		dadu = new DetailActDataUtil();
		initView();
	}

	private void initView() {
		// Inflated into mainlayout, an inherited container; the later findViewById calls on the
		// activity only find these views once this addView has attached them.
		View mainView = LayoutInflater.from(mcontext).inflate(
				R.layout.detail_main, null);
		mainlayout.addView(mainView);
		// 修改导航条的默认样式

		navigationBarLayout.setBackgroundColor(getResources().getColor(
				R.color.mupdf_main_title_bg));
		top_textview.setText("");
		top_textview.setTextColor(Color.BLACK);

		// leftButton, rightButton, navigationBarLayout and top_textview are inherited; here the
		// left button acts as back and the right one opens the font size popup, both handled by
		// mainBtnListener.
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.detail_navigate_btn_bg));
		leftButton.setImageResource(R.drawable.detail_navigate_back_btn);
		rightButton.setImageResource(R.drawable.detail_navigate_font_btn);
		rightButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.detail_navigate_btn_bg));
		rightButton.setVisibility(View.VISIBLE);
		// 初始化底部布局
		bottomFragment = (DetailBottomFragment) getSupportFragmentManager()
				.findFragmentById(R.id.detail_main_bottom_fragment_layout);

		backToTop_button = (ImageView) mainView
				.findViewById(R.id.detail_main_float_totop_view);
		// 中英文切换按钮
		languageChange_btn = (ImageView) mainView
				.findViewById(R.id.detail_main_float_language_view);
		// The tag stores the resource id of the icon now shown; LanguageChangeToView switches on
		// it, so icon and tag must always be changed together.
		languageChange_btn.setImageResource(R.drawable.float_english_bg);
		languageChange_btn.setTag(R.drawable.float_english_bg);

		scrollview = (ObservableScrollView) mainView
				.findViewById(R.id.detail_main_scrollview);
		scrollview.setSelected(false);
		scrollview.setFocusable(false);

		languageChange_btn.setOnClickListener(mainBtnListener);
		backToTop_button.setOnClickListener(mainBtnListener);
		leftButton.setOnClickListener(mainBtnListener);
		rightButton.setOnClickListener(mainBtnListener);

		// 字体显示设置
		contentDisplayAction = new ContentDisplayAction(mcontext);
		contentDisplayAction.setmContentDisplayActionListener(this);

		// These views are looked up on the activity rather than on mainView, which works because
		// mainView is already attached to mainlayout.
		title_textview = (ClipboardTextView) findViewById(R.id.detailcontent_main_titleview);
		title_textview.setMovementMethod(LinkMovementMethod.getInstance());
		author_textview = (ClipboardTextView) findViewById(R.id.detailcontent_main_authorview);
		author_textview.setMovementMethod(LinkMovementMethod.getInstance());
		magazine_textview = (TextView) findViewById(R.id.detailcontent_main_magazineview);
		pubtime_textview = (TextView) findViewById(R.id.detailcontent_main_pubtimeview);

		reviewlayout = (LinearLayout) findViewById(R.id.detailcontent_main_reviewlayout);
		review_textview = (TextView) findViewById(R.id.detailcontent_main_reviewview);
		pdfBtn = (Button) findViewById(R.id.detailcontent_main_pdf_btn);
		attachlayout = (LinearLayout) findViewById(R.id.detailcontent_main_attachlayout);
		content_textview = (ClipboardTextView) findViewById(R.id.detailcontent_main_contentview);
		content_textview.setMovementMethod(LinkMovementMethod.getInstance());
		// 判断当前系统版本
		if (AndroidVersionCheckUtils.hasHoneycomb()) {
			// setTextIsSelectable exists only from API 11, hence the Honeycomb guard; older
			// systems rely on the TranslateUnderHoneycombUtil mode for picking words instead.
			content_textview.setTextIsSelectable(true);
			title_textview.setTextIsSelectable(true);
			author_textview.setTextIsSelectable(true);
		}

		// The out-link icon and the ad start hidden; the attachment methods make them visible only
		// when the item has matching attachments.
		outlinkview = (ImageView) findViewById(R.id.detailcontent_main_outlinkview);
		outlinkview.setVisibility(View.GONE);
		adview = (ImageView) findViewById(R.id.detailcontent_main_adview);
		adview.setVisibility(View.GONE);

		check_textview = (TextView) findViewById(R.id.detailcontent_main_checkview);
		checklayout = (LinearLayout) findViewById(R.id.detailcontent_main_checklayout);
		literaturereference_textview = (TextView) findViewById(R.id.detailcontent_main_literaturereferenceview);
		literaturereferencelayout = (LinearLayout) findViewById(R.id.detailcontent_main_literaturereferencelayout);
		cnSummary_view = (TextView) findViewById(R.id.detailcontent_main_chinese_summary_source_view);
		cnSummary_layout = (LinearLayout) findViewById(R.id.detailcontent_main_chinese_summary_source_layout);

		// Screen height in pixels from Display.getHeight, used as the scroll distance past which
		// the back-to-top button appears.
		Display display = getWindowManager().getDefaultDisplay();
		final float screenHeight = display.getHeight();

		scrollview.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView,
					int x, int y, int oldx, int oldy) {
				int currentScrollY = scrollView.getScrollY();
				// Example: on a 1280 pixel tall screen, scrolling to y=1300 shows the button and
				// scrolling back to y=1200 hides it again.
				if (currentScrollY > screenHeight) {
					backToTop_button.setVisibility(View.VISIBLE);
				} else {
					backToTop_button.setVisibility(View.GONE);
				}
			}
		});

		content_textview.setOnLongClickListener(contentLongClicklistener);

		// Applies the saved text size choice once at start; later changes arrive through
		// onTextSizeToggleBtnChanged.
		int textSizeStyle = AppUseStateShareService.getInstance(mcontext)
				.getTextSizeStyle();
		setItemTextSize(textSizeStyle);
		// 初始化List的选项按钮
		listItemDisplayAction = new ListItemDisplayAction(mcontext);
		// Entries are added in display order; each id passed here must match a case in onItemClick
		// below.
		listItemDisplayAction.addActionItem(new ListActionItem(
				ListActionItem_Share, getString(R.string.menu_share),
				getResources().getDrawable(R.drawable.menu_share_btn)));
		listItemDisplayAction.addActionItem(new ListActionItem(
				ListActionItem_Link, getString(R.string.menu_originalLink),
				getResources().getDrawable(R.drawable.menu_link_btn)));
		listItemDisplayAction.addActionItem(new ListActionItem(
				ListActionItem_FeedBack, getString(R.string.menu_feedback),
				getResources().getDrawable(R.drawable.menu_feedback_btn)));
		listItemDisplayAction
				.setOnActionItemClickListener(new OnActionItemClickListener() {
					@Override
					public void onItemClick(ListItemDisplayAction source,
							View currentView, int actionId) {
						switch (actionId) {
						case ListActionItem_Share:
							MJStaticEventUtility.onEvent(mcontext,
									getString(R.string.detailactivity_0_module),
									getString(R.string.detailactivity_0_share));
							// 统计
							LiteratureStatisticAgent.onEvent(mcontext,
									R.string.detailactivity_0_share, literature,
									null);
							(new BaiduSocialShareUtil(DetailActivity.this))
									.ShareLiterature(literature);
							break;
						case ListActionItem_Link:
							// The link and feedback actions need the network; without it a dialog
							// is shown and the method returns before any statistics event is
							// logged.
							if (!CheckInternet.getInstance(mcontext)
									.checkInternet()) {
								CheckInternet.netDialog(mcontext);
								return;
							}
							if (literature != null) {
								// 统计
								MJStaticEventUtility.onEvent(
										mcontext,
										getString(R.string.detailactivity_0_module),
										getString(R.string.detailbottomfragment_0_original));
								LiteratureStatisticAgent.onEvent(
										mcontext,
										R.string.detailbottomfragment_0_original,
										literature,
										null);
								// A fresh local DetailActDataUtil shadows the field here;
								// getParamStr turns the stored full link into the address to open,
								// and a null result skips opening the browser.
								DetailActDataUtil dadu = new DetailActDataUtil();
								String fullLink = dadu
										.getParamStr(literature.getFullLink());
								if (fullLink != null) {
									IntentActService
											.IntentToURLBrowerAct(
													DetailActivity.this,
													0,
													getString(R.string.detailbottomfragment_0_document_original),
													fullLink, NEXTACTIVITYCODE);
								}
							}
							break;
						case ListActionItem_FeedBack:
							if (!CheckInternet.getInstance(mcontext)
									.checkInternet()) {
								CheckInternet.netDialog(mcontext);
								return;
							}
							MJStaticEventUtility.onEvent(mcontext,
									getString(R.string.detailactivity_0_module),
									getString(R.string.detailactivity_0_feedback));
							// 统计
							LiteratureStatisticAgent.onEvent(mcontext,
									R.string.detailactivity_0_feedback,
									literature, null);
							IntentActService.IntentToFeedBackAct(mcontext, null);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Runs on every return to the activity, so the Intent is re-read each time; the local
	 * literature shadows the field, and initLiteratureData decides whether the views are rebuilt.
	 */
	@Override
	protected void onResume() {
		super.onStaticResume(this);
		listIntent = this.getIntent();
		intentSource = listIntent.getStringExtra("intentSource");
		Literature literature = (Literature) listIntent
				.getSerializableExtra("mainBundle");
		if (literature != null) {
			initLiteratureData(literature);
			// 重新设置PDF的状态
			if (pdfBtn != null && pdfBtn.getVisibility() == View.VISIBLE) {
				// Re-evaluated even when the page is not rebuilt, so the button follows whether
				// the PDF file now exists locally for the user.
				setPDFBtnShowState(literature, literature.getAttachList());
			}
			// 文章统计
			int userId = UserInfoShareprefrence.getInstance(mcontext)
					.getUserId();
			// Starts a reading interval for this item and user; onPause closes it with
			// onInterviewEnd.
			LiteratureStatisticAgent.onInterviewStart(this,
					literature.getItemID(), userId);
		}
	}

	/**
	 * 初始化Literature的数据列表
	 * 
	 * @param literature
	 *            文章对象
	 */
	private void initLiteratureData(Literature literature) {
		itemUID = literature.getItemUID();
		// Rebuilds when the UID differs from the last one drawn or while ReLoadData is still set;
		// the same UID with ReLoadData false leaves the views as they are. itemUID must be
		// non-null here, since equals is called on it.
		if (!itemUID.equals(lastItemUID) || ReLoadData) {
			lastItemUID = itemUID;
			InitDataToView(literature);

			// 弹先划词的提示框（第一次）
			AppUseStateShareService usss = AppUseStateShareService
					.getInstance(mcontext);
			boolean transtateUsed = usss.AlreadyTranstatedJudge();
			// The long-click hint toast is shown only on pre-Honeycomb systems and only while the
			// stored state says translation has not been used yet.
			if (!transtateUsed && !AndroidVersionCheckUtils.hasHoneycomb()) {
				Toast.makeText(mcontext,
						getString(R.string.detailactivity_0_longclick),
						Toast.LENGTH_SHORT).show();
			}
			// 来自推送
			if (intentSource != null) {
				// Push-opened pages log an open event and the hour of opening.
				MJStaticEventUtility
						.onEvent(mcontext,
								getString(R.string.detailactivity_0_document_push),
								getString(R.string.detailactivity_0_document_push_open));
				MJStaticEventUtility
						.onEvent(mcontext,
								getString(R.string.detailactivity_0_document_push_open_time),
								MJUtils.getHourByFormat());
			}
			// Cleared after the first draw so later resumes with the same item reuse the existing
			// views.
			ReLoadData = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from a browser started here keeps ReLoadData off, so the onResume that follows
		// only redraws if the item UID changed.
		if (requestCode == NEXTACTIVITYCODE) {
			ReLoadData = false;
		}
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this);
		// Reads the field, so nothing is logged when no item was ever drawn; this pairs with
		// onInterviewStart in onResume.
		if (literature != null) {
			LogUtil.v(mcontext, "onPauseonPauseonPauseonPause");
			int userId = UserInfoShareprefrence.getInstance(mcontext)
					.getUserId();
			LiteratureStatisticAgent.onInterviewEnd(this,
					literature.getItemID(), userId);
		}
	}

	/**
	 * 把文章对象中的值赋给当前活动页面
	 * 
	 * @param literature
	 *            文章对象
	 */
	private void InitDataToView(Literature literature) {
		// itemUID was already set by initLiteratureData, so these lines leave lastItemUID and
		// itemUID both equal to the new item's UID.
		lastItemUID = itemUID;
		// Stored first because the click listeners built below read the field when they fire.
		this.literature = literature;
		itemUID = literature.getItemUID();
		// 标题 - 英文， 中文
		title_textview.setText(literature.getItemName() != null ? literature
				.getItemName() : literature.getItemNamechn());
		// 作者
		author_textview.setText(literature.getAuthor());
		magazine_textview.setText(literature.getItemGroupName());
		pubtime_textview.setText(literature.getShowDate());
		// 文献综述
		dadu.setContentToView(null, reviewlayout, review_textview);
		// 专家审核
		dadu.setContentToView(literature.getAuditor(), checklayout,
				check_textview);
		// 文献参考,文献综述
		dadu.setContentToView(literature.getLiteraturereference(),
				literaturereferencelayout, literaturereference_textview);
		// 广告
		dadu.getAdData(mcontext, adview);

		// Cleared first because the picture, video and sound methods only append views; without
		// this each redraw would stack the previous item's attachment views.
		attachlayout.removeAllViews();
		long attachLoadingTime = System.currentTimeMillis();
		List<MediaAttach> attachlist = literature.getAttachList();
		// 无图片，视频，外部链接
		if (attachlist == null || attachlist.size() == 0) {
			// setPDFBtnShowState runs in both branches, and before setContentViewShow, whose
			// empty-abstract message depends on the button's tag; with no attachments it ends in
			// the search state.
			setPDFBtnShowState(literature, attachlist);
		} else {
			setPDFBtnShowState(literature, attachlist);// 设置PDF按钮显示状态
			// Each of these picks its own attachments by type string through getAttachListByType
			// and ignores the rest.
			setAdAttachShowState(attachlist);// 设置广告显示状态
			setOutLinkAttachShowState(attachlist);// 设置外部链接图标显示状态
			setPicAttachShowState(literature, attachlist);// 设置图片附件显示状态
			setVideoAttachShowState(attachlist);// 设置视频和声音附件显示状态
		}
		// 文章内容
		content_textview.setText(setContentViewShow(literature));
		// 保存阅读记录
		LiteratureReadDB4oHelper literatureReadDB4oHelper = LiteratureReadDB4oHelper
				.getInstance(mcontext);
		// Adds the item to the local read history only if it is not already there, then closes the
		// helper.
		if (!literatureReadDB4oHelper.isExistLiterature(literature)) {
			literatureReadDB4oHelper.saveLiterature(literature);
		}
		literatureReadDB4oHelper.close();
	}

	/**
	 * 设置广告显示状态
	 * 
	 * @param attachlist
	 *            附件List对象
	 */
	private void setAdAttachShowState(List<MediaAttach> attachlist) {
		// Attachments of type "picurl" feed the ad image; only the first one is loaded, and only
		// while the network is up.
		List<MediaAttach> adList = getAttachListByType("picurl", attachlist);
		if (!CheckInternet.getInstance(mcontext).checkInternet()) {
			return;
		}
		if (!adList.isEmpty()) {
			dadu.getSelfAdUrlPic(mcontext, adview, adList.get(0));
		}
	}

	/**
	 * 设置外部链接图标显示
	 * 
	 * @param attachlist
	 *            附件List对象
	 */
	private void setOutLinkAttachShowState(List<MediaAttach> attachlist) {
		List<MediaAttach> outLinkAttachlist = getAttachListByType("url",
				attachlist);
		// Only the first "url" attachment is used; its path is captured now, so the click handler
		// opens that link whenever it is tapped.
		if (outLinkAttachlist.size() > 0) {
			outlinkview.setImageResource(R.drawable.outlink_btn_normal);
			outlinkview.setVisibility(View.VISIBLE);
			final String outLink = outLinkAttachlist.get(0).getAttachpath();
			outlinkview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null path makes the tap do nothing at all, not even log statistics.
					if (outLink != null) {
						MJStaticEventUtility.onEvent(mcontext,
								getString(R.string.detailactivity_0_module),
								getString(R.string.detailactivity_0_link));
						// 统计
						LiteratureStatisticAgent.onEvent(mcontext,
								R.string.detailactivity_0_link, literature,
								null);
						// Started with NEXTACTIVITYCODE so coming back does not rebuild the page.
						IntentActService.IntentToURLBrowerAct(
								DetailActivity.this, null, outLink, NEXTACTIVITYCODE);
					}
				}
			});
		}
	}

	/**
	 * 设置图片附件显示状态
	 * 
	 * @param attachlist
	 *            附件List对象
	 */
	private void setPicAttachShowState(final Literature literature,
			List<MediaAttach> attachlist) {
		List<MediaAttach> picAttachlist = getAttachListByType("image",
				attachlist);
		// Only the first image gets a view; the badge shows the total count, e.g. three images
		// give the multi badge with 3, while a tap on the image opens all three in the image
		// browser.
		if (picAttachlist.size() > 0) {
			MediaAttach mediaAttach = picAttachlist.get(0);
			ImageViewAndTextView picPdvadView = new ImageViewAndTextView(
					mcontext);
			attachlayout.addView(picPdvadView);
			// 设置图片的桌面显示
			picPdvadView.setImageAndTextData(
					reformImageName(mediaAttach.getAttachpath()),
					mediaAttach.getAttachname());
			picPdvadView.setFlagImage(
					picAttachlist.size() > 1 ? R.drawable.showpic_multi
							: R.drawable.showpic_single, picAttachlist.size());
			// 图片附件的点击事件,如果没有网路则提示网络不给力.
			picPdvadView.setImageOnClicklistener(picAttachsOnclickListener(
					literature, picAttachlist));

			// 图片附件布局的点击事件
			picPdvadView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Tapping the surrounding layout only checks the network: no connection shows
					// the net dialog, and a non-Wi-Fi connection with the traffic setting on shows
					// a toast; it never opens the images.
					NetAuthority netAuthor = CheckInternet.getInstance(
							mcontext).JudgeCurrentNetState();
					if (netAuthor.equals(NetAuthority.unNetConnect)) {
						CheckInternet.netDialog(mcontext);
					} else if (!netAuthor.equals(NetAuthority.WifiConnect)) {
						boolean phoneTrafficSettingState = AppUseStateShareService
								.getInstance(mcontext)
								.getPhoneTrafficSettingState();
						System.err.println("phoneTrafficSettingState:"
								+ phoneTrafficSettingState);
						// 判断是否允许通过移动网络下载图片
						if (phoneTrafficSettingState) {
							Toast.makeText(
									mcontext,
									getString(R.string.detailactivity_0_text2),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
	}

	/**
	 * 根据类型得到MediaAttach列表
	 * 
	 * @param currentType
	 *            指定的类型
	 * @param attachlist
	 *            List集合
	 * @return 根据类型筛选的List集合
	 */
	private List<MediaAttach> getAttachListByType(String currentType,
			List<MediaAttach> attachlist) {
		// The probe attachment carries only the type; contains compares it through MediaAttach's
		// equals, and the filtering loop runs only when that reports a match. A null list or no
		// match gives an empty list, never null.
		List<MediaAttach> tempList = new ArrayList<MediaAttach>();
		MediaAttach tempAttach = new MediaAttach();
		tempAttach.setAttachtype(currentType);
		if (attachlist != null && attachlist.contains(tempAttach)) {
			for (MediaAttach mediaAttach : attachlist) {
				String attachtype = mediaAttach.getAttachtype();
				// 当前筛选的类型
				if (attachtype.equals(currentType)) {
					tempList.add(mediaAttach);
				}
			}
		}
		return tempList;
	}

	/**
	 * 设置视频和声音附件显示状态
	 * 
	 * @param attachlist
	 *            附件List对象
	 */
	private void setVideoAttachShowState(List<MediaAttach> attachlist) {
		// Video和Sound附件布局,启动相应播放器
		ImageViewAndTextView[] pdvadViews = new ImageViewAndTextView[attachlist
				.size()];

		// Each drawable is loaded on first use and shared by all views of that kind.
		Drawable videoDraw = null;
		Drawable soundDraw = null;
		int i;
		// video类型附件
		List<MediaAttach> videoList = getAttachListByType("video", attachlist);
		// Video views are appended first, then sound views, all into attachlayout; every one opens
		// its path through videoAttachsOnclickListener.
		for (i = 0; i < videoList.size(); i++) {
			MediaAttach mediaAttach = videoList.get(i);
			pdvadViews[i] = new ImageViewAndTextView(mcontext);
			attachlayout.addView(pdvadViews[i]);
			if (videoDraw == null) {
				videoDraw = getResources().getDrawable(R.drawable.video_pic);
			}
			pdvadViews[i].setImageAndTextData(videoDraw,
					mediaAttach.getAttachname());
			pdvadViews[i]
					.setImageOnClicklistener(videoAttachsOnclickListener(mediaAttach));
		}
		// sound类型附件
		List<MediaAttach> soundList = getAttachListByType("sound", attachlist);
		// Sound attachments use the same player-opening listener as video.
		for (i = 0; i < soundList.size(); i++) {
			MediaAttach mediaAttach = soundList.get(i);
			pdvadViews[i] = new ImageViewAndTextView(mcontext);
			attachlayout.addView(pdvadViews[i]);
			if (soundDraw == null) {
				soundDraw = getResources().getDrawable(R.drawable.sound_pic);
			}
			pdvadViews[i].setImageAndTextData(soundDraw,
					mediaAttach.getAttachname());
			pdvadViews[i]
					.setImageOnClicklistener(videoAttachsOnclickListener(mediaAttach));
		}
	}

	/**
	 * 设置PDF按钮显示状态
	 * 
	 * @param literature
	 *            文章对象
	 * @param attachlist
	 *            附件List对象
	 */
	private void setPDFBtnShowState(Literature literature,
			List<MediaAttach> attachlist) {
		// Four outcomes: no PDF gives SearchPDF; exactly one gives OpenPDF if its file exists
		// locally for this user id and attachment id, else DownLoadAllContent; two or more give
		// MorePDF. PDFUtility sets the button's look and click behaviour for each state.
		List<MediaAttach> pdfMediaAttachList = getAttachListByType("pdf",
				attachlist);
		PDFUtility pdfUtility = PDFUtility.getInstance();
		if (pdfMediaAttachList.isEmpty()) {
			// 搜索PDF
			pdfUtility.setPdfBtnStyleAndEvent(mcontext, pdfBtn, literature,
					PDFState.SearchPDF, pdfMediaAttachList);
		} else if (pdfMediaAttachList.size() == 1) {// 单个PDF 可能没有下载,或者已经下载
			int userId = UserInfoShareprefrence.getInstance(mcontext)
					.getUserId();

			if (pdfUtility.isExistCurrentPdfFile(mcontext, userId,
					pdfMediaAttachList.get(0).getId())) {
				// 已下载，打开PDF
				pdfUtility.setPdfBtnStyleAndEvent(mcontext, pdfBtn, literature,
						PDFState.OpenPDF, pdfMediaAttachList);

			} else {
				// PDF暂时未下载，需要对其下载
				pdfUtility.setPdfBtnStyleAndEvent(mcontext, pdfBtn, literature,
						PDFState.DownLoadAllContent, pdfMediaAttachList);
			}
		} else {
			// 多个PDF
			pdfUtility.setPdfBtnStyleAndEvent(mcontext, pdfBtn, literature,
					PDFState.MorePDF, pdfMediaAttachList);
		}

	}

	/**
	 * 设置文章内容的显示。
	 * 
	 * @param literature
	 *            文章对象
	 * @return 文章内容
	 */
	private Spanned setContentViewShow(Literature literature) {
		String content = null;
		// Besides choosing the text, each case sets the language button's visibility; only the
		// type with both abstracts shows it, and only the two Chinese-bearing types show the
		// source line.
		switch (literature.getDescriptionType()) {
		// 无文本描述
		case DESCRIPTION_TYPE_NULL:
			// 更换英文按钮不显示
			if (!TextUtils.isEmpty(literature.getDescriptionchn())) {
				// Even for the no-abstract type, a non-empty Chinese text is preferred over the
				// English one.
				content = literature.getDescriptionchn();
			} else {
				content = literature.getDescription();
			}
			languageChange_btn.setVisibility(View.GONE);
			break;
		// 中英文都有
		case DESCRIPTION_TYPE_BOTH:
			// Chinese is shown first, matching the initial English icon on the toggle, so the
			// first tap switches to English.
			content = literature.getDescriptionchn();
			languageChange_btn.setVisibility(View.VISIBLE);
			// 中文摘要的来源
			ShowAbsChnSource(literature);
			break;
		case DESCRIPTION_TYPE_CHN:
			content = literature.getDescriptionchn();
			languageChange_btn.setVisibility(View.GONE);
			// 中文摘要的来源
			ShowAbsChnSource(literature);
			break;
		case DESCRIPTION_TYPE_ENG:
			content = literature.getDescription();
			languageChange_btn.setVisibility(View.GONE);
			break;
		// An unknown type leaves content null, so the placeholder below is used.
		default:
			break;
		}
		// Null or empty text is replaced by a placeholder; a non-null tag on pdfBtn selects the
		// variant for items with a PDF, which is why the PDF state is set before this runs.
		if (TextUtils.isEmpty(content)) {
			if (pdfBtn.getTag() != null) {
				// 无摘要时的提示语(有PDF)
				content = getString(R.string.detailactivity_0_text);
			} else {
				// 无摘要时的提示语
				content = getString(R.string.detailactivity_0_text1);
			}
		}
		// The helper's filtered string is parsed as HTML, so the abstract is shown as styled text
		// rather than raw markup.
		return Html.fromHtml(dadu.StrFilterImgByPattern(content));
	}

	/**
	 * 语言转换切换
	 * 
	 * @param article
	 *            文章对象
	 * @param languageImageResId
	 *            当前的切换的语言，为图片资源
	 */
	private void LanguageChangeToView(Literature article, int languageImageResId) {
		// Switches on the tag read from the button, not on a stored language field. Example: the
		// first tap after loading reads float_english_bg, logs "en", shows the English abstract,
		// flips icon and tag to Chinese and hides the Chinese source line.
		if (article != null) {
			switch (languageImageResId) {
			// 切换为英文摘要
			case R.drawable.float_english_bg:
				// 统计,点击切换为英文
				LiteratureStatisticAgent.onEvent(mcontext,
						R.string.detailactivity_0_change, literature, "en");
				content_textview.setText(Html.fromHtml(dadu
						.StrFilterImgByPattern(article.getDescription())));
				languageChange_btn.setImageResource(R.drawable.float_chinese_bg);
				languageChange_btn.setTag(R.drawable.float_chinese_bg);
				// Hidden in English mode; ShowAbsChnSource restores it when switching back to
				// Chinese.
				cnSummary_layout.setVisibility(View.GONE);
				break;
			// 切换为中文摘要
			case R.drawable.float_chinese_bg:
				// 统计,点击切换为中文
				LiteratureStatisticAgent.onEvent(mcontext,
						R.string.detailactivity_0_change, literature, "cn");
				content_textview.setText(Html.fromHtml(dadu
						.StrFilterImgByPattern(article.getDescriptionchn())));
				languageChange_btn.setImageResource(R.drawable.float_english_bg);
				languageChange_btn.setTag(R.drawable.float_english_bg);
				ShowAbsChnSource(article);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 显示中文摘要来源
	 * 
	 * @param literature
	 *            文章对象
	 */
	private void ShowAbsChnSource(Literature literature) {
		// A null or empty source hides the line; otherwise its text is shown.
		if (literature != null) {
			// 中文摘要的来源
			if (literature.getAbschnSource() == null
					|| literature.getAbschnSource().length() == 0) {
				cnSummary_layout.setVisibility(View.GONE);
			} else {
				cnSummary_view.setText(literature.getAbschnSource());
				cnSummary_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 图片附件点击事件
	 * 
	 * @param literature
	 *            文章对象
	 * @param attachs
	 *            图片附件列表
	 * @return 图片点击事件
	 */
	private ImageOnClickListener picAttachsOnclickListener(
			final Literature literature, final List<MediaAttach> attachs) {
		// Order per tap: statistics, then network; no connection shows a dialog, a non-Wi-Fi
		// connection with the traffic setting on shows a toast and stops, and any other case opens
		// the browser with all given images.
		return new ImageOnClickListener() {
			@Override
			public void OnClick(View view) {
				MJStaticEventUtility.onEvent(mcontext,
						getString(R.string.detailactivity_0_module),
						getString(R.string.detailactivity_0_big_img));
				if (attachs != null) {
					NetAuthority netAuthor = CheckInternet.getInstance(
							mcontext).JudgeCurrentNetState();
					if (netAuthor.equals(NetAuthority.unNetConnect)) {
						// 提示网络状态
						CheckInternet.netDialog(mcontext);
					} else {
						if (!netAuthor.equals(NetAuthority.WifiConnect)) {
							boolean phoneTrafficSettingState = AppUseStateShareService
									.getInstance(mcontext)
									.getPhoneTrafficSettingState();
							if (phoneTrafficSettingState) {
								Toast.makeText(
										mcontext,
										getString(R.string.detailactivity_0_text2),
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						getShowPics(literature, attachs);
					}
				}

			}
		};
	}

	/**
	 * 视频附件点击事件
	 * 
	 * @param attach
	 *            MediaAttach 对象
	 * @return 点击事件
	 */
	private ImageOnClickListener videoAttachsOnclickListener(
			final MediaAttach attach) {
		// The attachment is captured when the listener is made; a null path still logs the events
		// but opens nothing.
		return new ImageOnClickListener() {
			@Override
			public void OnClick(View view) {
				MJStaticEventUtility.onEvent(mcontext,
						getString(R.string.detailactivity_0_module),
						getString(R.string.detailactivity_0_video));
				// 统计
				LiteratureStatisticAgent.onEvent(mcontext,
						R.string.detailactivity_0_video, literature, null);
				if (attach.getAttachpath() != null) {
					// Used for both video and sound attachments, since both kinds get this
					// listener.
					LoadSysSoft lss = new LoadSysSoft();
					lss.OpenVideo(mcontext, attach.getAttachpath());
				}
			}
		};
	}

	/**
	 * 调用浏览图片功能
	 * 
	 * @param literature
	 *            文章对象
	 * @param mediaPicPaths
	 *            被浏览的List集合
	 */
	private void getShowPics(Literature literature,
			List<MediaAttach> mediaPicPaths) {
		// Each attachment becomes one ImageBrowserVO holding its address, name and the owning
		// item, kept in list order; a null list shows a load-failed toast instead.
		if (mediaPicPaths != null) {
			List<ImageBrowserVO> imageList = new ArrayList<ImageBrowserVO>();
			for (MediaAttach mediaAttach : mediaPicPaths) {
				ImageBrowserVO imageBrowser = new ImageBrowserVO();
				imageBrowser.setPicUrl(mediaAttach.getAttachpath());
				imageBrowser.setItemName(mediaAttach.getAttachname());
				// 当前的文章对象
				imageBrowser.setObject(literature);
				imageList.add(imageBrowser);
			}
			IntentActService.IntentToImageBrowserAct(DetailActivity.this,
					imageList, 0);
		} else {
			Toast.makeText(mcontext,
					getString(R.string.detailactivity_0_loadimg_failed),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Logs translation use, then picks the helper by API level; returning false leaves the long
	 * click unconsumed, so the view's own long-press handling, such as text selection on newer
	 * systems, still runs.
	 */
	private OnLongClickListener contentLongClicklistener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// 统计
			LiteratureStatisticAgent
					.onEvent(mcontext,
							R.string.detailbottomfragment_0_translate,
							literature, null);
			if (AndroidVersionCheckUtils.hasHoneycomb()) {
				// 用第二种方法进行直接划词翻译
				new TranslateOverHoneycombUtil(DetailActivity.this);
			} else {
				startTranslateModeState(DetailActivity.this,
						content_textview.getText());
			}
			return false;
		}
	};

	/**
	 * One listener for four views, told apart by comparing the clicked view with each field.
	 */
	private OnClickListener mainBtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.equals(leftButton)) {
				// 统计
				MJStaticEventUtility.onEvent(mcontext,
						getString(R.string.detailactivity_0_module),
						getString(R.string.detailactivity_0_back));
				onFinishResult();
			} else if (v.equals(rightButton)) {
				// 统计
				MJStaticEventUtility.onEvent(mcontext,
						getString(R.string.detailactivity_0_module),
						getString(R.string.detailactivity_0_font));
				LiteratureStatisticAgent.onEvent(mcontext,
						R.string.detailactivity_0_font, literature, null);

				contentDisplayAction.show(v);
			} else if (v.equals(backToTop_button)) {
				// 统计
				MJStaticEventUtility.onEvent(mcontext,
						getString(R.string.detailactivity_0_module),
						getString(R.string.detailactivity_0_back_top));
				LiteratureStatisticAgent.onEvent(mcontext,
						R.string.detailactivity_0_back_top, literature, null);
				dadu.scrollToTop(scrollview);

				// 中英文切换
			} else if (v.equals(languageChange_btn)) {
				// 统计
				MJStaticEventUtility.onEvent(mcontext,
						getString(R.string.detailactivity_0_module),
						getString(R.string.detailactivity_0_change));
				// The tag was stored as an int resource id, so it unboxes as Integer here.
				LanguageChangeToView(literature,
						(Integer) languageChange_btn.getTag());
			}
		}
	};

	/**
	 * Back is handled entirely by onFinishResult and returns false without calling super; other
	 * keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onFinishResult();
			result = false;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onFinishResult() {
		// While the translation layout is showing, back only leaves translation mode; a later
		// press leaves the page.
		if (trans != null && trans.isTranslateLayoutVisible()) {
			trans.closeTranslateMode();
		} else {
			// Push-opened pages reuse the same Intent to start TabManagerActivity; otherwise that
			// Intent, with itemUID added when known, is returned with ConstantData.DetailActivity
			// as the result code.
			if (intentSource != null) {
				listIntent.setClass(mcontext, TabManagerActivity.class);
				startActivity(listIntent);
			} else {
				if (itemUID != null) {
					listIntent.putExtra("itemUID", itemUID);
				}
				setResult(ConstantData.DetailActivity, listIntent);
			}
			finish();
		}
	}

	/**
	 * Callbacks from TranslateUnderHoneycombUtil, registered in startTranslateModeState.
	 */
	@Override
	public void AfterIntoTranslateMode() {
		closeNonTranslateState();
	}

	@Override
	public void AfterOutTranslateMode() {
		ReturnNonTranslateState();
	}

	/**
	 * 调取直接划词翻译功能
	 */
	private void startTranslateModeState(Activity activity,
			CharSequence content) {
		// A new helper is built for each entry with the current abstract text; the field keeps it
		// so onFinishResult can close its mode.
		trans = new TranslateUnderHoneycombUtil(activity, content);
		trans.setOntranslateUnderHoneycomblistener(this);
		trans.startTranslateMode();
	}

	/**
	 * 划词翻译模式中
	 */
	private void closeNonTranslateState() {
		// Hides the bottom bar and any visible floating buttons, and removes the long-click
		// listener so a long press cannot start translation again while in the mode.
		bottomFragment.setBottomBarLayoutShow(View.GONE);
		if (languageChange_btn.getVisibility() == View.VISIBLE) {
			languageChange_btn.setVisibility(View.GONE);
			languageState = true;
		}
		if (backToTop_button.getVisibility() == View.VISIBLE) {
			backToTop_button.setVisibility(View.GONE);
			backToTopState = true;
		}
		content_textview.setOnLongClickListener(null);
	}

	/**
	 * 恢复到普通状态
	 */
	private void ReturnNonTranslateState() {
		// Restores the bottom bar, each floating button whose flag was set on entry, and the
		// long-click listener.
		bottomFragment.setBottomBarLayoutShow(View.VISIBLE);
		if (languageState) {
			languageChange_btn.setVisibility(View.VISIBLE);
		}
		if (backToTopState) {
			backToTop_button.setVisibility(View.VISIBLE);
		}
		content_textview.setOnLongClickListener(contentLongClicklistener);
	}

	/**
	 * 获得链接地址末尾图片后缀名
	 * */
	private String getImageNameSuffix(String imageUrl) {
		String suffix = null;
		if (imageUrl != null) {
			// Takes the text after the last dot; with no dot lastIndexOf gives -1, so the whole
			// string is returned.
			suffix = imageUrl
					.substring(imageUrl.lastIndexOf(".") + 1, imageUrl.length());
		}
		return suffix;
	}

	/**
	 * 在图片地址后追加 ".m." 和原后缀
	 * 
	 * @param imageUrl
	 *            链接的地址名
	 * @return 改写后的地址名
	 * */
	private String reformImageName(String imageUrl) {
		// Example: "a/b.png" gives suffix "png" and becomes "a/b.png.m.png"; "abc" without a dot
		// becomes "abc.m.abc"; null stays null.
		String suffix = getImageNameSuffix(imageUrl);
		return imageUrl != null ? imageUrl + ".m." + suffix : imageUrl;
	}

	/**
	 * Called from the bottom fragment's more button; anchors the popup list at the clicked view.
	 */
	@Override
	public void AfterClickMoreBtn(View view) {
		// 打开MORE按钮的弹出框
		listItemDisplayAction.show(view);
	}

	@Override
	public void AfterClickTranslateBtn() {
		// Translation mode starts only when the helper's network check passes.
		if (DetailActDataUtil.checkCurrentInternet(mcontext)) {
			startTranslateModeState(this, content_textview.getText());
		}
	}

	/**
	 * Callback from the font popup created in initView.
	 */
	@Override
	public void onTextSizeToggleBtnChanged(int textSizeStyle) {
		setItemTextSize(textSizeStyle);
	}

	/**
	 * 控制字体大小
	 *
	 */
	private void setItemTextSize(int textSizeStyle) {
		ContentDisplayAction.getTextSizeByContentStyle(textSizeStyle,
				TextStyle.TEXT_TITLE_STYLE);
		// The content size is looked up from the style and applied in sp to the abstract text; the
		// null check covers a call before the view has been found.
		int contentTextSize = ContentDisplayAction.getTextSizeByContentStyle(
				textSizeStyle, TextStyle.TEXT_CONTENT_STYLE);
		if (content_textview != null) {
			content_textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					contentTextSize);
		}
	}
}
