/*
 * Shows one medical case. The id comes from a serialized entity or a string extra, and a
 * MedicalCaseDetailPresenter loads the case and reports back through the view callbacks for
 * loading, network error, detail, authors, keywords and favourite state. Those callbacks store the
 * case and its authors in fields, and setViewData draws the title, author rows, comment and
 * abstract from them. The bottom bar handles favouriting, which needs a login, and sharing, while
 * the top-right popup opens the error-report or feedback pages. Keyword tags open a keyword
 * search, and more than ten are folded behind a "more" label.
 */
package com.Dordara.Medclip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.Drarorel.R;
import com.AlvaTor.CheckInternet;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.clinicalguide.RightTopPopupWindow;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.ToastUtils;
import com.Dordara.view.KeyWordView;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.keywords.KeyWordSearchActivity;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseDetailBean;
import com.obleren.epocket.features.medicalcase.presenter.MedicalCaseDetailContract;
import com.obleren.epocket.features.medicalcase.presenter.MedicalCaseDetailPresenter;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.BottomActionbar;
import com.obleren.epocket.widget.EPocketHtmlView;
import com.obleren.epocket.widget.TagLayout;

import java.util.List;

public class MedclipDetailActivity extends EPocketBaseActivity implements
		View.OnClickListener, MedicalCaseDetailContract.View,
		BottomActionbar.OnViewClickListener {

	/**
	 * Filled by the generated view binder. initView uses it first, so binding must be done before
	 * onCreate calls initView.
	 */
	@Bind(R.id.layout_bottom_detail)
	BottomActionbar ePocketBottomActionbar;

	public static final String CASE_HISTORY_ID = "id_key";

	/**
	 * The case id as a string. It must parse as an int, or onCreate finishes the activity.
	 */
	private String id;

	/**
	 * The full keyword list from the presenter, kept so the "more" click can rebuild every tag.
	 */
	private List<KeyWordItemBean> keyWords;

	private TextView moreKeyWord;

	private LinearLayout layoutKeyWord;

	private TagLayout tagLayout;

	private RelativeLayout loadingLayout;

	private LinearLayout authorListLayout;

	private TextView title, comment;

	private ImageView arrow;

	private Button reloadBtn;

	private TextView commenttag;

	private EPocketHtmlView contentsLayout;

	/**
	 * Authors reported by the presenter; they are only read when setViewData runs.
	 */
	List<MedicalCaseAuthors> authors;

	/**
	 * The case being shown, which is null until showMedicalCaseDetail runs. While it is null,
	 * favourite and share do nothing and the error report falls back to plain feedback.
	 */
	MedicalCaseVo medicalCaseVo;

	private RelativeLayout netErrorLayout;

	/**
	 * 收藏状态<br>
	 * true:已收藏、false：未收藏
	 */
	private boolean isFavourite = false;

	private RightTopPopupWindow rightTopPupoWindow;

	private MedicalCaseDetailContract.Presenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medclipdetail);
		// A serialized entity under "entity_key" takes precedence over the CASE_HISTORY_ID string
		// extra.
		MedclipEntity entity = (MedclipEntity) getIntent()
				.getSerializableExtra("entity_key");
		if (entity != null) {
			id = entity.getId();
		} else {
			id = getIntent().getStringExtra(CASE_HISTORY_ID);
		}
		initView();
		// isDigitsOnly is true for an empty string, and a digit run past the int range, such as
		// "3000000000", also passes it. parseInt throws for both, so the catch closes the
		// activity.
		if ((id != null) && TextUtils.isDigitsOnly(id)) {
			int caseId;
			try {
				caseId = Integer.parseInt(id);
			} catch (NumberFormatException e) {
				finish();
				return;
			}
			// start begins loading, and the presenter answers through the view callbacks below.
			presenter = new MedicalCaseDetailPresenter(this, caseId);
			presenter.start();
		} else {
			finish();
		}
	}

	/**
	 * Logs the page view, then starts the activity with the int id turned into the string extra
	 * that onCreate reads back.
	 */
	public static void go(Context context, int medicalCaseId, String source) {
		Analyzer.trackPageView("page", "病例详情页", "item_nid",
				String.valueOf(medicalCaseId), "source", source);
		Intent intent = new Intent(context, MedclipDetailActivity.class);
		intent.putExtra(CASE_HISTORY_ID, String.valueOf(medicalCaseId));
		context.startActivity(intent);
	}

	/**
	 * Does the same as go but returns the intent for the caller to start.
	 */
	public static Intent getStartIntent(Context context, String id,
			String source) {
		Analyzer.trackPageView("page", "病例详情页", "item_nid", id, "source",
				source);
		Intent intent = new Intent(context, MedclipDetailActivity.class);
		intent.putExtra(CASE_HISTORY_ID, id);
		return intent;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the popup so it is not left showing after the activity leaves the foreground.
		if (rightTopPupoWindow != null && rightTopPupoWindow.isShowing()) {
			rightTopPupoWindow.dismiss();
		}
	}

	private void initView() {
		ePocketBottomActionbar.setOnViewClickListener(this);
		tagLayout = (TagLayout) findViewById(R.id.tag_layout);
		moreKeyWord = (TextView) findViewById(R.id.tv_more_key_word);
		layoutKeyWord = (LinearLayout) findViewById(R.id.layout_more_key_word);
		moreKeyWord.setOnClickListener(this);

		netErrorLayout = (RelativeLayout) findViewById(R.id.activity_medclipdetail_neterrorLayout);
		reloadBtn = (Button) findViewById(R.id.btn_loader);
		reloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presenter.start();
			}
		});
		arrow = (ImageView) findViewById(R.id.activity_medclipdetail_authorlist_arrow);
		arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the expand state: 0 is collapsed and 1 is expanded. The == check
				// works because Integer.valueOf returns the same cached object for 0 each time. A
				// null tag, which occurs before any authors are drawn, takes the collapse branch.
				if (arrow.getTag() == Integer.valueOf(0))// 关闭状态
				{
					// 打开
					arrow.setImageResource(R.drawable.icon_access_d);
					arrow.setTag(Integer.valueOf(1));
					for (int i = 0; i < authorListLayout.getChildCount(); i++) {
						authorListLayout.getChildAt(i)
								.setVisibility(View.VISIBLE);
					}
				} else {
					// 关闭
					arrow.setImageResource(R.drawable.icon_access_r);
					arrow.setTag(Integer.valueOf(0));
					for (int i = 0; i < authorListLayout.getChildCount(); i++) {
						// Collapsing keeps the first author visible, matching how setViewData
						// first draws the rows.
						if (i != 0) {
							authorListLayout.getChildAt(i).setVisibility(
									View.GONE);
						}
					}
				}
			}
		});
		// Assigned after the arrow listener is registered; the listener only reads it when
		// clicked.
		authorListLayout = (LinearLayout) findViewById(R.id.activity_medclipdetail_authorlist);
		title = (TextView) findViewById(R.id.activity_medclipdetail_authorlist_title);
		contentsLayout = (EPocketHtmlView) findViewById(R.id.activity_medclipdetail_authorlist_content);
		comment = (TextView) findViewById(R.id.activity_medclipdetail_authorlist_comment);
		commenttag = (TextView) findViewById(R.id.activity_medclipdetail_authorlist_commenttag);
		loadingLayout = (RelativeLayout) findViewById(R.id.activity_medclipdetail_loadingLayout);
		rightTopPupoWindow = new RightTopPopupWindow(this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.error:
							rightTopPupoWindow.dismiss();
							StatisticsUtil.UMStatistics(
									MedclipDetailActivity.this, "病历详情纠错");
							// With a case loaded, the report needs a network connection and a
							// non-empty case name, and it opens feedback prefilled with that name
							// and the false flag. With no case loaded, it opens plain feedback
							// with the true flag, as the feedback item does.
							if (medicalCaseVo != null) {
								if (!CheckInternet.getInstance(
										MedclipDetailActivity.this)
										.checkInternet()) {
									CheckInternet
											.netDialog(MedclipDetailActivity.this);
									return;
								}
								if (!TextUtils.isEmpty(medicalCaseVo
										.getMedicalName())) {
									String referInfo = "[病例库]"
											+ medicalCaseVo.getMedicalName()
											+ "有错误啦，请修改下吧。具体错误是：";

									EpStatisticsUtility.onEvent(
											MedclipDetailActivity.this,
											"内容页工具栏", "纠错");
									IntentUtil.goFeedBackAct(
											MedclipDetailActivity.this,
											referInfo, false);// 非常规渠道
								}
							} else {
								IntentUtil.goFeedBackAct(
										MedclipDetailActivity.this, "", true);
							}
							break;
						case R.id.feedback:
							IntentUtil.goFeedBackAct(MedclipDetailActivity.this, "",
									true);// 常规渠道
							rightTopPupoWindow.dismiss();
							StatisticsUtil.UMStatistics(
									MedclipDetailActivity.this, "病历详情反馈");
							break;
						default:
							break;
						}

					}
				}, null);
		// Sharing is offered through the bottom bar's onShareClick, so the popup hides its own
		// share entry.
		rightTopPupoWindow.setShareVisible(View.GONE);
	}

	private void handleFavAction() {
		if (medicalCaseVo != null) {
			final int medicalCaseVoId = medicalCaseVo.getId();
			// isFavourite mirrors the last state reported through showFavouriteView. Only adding a
			// favourite is tracked with Analyzer.
			if (isFavourite) {
				presenter.removeMedicalCaseFav(medicalCaseVoId);
			} else {
				Analyzer.trackFavorite("item_type", "病例", "item_nid",
						String.valueOf(medicalCaseVoId), "item_title",
						medicalCaseVo.getMedicalName());
				presenter.addMedicalCaseFav(medicalCaseVoId);
			}
		}
	}

	private void setViewData() {
		if (medicalCaseVo != null) {
			LayoutInflater inflater = getLayoutInflater();
			// Clears old rows so that a repeated detail callback does not duplicate the authors.
			authorListLayout.removeAllViews();
			if (authors != null && authors.size() > 0) {
				for (int i = 0; i < authors.size(); i++) {
					MedicalCaseAuthors author = authors.get(i);
					View view = inflater.inflate(
							R.layout.medclipdetail_author_itemlayout, null);
					TextView name = (TextView) view
							.findViewById(R.id.medclipdetail_author_itemlayout_name);
					TextView address = (TextView) view
							.findViewById(R.id.medclipdetail_author_itemlayout_address);
					name.setText(author.getAuthor());
					address.setText(author.getAuthorUnit());
					// Only the first author starts visible; the arrow reveals the rest.
					if (i == 0) {
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}
					authorListLayout.addView(view);
				}
				arrow.setImageResource(R.drawable.icon_access_r);
				arrow.setTag(Integer.valueOf(0));// 关闭状态
				// The arrow appears only when there is something to expand: three authors show it,
				// and one author hides it.
				if (authors.size() > 1) {
					arrow.setVisibility(View.VISIBLE);
				} else {
					arrow.setVisibility(View.GONE);
				}
			}
			title.setText(medicalCaseVo.getMedicalName());
			// An empty comment hides the comment label.
			if (TextUtils.isEmpty(medicalCaseVo.getComment())) {
				commenttag.setVisibility(View.GONE);
			} else {
				commenttag.setVisibility(View.VISIBLE);
				comment.setText(medicalCaseVo.getComment());
			}
			contentsLayout.setContent(medicalCaseVo.getAbstractAbbr());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Context context() {
		return this;
	}

	@Override
	public void showMedicalCaseDetail(MedicalCaseDetailBean medicalCaseDetailBean) {
		medicalCaseVo = medicalCaseDetailBean.getMedicalCase();
		setViewData();
	}

	@Override
	public void showMedicalCaseDetailAuthors(List<MedicalCaseAuthors> medicalCaseAuthors) {
		// Only stores the list. Rows are drawn in setViewData, so authors that arrive after
		// showMedicalCaseDetail appear only on the next detail callback.
		authors = medicalCaseAuthors;
	}

	@Override
	public void showInternetError() {
		netErrorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideInternetError() {
		netErrorLayout.setVisibility(View.GONE);
	}

	@Override
	public void showFavouriteView(boolean isFavourite) {
		// Stored so that handleFavAction knows whether the next click removes or adds.
		this.isFavourite = isFavourite;
		ePocketBottomActionbar.updateFavStatus(isFavourite);
	}

	@Override
	public void showFavouriteToast(boolean isFavourite) {
	}

	@Override
	public void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void addKeyWordLayout(List<KeyWordItemBean> keyWords) {
		this.keyWords = keyWords;
		tagLayout.removeAllViews();
		tagLayout.setVisibility(View.VISIBLE);
		// 添加关键词
		if (keyWords.size() > 10) {

			// With more than ten keywords, say 14, the first ten become tags and the label shows
			// the total of 14. Clicking the label shows all of them.
			layoutKeyWord.setVisibility(View.VISIBLE);
			moreKeyWord.setText("查看更多主题词（" + keyWords.size() + "）");
			addChildViews(keyWords, 10);

		} else {

			addChildViews(keyWords, keyWords.size());

		}

		// Asks for a new layout pass after the children have changed.
		tagLayout.requestLayout();
	}

	@Override
	public void showShareTipsDialog() {
	}



	private void addChildViews(List<KeyWordItemBean> keyWords, int childCount) {
		for (int i = 0; i < childCount; i++) {
			// Each tag stores its bean as its view tag, and the click handler reads it back to
			// open the keyword search.
			final KeyWordView keyWord = new KeyWordView(this);
			keyWord.setText(keyWords.get(i).getTag());
			keyWord.setTag(keyWords.get(i));
			tagLayout.addView(keyWord);
			keyWord.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(KeyWordSearchActivity.getStartIntent(
							MedclipDetailActivity.this,
							(KeyWordItemBean) keyWord.getTag(),
							1));
				}
			});

		}

	}

	@Override
	public void setPresenter(MedicalCaseDetailContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_book_details, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_more) {
			// Without a connection, only a toast is shown and the event is consumed.
			if (!CheckInternet.getInstance(this).checkInternet()) {
				ToastUtils.showText(this, getString(R.string.tip_no_internet));
				return true;
			}

			View menuItemView = findViewById(R.id.action_more);
			int[] location = new int[2];
			menuItemView.getLocationOnScreen(location);
			// Places the popup at the top right, just below the menu item. The y value is the
			// item's top on screen plus its height, so a top of 48 and a height of 56 give 104.
			rightTopPupoWindow.showAtLocation(menuItemView, Gravity.TOP
					| Gravity.RIGHT, 0, location[1] + menuItemView.getHeight());
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void showToast(String toastMessage) {
	}

	@Override
	public void showToast(int resId) {
	}

	@Override
	public void onClick(View v) {
		// Only the "more" label registers the activity as its listener, so any click here means
		// show all keywords. The old tags are removed first so none are duplicated.
		tagLayout.removeAllViews();
		// 更多关键词的点击事件
		addChildViews(keyWords, keyWords.size());
		// 隐藏自己
		layoutKeyWord.setVisibility(View.GONE);
		tagLayout.requestLayout();
	}

	@Override
	public void onFavClick() {
		// Favouriting needs a login; without one, a login prompt is shown.
		if (!UserRepository.getInstance().isLogin()) {
			EpocketUserManageConstantDialog.unLoginNewDialog(this,
					"注册或登录账户，即可妥善保存收藏数据，并且多设备同步，轻松查阅。");
		} else {
			handleFavAction();
		}
	}

	@Override
	public void onRightButtonClick() {
	}

	@Override
	public void onShareClick() {
		if (medicalCaseVo != null) {
			SocialShareUtil socialShareUtil = new SocialShareUtil(this);
			// Passes the fixed value 10 with the case id and name, and does nothing before a case
			// has loaded.
			socialShareUtil.shareContent(10, medicalCaseVo.getId(),
					medicalCaseVo.getMedicalName());
			rightTopPupoWindow.dismiss();
			StatisticsUtil.UMStatistics(MedclipDetailActivity.this, "病历详情分享");
		}
	}
}
