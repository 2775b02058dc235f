/*
 * Shows one literature record. The id from the intent goes to a presenter, whose results come back
 * through the View methods here to fill the header, abstract, keyword tags, popular list and
 * bottom action bar. Fields set during that fill are then read by the click handlers for
 * favourites, the original site, the PDF and feedback. A PDF download registers this activity as a
 * download listener; only its completed and error callbacks act, and a flag keeps that
 * registration in step with onResume and onPause. Tapping a word in the abstract asks the
 * presenter for a translation, which is shown in a popup.
 */
package com.Dordara.literature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.model.TranslateBean;
import com.obleren.epocket.features.keywords.KeyWordSearchActivity;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.literature.LiteratureUtils;
import com.obleren.epocket.features.literature.model.LiteratureBean;
import com.obleren.epocket.features.literature.model.LiteratureDetailBean;
import com.obleren.epocket.features.literature.presenter.LiteratureDetailContract;
import com.obleren.epocket.features.literature.presenter.LiteratureDetailPresenter;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.features.literature.view.LiteratureOriginDialog;
import com.obleren.epocket.features.literature.view.PopularLiteratureView;
import com.obleren.epocket.network.download.DownloaderTaskManager;
import com.obleren.epocket.network.download.EPocketDownloadCallback;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.TextViewUtils;
import com.obleren.epocket.utils.io.FileUtils;
import com.obleren.epocket.widget.BottomActionbar;
import com.obleren.epocket.widget.EPocketHtmlView;
import com.obleren.epocket.widget.EPocketProgressDialog;
import com.obleren.epocket.widget.TagLayout;
import com.obleren.epocket.widget.TranslatePopupWindow;
import com.obleren.epocket.widget.TranslationView;
import com.obleren.epocket.widget.dialog.EPDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiteratureDetailActivity extends EPocketBaseActivity implements
    LiteratureDetailContract.View, BottomActionbar.OnViewClickListener,
    EPocketDownloadCallback, View.OnClickListener {
  /**
   * Extra key written by getStartIntent and read in onCreate, so both sides must use this same
   * constant.
   */
  private static final String LITERATURE_DETAIL_ID_KEY = "literature_id";
  /**
   * Passed as the item type both to the favourite analytics event and to the PDF reader launch.
   */
  private static final String LITERATURE_TYPE = "文献";
  
  // ******** UI ********
  private LinearLayout mSummaryLayout;
  private TextView mAuthorsTv;
  private TextView mJournalTv;
  private EPocketHtmlView mLiteratureContentLayout;
  private TextView mSourceTv;
  private TextView mTimeTv;
  private EPocketHtmlView mTitleTv;
  private TranslationView mTitleTranslation;
  private LinearLayout mTranslateGuide;
  private List<KeyWordItemBean> keyWords;
  /**
   * First read from the intent, then overwritten with the id in the loaded bean. It is used for
   * favourites, sharing and the local PDF path.
   */
  private int literatureId;
  /**
   * Set from the loaded bean and passed to the journal list when the summary area is tapped.
   */
  private int journalId;
  /**
   * Original web link. It is used only when non-empty, for the origin dialog opened from the right
   * button when there is no PDF, or from the popup menu.
   */
  private String link;
  /**
   * True after a load failure and reset by a successful showLiteratureDetail. While it is true, a
   * favourite tap takes the remove path instead of the add path.
   */
  private boolean isFailed;
  @Bind(R.id.key_word_layout)
  TagLayout tagLayout;
  @Bind(R.id.tv_more_key_word)
  TextView moreKeyWord;
  @Bind(R.id.layout_more_key_word)
  LinearLayout layoutKeyWords;
  @Bind(R.id.layout_bottom_detail)
  BottomActionbar ePocketBottomActionbar;
  @Bind(R.id.popular_literate_container)
  FrameLayout popularContainer;
  /**
   * Favourite state as loaded with the detail or as set by a successful add or remove call. A
   * failed call leaves it unchanged.
   */
  private boolean fav;
  /**
   * A non-empty value means a PDF is available, which switches the right button from the
   * original-site action to read or download.
   */
  private String pdfLink;
  EPocketProgressDialog dialog;
  RightTopPopupWindow popupWindow;
  /*翻译弹窗*/
  TranslatePopupWindow translatePopupWindow;
  // ******** data ********
  private LiteratureBean mLiteratureBean;
  /**
   * True from the start of a download until the progress dialog's dismiss listener clears it.
   * While it is true, onResume and onPause register and unregister this listener, and a second
   * download cannot be started.
   */
  boolean isRegisterDownloadCallback;

  String literatureName;


  /**
   * Records the page view when the intent is built, not when the activity shows. Only the id is
   * stored, so an id of 0 or below makes onCreate finish at once.
   */
  public static Intent getStartIntent(Context context, int literatureId, String source) {
    Analyzer.trackPageView("page", "文献详情页",
        "item_nid", String.valueOf(literatureId), "source",
        source);
    Intent intent = new Intent(context, LiteratureDetailActivity.class);
    intent.putExtra(LITERATURE_DETAIL_ID_KEY, literatureId);
    return intent;
  }

  LiteratureDetailContract.Presenter presenter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_literature_detail);
    initView();

    Intent literaturePrevIntent = getIntent();
    // A missing extra yields -1, which fails the check below just as an explicit 0 or negative id
    // does.
    literatureId = literaturePrevIntent.getIntExtra(LITERATURE_DETAIL_ID_KEY, -1);
    // On this early exit the presenter and both popups stay null, which is why onPause and
    // onDestroy test them for null.
    if (literatureId <= 0) {
      finish();
    } else {
      ePocketBottomActionbar.setOnViewClickListener(this);
      presenter = new LiteratureDetailPresenter(this, literatureId);
      // start is also what the retry action in showInternetError calls, so it must be safe to run
      // more than once.
      presenter.start();
      popupWindow = new RightTopPopupWindow(this, this, null);
      popupWindow.setShareVisible(View.GONE);
      popupWindow.setOriginalLinkVisible(View.VISIBLE);
      /*初始化翻译弹窗*/
      translatePopupWindow = new TranslatePopupWindow(this, new TranslatePopupWindow.PopWindowsDismiss() {
        @Override public void dismiss() {
          mLiteratureContentLayout.clearWordHighlight();
        }
      });
    }
  }

  private void initView() {
    mSummaryLayout = (LinearLayout) findViewById(R.id.layout_summary);
    mAuthorsTv = (TextView) findViewById(R.id.literature_detail_author);
    mJournalTv = (TextView) findViewById(R.id.literature_detail_journal);
    mTimeTv = (TextView) findViewById(R.id.literature_detail_time);
    mSourceTv = (TextView) findViewById(R.id.literature_detail_source);
    mLiteratureContentLayout = (EPocketHtmlView) findViewById(R.id.literature_detail_content);
    mTitleTv = (EPocketHtmlView) findViewById(R.id.literature_detail_title);
    mTitleTv.setTextFontSize(24);
    mTitleTranslation = (TranslationView) findViewById(R.id.title_translation);
    mTranslateGuide = (LinearLayout) findViewById(R.id.translate_guide);
    mTranslateGuide.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        mTranslateGuide.setVisibility(View.GONE);
      }
    });

    //listener *摘要点击
    mSummaryLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(LiteratureDetailActivity.this, LiteratureListActivity.class);
        intent.putExtra("journalId", journalId);
        startActivity(intent);
      }
    });

    // moreKeyWord is a @Bind field, so it must already be bound when initView runs. Expanding
    // redraws every keyword: the ten tags from addKeyWordLayout are removed and the whole list is
    // added. For example, 15 keywords go from 10 tags to 15, and the expand row is hidden.
    moreKeyWord.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        //点击"展开"
        tagLayout.removeAllViews();
        addChildViews(keyWords, keyWords.size());
        layoutKeyWords.setVisibility(View.GONE);
        tagLayout.requestLayout();
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    // Re-registers only while a download started by onRightButtonClick is still pending, using the
    // same item type as the original registration.
    if (isRegisterDownloadCallback) {
      DownloaderTaskManager.getInstance().registerListenerForItemType("3", this);
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // Unregisters while paused so download callbacks do not reach a paused activity. onResume
    // restores the registration if the flag is still set.
    if (isRegisterDownloadCallback) {
      DownloaderTaskManager.getInstance().unRegister(this);
    }
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
    if (translatePopupWindow != null && translatePopupWindow.isShowing()) {
      translatePopupWindow.dismiss();
    }
  }

  /**
   * Calls the remove-favourite API on an IO thread and handles the result on the main thread,
   * where the action bar can be updated. fav changes only in onNext, so a failure keeps the
   * previous state and just shows a toast.
   */
  private void removeLiteratureFav(int id) {
    EPocketHttpService.getEPocketApi()
        .removeLiteratureFav(id)
        .lift(new OperatorNewRequestMap<>())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CommonSubscriber() {
          @Override public void onNext(Object o) {
            super.onNext(o);
            fav = false;
            ePocketBottomActionbar.updateFavStatus(fav);
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            showToast(R.string.unfav_msg_failed);
          }
        });
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_literature_detail, menu);
    return super.onCreateOptionsMenu(menu);
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    switch (item.getItemId()) {
      // The overflow popup opens only when there is a network connection. Otherwise a toast is
      // shown, and the event still counts as handled.
      case R.id.action_more:
        if (!CheckInternet.getInstance(this).checkInternet()) {
          ToastUtils.showText(this, getString(R.string.tip_no_internet));
        } else {
          View menuItemView = findViewById(R.id.action_more);
          int[] location = new int[2];
          // The popup is right-aligned and placed just under the menu item. For example, an item
          // whose top is at y = 48 with height 56 puts the popup's top at y = 104.
          menuItemView.getLocationOnScreen(location);
          popupWindow.showAtLocation(menuItemView, Gravity.RIGHT | Gravity.TOP, 0,
              location[1] + menuItemView.getHeight());
        }
        break;
      default:
        handled = super.onOptionsItemSelected(item);
        break;
    }
    return handled;
  }

  /**
   * Uses the same threading as removeLiteratureFav. On success it also sends a favourite analytics
   * event with the id and the title loaded by showLiteratureDetail.
   */
  private void addLiteratureFav(int id) {
    EPocketHttpService.getEPocketApi()
        .addLiteratureFav(id)
        .lift(new OperatorNewRequestMap<>())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CommonSubscriber() {
          @Override public void onNext(Object o) {
            super.onNext(o);
            fav = true;
            ePocketBottomActionbar.updateFavStatus(fav);
            // 埋点
            Analyzer.trackFavorite("item_type", LITERATURE_TYPE,
                "item_nid", String.valueOf(literatureId),
                "item_title", literatureName);
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            showToast(R.string.fav_msg_failed_literature);
          }
        });
  }

  @Override public Context context() {
    return this;
  }

  /**
   * Does nothing when the detail carries no literature bean. Otherwise it fills the view and
   * records the fields the click handlers read later, so those handlers see default values until
   * this has run with a bean.
   */
  @Override public void showLiteratureDetail(LiteratureDetailBean literatureDetailBean) {
    LiteratureBean bean = literatureDetailBean.getLiterature();
    if (bean != null) {
      // The Chinese abstract is used when non-empty, otherwise the English one. A non-empty
      // translation list replaces the plain abstract in the content view, but abstractStr still
      // decides whether the translation guide shows.
      String abstractStr;
      if (!TextUtils.isEmpty(bean.getChineseAbstract())) {
        abstractStr = bean.getChineseAbstract();
      } else {
        abstractStr = bean.getEnglishAbstract();
      }
      if (ListUtils.isEmpty(bean.getTranslations())) {
        mLiteratureContentLayout.setContent(abstractStr);
      } else {
        mLiteratureContentLayout.setTranslationList(bean.getTranslations());
      }
      // Word taps are forwarded to the presenter with the touch event and the tapped line's top
      // and bottom. These are the same values showTranslateResult takes to place the popup.
      mLiteratureContentLayout.setClickWordCallback(new EPocketHtmlView.ClickWordCallback() {
        @Override public void onClick(String clickWord, MotionEvent event, int lineTopY, int lineBottomY) {
          presenter.translateWord(clickWord,event,lineTopY,lineBottomY);
        }
      });
      showTranslateGuide(abstractStr);
      mLiteratureBean = bean;
      literatureName = bean.getTitle();
      mTitleTv.setContent(literatureName);
      String titleTranslation = bean.getTitleTranslation();
      if (TextUtils.isEmpty(titleTranslation)) {
        mTitleTranslation.setVisibility(View.GONE);
      } else {
        mTitleTranslation.setVisibility(View.VISIBLE);
        mTitleTranslation.setContent(titleTranslation);
      }

      // The id from the bean replaces the one from the intent, so later favourite, share and PDF
      // calls use the loaded id.
      literatureId = bean.getId();
      journalId = bean.getJournalId();
      String journalTitle = bean.getJournalTitle();
      link = bean.getOriginalLink();
      mTimeTv.setText(bean.getPublishTime());

      if (!TextUtils.isEmpty(journalTitle)) {
        mJournalTv.setText(journalTitle);
      } else {
        mJournalTv.setVisibility(View.GONE);
      }

      String literatureSource = bean.getLiteratureSource();
      if (!TextUtils.isEmpty(literatureSource)) {
        // Without a source, this view is left as the layout defines it.
        TextViewUtils.setTextAndVisibility(mSourceTv, "索引：" + literatureSource);
      }
      pdfLink = bean.getPdfLink();
      // The right button has three states. A PDF link with the local file present shows read, a
      // PDF link without the file shows download, and no PDF link shows read-original.
      // onRightButtonClick branches on the same cases.
      ePocketBottomActionbar.setRightButtonVisible(View.VISIBLE);
      String name;
      if (!TextUtils.isEmpty(pdfLink)) {
        if (FileUtils.isFileExist(LiteratureUtils.getLocalPDFPath(literatureId))) {
          ePocketBottomActionbar.setRightButtonTextByRead();
        } else {
          ePocketBottomActionbar.setRightButtonTextByDownload();
        }
      } else {
        ePocketBottomActionbar.setRightButtonTextByReadOrigin();
      }

      name = literatureDetailBean.getLiteratureAuthor();
      if (!TextUtils.isEmpty(name)) {
        mAuthorsTv.setText(name);
      } else {
        mAuthorsTv.setVisibility(View.GONE);
      }
      fav = literatureDetailBean.isCollected();
      ePocketBottomActionbar.updateFavStatus(fav);
      // A successful load clears the failure flag that onFavClick checks.
      isFailed = false;

      // Hidden here and shown again by addKeyWordLayout, so whichever of the two runs last decides
      // whether the tags are visible.
      tagLayout.setVisibility(View.GONE);

      showPopularLiterature(literatureDetailBean.getPopularLiteratureList());
    }
  }

  /**
   * A null or empty list keeps whatever is already in the container. Otherwise the old content is
   * replaced by one new view built from the list.
   */
  private void showPopularLiterature(List<LiteratureBean> list) {
    if (!ListUtils.isEmpty(list)) {
      popularContainer.removeAllViews();
      PopularLiteratureView view = new PopularLiteratureView(context());
      view.setDate(list);
      popularContainer.addView(view);
    }
  }

  /**
   * The guide shows only for a non-empty abstract with no Chinese character, only while the
   * translate feature is unused, and at most three times in all. Each showing raises the stored
   * count (0 to 1, 1 to 2, 2 to 3), and once the count reaches 3 the guide stays hidden.
   */
  private void showTranslateGuide(String abstractStr) {
    if (TextUtils.isEmpty(abstractStr)) {
      mTranslateGuide.setVisibility(View.GONE);
    } else {
      if (isContainChinese(abstractStr)) {
        //含有中文
        mTranslateGuide.setVisibility(View.GONE);
      } else {
        //不是中文
        Boolean isUsedTranslateFeature =
            EPocketStorage.getInstance().getBooleanValue("KEY_IS_USED_TRANSLATE", false);
        if (isUsedTranslateFeature) {
          mTranslateGuide.setVisibility(View.GONE);
        } else {
          int translateGuideShowCount = EPocketStorage.getInstance()
              .getIntValue("KEY_TRANSLATE_GUIDE_SHOW_COUNT", 0);
          if (translateGuideShowCount >= 3) {
            mTranslateGuide.setVisibility(View.GONE);
          } else {
            translateGuideShowCount++;
            EPocketStorage.getInstance()
                .storeIntValue("KEY_TRANSLATE_GUIDE_SHOW_COUNT", translateGuideShowCount);
            mTranslateGuide.setVisibility(View.VISIBLE);
          }
        }
      }
    }
  }

  /**
   * Returns true when the string has at least one character in the CJK ideograph range U+4E00 to
   * U+9FA5; find stops at the first match. The pattern is compiled on every call, and the caller
   * here checks for an empty string first.
   */
  public static boolean isContainChinese(String str) {
    Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
    Matcher m = p.matcher(str);
    return m.find();
  }

  @Override public void showInternetError() {
    // Marks the load as failed before showing the error view. The retry button runs
    // presenter.start again.
    isFailed = true;
    showNetworkErrorView(new View.OnClickListener() {
      @Override public void onClick(View v) {
        presenter.start();
      }
    });
  }

  @Override public void hideInternetError() {
    hideNetworkErrorView();
  }

  @Override public void addLiteratureFav() {

  }

  @Override public void removeLiteratureFav() {

  }

  /**
   * More than ten keywords shows the first ten plus an expand row labelled with the total, so 15
   * gives ten tags and a count of 15. Ten or fewer shows them all. The list is kept in keyWords
   * for the expand handler.
   */
  @Override public void addKeyWordLayout(List<KeyWordItemBean> list) {
    keyWords = list;
    tagLayout.removeAllViews();
    tagLayout.setVisibility(View.VISIBLE);
    if (list.size() > 10) {
      layoutKeyWords.setVisibility(View.VISIBLE);
      moreKeyWord.setText("查看更多主题词（" + list.size() + "）");
      addChildViews(list, 10);
    } else {
      addChildViews(list, list.size());
    }
    tagLayout.requestLayout();
  }


  /**
   * Fills the popup with the result and anchors it to the abstract view at the touch event,
   * between the given line top and bottom.
   */
  @Override public void showTranslateResult(TranslateBean.TranslateVo result, MotionEvent event, int lineTopY, int lineBottomY) {
    translatePopupWindow.setContent(result);
    translatePopupWindow.show(mLiteratureContentLayout, event,lineTopY,lineBottomY);
  }

  /**
   * size must not exceed list.size(). Each tag view carries its keyword bean as its view tag, and
   * its click reads that bean back to open the keyword search for it.
   */
  private void addChildViews(final List<KeyWordItemBean> list, int size) {
    for (int i = 0; i < size; i++) {
      final KeyWordView keyWord = new KeyWordView(this);
      keyWord.setText(list.get(i).getTag());
      keyWord.setTag(list.get(i));
      tagLayout.addView(keyWord);
      keyWord.setOnClickListener(new View.OnClickListener() {

        @Override public void onClick(View v) {
          startActivity(KeyWordSearchActivity.getStartIntent(LiteratureDetailActivity.this,
              (KeyWordItemBean) keyWord.getTag(),
              2));
        }
      });
    }
  }

  @Override public void setPresenter(LiteratureDetailContract.Presenter presenter) {
    this.presenter = presenter;
  }

  /**
   * The checks run in order: not logged in shows the login dialog, no network shows the network
   * dialog, and otherwise the favourite toggles. Add runs only when the record is not a favourite
   * and the last load did not fail; every other case calls remove.
   */
  @Override public void onFavClick() {
    EpStatisticsUtility.onEvent(this, "文献工具栏", "收藏");
    if (!UserRepository.getInstance().isLogin()) {
      Analyzer.currentSourceForLoginBox = "文献详情页";
      EpocketUserManageConstantDialog.unLoginNewDialog(LiteratureDetailActivity.this, "注册或登录账户，即可妥善保存收藏数据，并且多设备同步，轻松查阅。");
    } else {
      if (!CheckInternet.getInstance(LiteratureDetailActivity.this).checkInternet()) {
        CheckInternet.netDialog(LiteratureDetailActivity.this);
      } else {
        if (!fav && !isFailed) {
          addLiteratureFav(literatureId);
        } else {
          removeLiteratureFav(literatureId);
        }
      }
    }
  }

  @Override public void onShareClick() {
    EpStatisticsUtility.onEvent(this, "文献工具栏", "分享");
    new SocialShareUtil(this).shareContent(4,literatureId, literatureName);
  }

  /**
   * Not logged in shows the login prompt. With no PDF link, it opens the original site if a link
   * exists. With a PDF link, it opens the local file when present, or else starts a download when
   * online.
   */
  @Override public void onRightButtonClick() {
    if (!UserRepository.getInstance().isLogin()) {
      Analyzer.currentSourceForLoginBox = "文献详情页";
      EpocketUserManageConstantDialog.unLoginNewDialog(this,
          getString(R.string.tips_login_free_download_literature),R.drawable.float_literature_login);
    } else {
      if (TextUtils.isEmpty(pdfLink)) {
        if (!TextUtils.isEmpty(link)) {
          LiteratureOriginDialog.show((BaseActivity) context(), link, "原文网站跳转按钮", literatureId,literatureName);
        }
      } else {
        // A fresh progress dialog is made on each tap. Its dismiss listener unregisters this
        // activity and clears the flag, so a later tap can start a new download.
        dialog = EPocketProgressDialog.newInstance();
        dialog.setmDismissListener(new EPDialog.OnEPDismissListener() {
          @Override public void onDismiss(DialogFragment dialog) {

            DownloaderTaskManager.getInstance().unRegister(LiteratureDetailActivity.this);
            isRegisterDownloadCallback = false;
          }
        });

        if (FileUtils.isFileExist(LiteratureUtils.getLocalPDFPath(literatureId))) {
          IntentUtil.goMuPDF(this, LiteratureUtils.getLocalPDFPath(literatureId),
              String.valueOf(literatureId), literatureName, LITERATURE_TYPE);
        } else {
          if (!CheckInternet.getInstance(this).checkInternet()) {
            ToastUtils.showText(this, getString(R.string.tip_no_internet_to_read));
          } else {
            // The bean must already be loaded, and the flag blocks a second download while one is
            // registered. The dialog is shown and the listener registered only together with the
            // start.
            if (mLiteratureBean != null && !isRegisterDownloadCallback) {
              LiteratureUtils.downloadStart(literatureId, mLiteratureBean);
              dialog.show(getSupportFragmentManager());
              DownloaderTaskManager.getInstance().registerListenerForItemType("3",this);
              isRegisterDownloadCallback = true;
            }
          }
        }
      }
    }
  }

  @Override public void started(BaseDownloadTask task) {

  }

  @Override public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

  }

  @Override public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

  }

  /**
   * Closes the progress dialog, opens the downloaded file in the PDF reader and switches the right
   * button to read. This matches the state showLiteratureDetail picks when the file already
   * exists.
   */
  @Override public void completed(BaseDownloadTask task) {
    dialog.dismiss();
    IntentUtil.goMuPDF(this, LiteratureUtils.getLocalPDFPath(literatureId),
        String.valueOf(literatureId), literatureName, LITERATURE_TYPE);
    ePocketBottomActionbar.setRightButtonTextByRead();
  }

  @Override public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

  }

  /**
   * A failed download closes the progress dialog and shows a network notice; no file is opened.
   */
  @Override public void error(BaseDownloadTask task, Throwable e) {
    dialog.dismiss();
    ToastUtils.showText(this, getString(R.string.no_internet_notice));
  }

  @Override public void warn(BaseDownloadTask task) {

  }

  @Override public void success(BaseDownloadTask task, String path) {

  }

  @Override public void onStartUnZip(BaseDownloadTask task, String sourceFile, String targetDir) {

  }

  @Override public void onFailedUnZip(BaseDownloadTask task, String sourceFile, String targetDir) {

  }

  @Override public void onSuccessUnZip(BaseDownloadTask task, String sourceFile, String targetDir) {

  }

  /**
   * Dispatches on the clicked view's id; views with other ids are ignored.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      // Uses the same login check as the right button, then shows the original-link dialog when a
      // link exists.
      case R.id.literature_pdf:
        if (!UserRepository.getInstance().isLogin()) {
          Analyzer.currentSourceForLoginBox = "文献详情页";
          EpocketUserManageConstantDialog.unLoginNewDialog(this,
              getString(R.string.tips_login_free_download_literature),R.drawable.float_literature_login);
        } else {
          if (!TextUtils.isEmpty(link)) {
            LiteratureOriginDialog.show((BaseActivity) context(), link, "原文链接", literatureId,literatureName);
          }
        }
        break;
      case R.id.feedback:
        IntentUtil.goFeedBackAct(this, "", true);
        popupWindow.dismiss();
        break;
      case R.id.error:
        popupWindow.dismiss();
        if (!CheckInternet.getInstance(LiteratureDetailActivity.this).checkInternet()) {
          CheckInternet.netDialog(LiteratureDetailActivity.this);
        } else {
          // The error report is prefilled with the title when it is known. Without a title, the
          // generic feedback screen opens, the same as the feedback item.
          if (!TextUtils.isEmpty(literatureName)) {
            String referInfo = "[文献]" + literatureName + "有错误啦，请修改下吧。具体错误是：";
            IntentUtil.goFeedBackAct(this, referInfo, false);
          } else {
            IntentUtil.goFeedBackAct(this, "", true);
          }
        }
        break;
    }
  }

  @Override protected void onDestroy() {
    // presenter is null when onCreate finished early on a bad id, hence this check.
    if (presenter != null) {
      presenter.destroy();
    }
    super.onDestroy();
  }
}
