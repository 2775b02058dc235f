/*
 * Shows the details of one clinical guide, named by an integer id in the launching Intent.
 * onCreate reads the id, creates a GuideDetailPresenter and starts it. The presenter then calls
 * back through the GuideDetailContract.View methods to fill in the header, favourite state,
 * keyword tags, popular guides and recommendation list, or to show a retryable network error. The
 * GuideItemBean stored by showGuideDetail is shared by the share, favourite, feedback and download
 * actions, so these fall back to an id of -1 and an empty name until it arrives. The activity is
 * registered on the default EventBus from onCreate to onDestroy, so an "open guide" event can
 * update the download bar.
 */
package com.obleren.epocket.features.guide.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.AlvaTor.CheckInternet;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.DBUtil.Bean.FunctionProductID;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.clinicalguide.ReplaceString;
import com.Dordara.clinicalguide.RightTopPopupWindow;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.StringUtils;
import com.Dordara.view.KeyWordView;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.guide.GuideUtils;
import com.obleren.epocket.features.guide.model.GuideItemBean;
import com.obleren.epocket.features.guide.model.PopularGuideInfo;
import com.obleren.epocket.features.guide.presenter.GuideDetailContract;
import com.obleren.epocket.features.guide.presenter.GuideDetailPresenter;
import com.obleren.epocket.features.homepage.feed.flow.binder.Header;
import com.obleren.epocket.features.homepage.feed.flow.binder.HeaderViewByGuideDetailRecommendBinder;
import com.obleren.epocket.features.homepage.feed.flow.type.StyleType;
import com.obleren.epocket.features.keywords.KeyWordSearchActivity;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.search.binder.SearchResultLeftTextRightBookBinder;
import com.obleren.epocket.features.search.binder.SearchResultLeftTextRightImageBinder;
import com.obleren.epocket.features.search.binder.SearchResultPureTextBinder;
import com.obleren.epocket.features.search.model.SearchResultViewModel;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.BottomActionbar;
import com.obleren.epocket.widget.EPocketHtmlView;
import com.obleren.epocket.widget.ScrollLinearLayoutManager;
import com.obleren.epocket.widget.TagLayout;

import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 指南详情
 */
public class ClinicalGuideInfoActivity extends EPocketBaseActivity implements
        GuideDetailContract.View, View.OnClickListener {

    /**
     * The extra key that getStartIntent writes and onCreate reads. A missing value shows up as the
     * -99 default.
     */
    private static final String CLINICAL_GUIDE_ID_KEY = "clinicalGuideID";
    @Bind(R.id.tv_guide_name)
    TextView clinicalGuideName;
    @Bind(R.id.tv_guide_org)
    TextView clinicalGuideDescription;
    @Bind(R.id.clinicalGuideSummary)
    EPocketHtmlView clinicalGuideSummary;
    @Bind(R.id.layout_entry_word)
    TagLayout entryWord;
    @Bind(R.id.progressbar_download)
    GuideDownloadProgressBar guideDownloadProgressBar;
    @Bind(R.id.tv_more_key_word)
    TextView moreKeyWord;
    @Bind(R.id.layout_more_key_word)
    LinearLayout layoutMoreKeyWord;
    @Bind(R.id.layout_bottom_detail)
    BottomActionbar ePocketBottomActionbar;
    /**
     * Reassigned from the Intent's "from_push" extra on every finish call. The initial false is
     * never read.
     */
    boolean from_push = false;
    @Bind(R.id.popular_guides_container)
    FrameLayout recommendGuidesContainer;
    @Bind(R.id.recommend_list)
    RecyclerView recommendList;
    /**
     * Mirrors the last value passed to showIsFav. doFavorite uses it to choose between removing
     * and adding the favourite.
     */
    private boolean isFav;
    private GuideDetailContract.Presenter presenter;
    private GuideItemBean guideItemBean;
    /**
     * Kept so that the "more keywords" click can redraw the full list after only the first ten
     * were shown.
     */
    private List<KeyWordItemBean> keyWords;
    private RightTopPopupWindow rightTopPopWindow;
    private MultiTypeAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initView, so showRecommendList edits it
     * in place and then reports the changes to the adapter.
     */
    private LinkedList<Object> searchResults;

    /**
     * Logs the page-view analytics when the Intent is built, not when the activity opens. The id
     * is the only extra. The source description goes only to analytics.
     */
    public static Intent getStartIntent(Context mContext, int id,String mSourceDescription) {
        Analyzer.trackPageView("page","指南详情页","item_nid",String.valueOf(id),
                "source",mSourceDescription);
        Intent intent = new Intent(mContext, ClinicalGuideInfoActivity.class);
        intent.putExtra(CLINICAL_GUIDE_ID_KEY, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the id check, so even the early-finish path is registered.
        // onDestroy unregisters in both cases.
        EventBus.getDefault().register(this);
        // -99 marks an absent id. In that case the activity finishes without a layout, bound views
        // or a presenter.
        int guideId = getIntent().getIntExtra(CLINICAL_GUIDE_ID_KEY, -99);
        if(guideId == -99){
            finish();
        }else{
            setContentView(R.layout.clinical_guide_info_activity);
            // Must follow setContentView, because the binder looks the ids up in the content view
            // just set.
            ButterKnife.bind(this);
            presenter = new GuideDetailPresenter(this, guideId);
            presenter.start();
            initView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the top-right popup whenever the activity leaves the foreground.
        dismiss();
    }

    /**
     * 隐藏popuwindow
     */
    private void dismiss(){
        //隐藏popuwindow
        if(rightTopPopWindow!=null && rightTopPopWindow.isShowing()){
            rightTopPopWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes views. Only the "EVENT_NAME_OPEN_GUIDE" event
     * name is handled. The bar is put into its read state before GuideUtils acts on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        if ("EVENT_NAME_OPEN_GUIDE".equals(event.getEventName())) {
            guideDownloadProgressBar.setGuideState(GuideDownloadProgressBar.ProgressState.READ_GUIDE);
            GuideUtils.operateGuideProgressBar(this, guideItemBean, guideDownloadProgressBar);
        }
    }

    private void initView() {
        // Kept hidden until setViewData learns whether the guide can be downloaded.
        guideDownloadProgressBar.setVisibility(View.GONE);
        guideDownloadProgressBar.setOnClickListener(this);
        moreKeyWord.setOnClickListener(this);
        // Popup menu with feedback and error-report entries. Both close the popup first. An error
        // report needs network; otherwise a network dialog is shown.
        rightTopPopWindow = new RightTopPopupWindow(this,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.feedback://产品反馈
                        dismiss();
                        StatisticsUtil.UMStatistics(ClinicalGuideInfoActivity.this, "指南详情产品反馈");
                        IntentUtil.goFeedBackAct(ClinicalGuideInfoActivity.this, "", true);
                        break;
                    case R.id.error://纠错
                        dismiss();
                        StatisticsUtil.UMStatistics(ClinicalGuideInfoActivity.this, "指南详情纠错");
                        if(CheckInternet.getInstance(ClinicalGuideInfoActivity.this).checkInternet()){
                            String productName = FunctionProductID.getProductName(6);
                            // Pre-fills the feedback text with the bracketed product name for id 6
                            // and the guide name, which is empty if the details have not loaded
                            // yet.
                            String referInfo = "["+productName+"]"+getGuideBeanName()+"有错误啦，请修改下吧。具体错误是：";
                            EpStatisticsUtility.onEvent(ClinicalGuideInfoActivity.this, "内容页工具栏", "纠错");
                            IntentUtil.goFeedBackAct(ClinicalGuideInfoActivity.this, referInfo, false);
                        }else{
                            CheckInternet.netDialog(ClinicalGuideInfoActivity.this);
                        }
                        break;
                    default:
                        break;
                }
            }
        },null);
        // The share entry is hidden because sharing is reached through the bottom bar.
        rightTopPopWindow.setShareVisible(View.GONE);
        ePocketBottomActionbar.setOnViewClickListener(new BottomActionbar.OnViewClickListener() {
            @Override
            public void onFavClick() {
                doFavorite();
            }

            @Override
            public void onShareClick() {
                doShare();
            }

            @Override
            public void onRightButtonClick() {

            }
        });

        searchResults = new LinkedList<>();
        adapter = new MultiTypeAdapter();

        // Header rows use their own binder. SearchResultViewModel rows map to three binders that
        // the linker below picks between.
        adapter.register(Header.class, new HeaderViewByGuideDetailRecommendBinder());
        adapter.register(SearchResultViewModel.class)
                .to(
                        new SearchResultPureTextBinder(),
                        new SearchResultLeftTextRightImageBinder(),
                        new SearchResultLeftTextRightBookBinder()
                )
                .withLinker(new Linker<SearchResultViewModel>() {
                    @Override
                    public int index(@NonNull SearchResultViewModel searchResultBean) {
                        int style = searchResultBean.getStyle();
                        if (style == StyleType.LEFT_TEXT_RIGHT_IMAGE.getStyleId() || style == StyleType.LEFT_TEXT_RIGHT_VIDEO.getStyleId()) {
                            return 1;
                        }
                        if (style == StyleType.LEFT_TEXT_RIGHT_BOOK.getStyleId()) {
                            return 2;
                        }

                        return 0;
                    }
                });
        adapter.setItems(searchResults);
        recommendList.setAdapter(adapter);

        // This manager supplies only the orientation for the divider below. The one that stays on
        // the list is the ScrollLinearLayoutManager set last.
        LinearLayoutManager layout = new LinearLayoutManager(context());
        layout.setAutoMeasureEnabled(true);
        recommendList.setLayoutManager(layout);

        DividerItemDecoration decor = new DividerItemDecoration(recommendList.getContext(),layout.getOrientation());
        decor.setDrawable(getResources().getDrawable(R.drawable.list_default_divider));
        recommendList.addItemDecoration(decor);

        ScrollLinearLayoutManager scrollLinearLayoutManager = new ScrollLinearLayoutManager(this);
        // Turns off the list's own scrolling, so the recommendations move with the surrounding
        // page.
        scrollLinearLayoutManager.setScrollEnabled(false);
        recommendList.setLayoutManager(scrollLinearLayoutManager);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        System.out.println(menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        System.out.println(item);
        return super.onContextItemSelected(item);
    }

    /**
     * Closes the popup first, then shares with content type 6. Before the details load, this means
     * id -1 and an empty name.
     */
    private void doShare(){
        dismiss();
        StatisticsUtil.UMStatistics(this, "指南详情分享");
        int id = getGuideBeanID();
        String guideName = getGuideBeanName();
        SocialShareUtil socialShareUtil = new SocialShareUtil(this);
        socialShareUtil.shareContent(6, id, guideName);
    }

    private String getGuideBeanName() {
        return guideItemBean == null ? "" : guideItemBean.getGuideName();
    }

    private int getGuideBeanID(){
        return guideItemBean == null ? -1 : guideItemBean.getId();
    }

    /**
     * Fills the header from the bean. The description is built as a chain of lines, and each
     * non-empty field starts a new line only when text already exists. Year skips the null
     * conversion, but TextUtils.isEmpty treats null as empty.
     */
    private void setViewData(GuideItemBean guideNewVO) {
        clinicalGuideName.setText(guideNewVO.getGuideName());
        String year = guideNewVO.getYear();
        String author = guideNewVO.getAuthor();
        String issue = guideNewVO.getIssue();
        String volume = guideNewVO.getVolume();
        String organization = guideNewVO.getOrganization();
        String journal = guideNewVO.getJournal();
        int downloadCount = guideNewVO.getDownloadCount();
        author = StringUtils.convertNullToString(author);
        issue = StringUtils.convertNullToString(issue);
        volume = StringUtils.convertNullToString(volume);
        organization = StringUtils.convertNullToString(organization);
        journal = StringUtils.convertNullToString(journal);
        // Worked trace: organization "A", empty author, journal "J", year "Y", volume "5", issue
        // "2" and downloadCount 3 give "A\nJ\nY,5(2)\n已下载3次".
        String text = "";
        if (!TextUtils.isEmpty(organization)) {
            text = organization;
        }
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(author)) {
            text += ("\n" + author);
        } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(author)) {
            text = author;
        }
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(journal)) {
            text += ("\n" + journal);
        } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(journal)) {
            text = journal;
        }
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(year)) {
            text += ("\n" + year);
        } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(year)) {
            text = year;
        }
        // Volume and issue extend the current last line rather than starting a new one.
        if (!TextUtils.isEmpty(volume)) {
            text += ("," + volume);
        }
        if (!TextUtils.isEmpty(issue)) {
            text += "(" + issue + ")";
        }
        // The download count is always shown, alone when every other field is empty.
        if (!TextUtils.isEmpty(text)) {
            text += ("\n已下载" + downloadCount + "次");
        } else {
            text = "已下载" + downloadCount + "次";
        }
        clinicalGuideDescription.setText(text);
        // The summary goes through ReplaceString before the emptiness check, and the view is
        // hidden when nothing remains.
        String summary = ReplaceString.clinicalguideReolace(guideNewVO.getSummary());
        // summary为空时隐藏
        if (TextUtils.isEmpty(summary)) {
            clinicalGuideSummary.setVisibility(View.GONE);
        } else {
            clinicalGuideSummary.setContent(summary);
        }

        if (GuideUtils.canDownload(guideNewVO)) {
            guideDownloadProgressBar.setVisibility(View.VISIBLE);
        } else {
            guideDownloadProgressBar.setVisibility(View.GONE);
        }
        // The bar gets the guide info whether or not it is visible.
        guideDownloadProgressBar.setGuideInfo(guideNewVO);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clinical_guide_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Requires network, otherwise a toast is shown. The popup is anchored at the right
            // edge with its top just below the menu item. For example, an item at screen y 48 with
            // height 56 places the popup at y 104.
            case R.id.action_more:
                if (!CheckInternet.getInstance(this).checkInternet()) {
                    Toast.makeText(this, getString(R.string.tip_no_internet), Toast.LENGTH_LONG).show();
                } else {
                    //弹出window
                    StatisticsUtil.UMStatistics(this, "指南详情更多");
                    View menuItemView = findViewById(R.id.action_more);
                    int[] location = new int[2];  
                    menuItemView.getLocationOnScreen(location);
                    rightTopPopWindow.showAtLocation(menuItemView, Gravity.RIGHT|Gravity.TOP , 0, location[1] + menuItemView.getHeight());
                }
                // The item counts as handled even when only the no-network toast was shown.
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Does nothing until details load. Login is checked before network, and each failure shows its
     * own prompt. Favourite-add analytics fire only on add. isFav itself changes only when the
     * presenter calls showIsFav.
     */
    private boolean doFavorite() {
        if (guideItemBean != null) {
            if (!UserRepository.getInstance().isLogin()) {
                EpocketUserManageConstantDialog.unLoginNewDialog(this, "注册或登录账户，即可妥善保存收藏数据，并且多设备同步，轻松查阅。");
                return true;
            } else if (!CheckInternet.getInstance(this).checkInternet()) {
                Toast.makeText(this, getString(R.string.tip_no_internet), Toast.LENGTH_LONG).show();
                return true;
            } else {
                StatisticsUtil.UMStatistics(this, "指南详情页收藏");
                if (isFav) {
                    presenter.removeGuideFav();
                } else {
                    Analyzer.trackFavorite("item_type","指南","item_nid",String.valueOf(getGuideBeanID())
                            ,"item_title",getGuideBeanName());
                    presenter.addGuideFav();
                }
            }
        }
        return false;
    }

    // 关闭页面并带回指南数据
    private void FinishActivity() {
        // Sends the current bean back to the caller under "guideItemBean", using the
        // RESULT_CANCELED code.
        Intent data = new Intent();
        data.putExtra("guideItemBean", guideItemBean);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back event, so a held key does not finish repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            FinishActivity();
        }
        return false;
    }

    @Override
    public void finish() {
        // 推送启动的指南详情页  需要判断回退。
        from_push = getIntent().getBooleanExtra("from_push", false);
        // A page opened from a push starts the main screen in a new task before closing, so going
        // back lands there instead of leaving the app.
        if (from_push) {
            // 主页面
            Intent it = new Intent("com.Dordara.main_action");
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        }
        super.finish();
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void showGuideDetail(GuideItemBean guideBean) {
        // Stored before the views are filled, so the click handlers see the same bean the screen
        // shows.
        this.guideItemBean = guideBean;
        setViewData(guideBean);
    }

    @Override
    public void showInternetError() {
        // The retry button simply reruns presenter.start.
        showNetworkErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.start();
            }
        });
    }

    @Override
    public void hideInternetError() {
        hideNetworkErrorView();
    }

    @Override
    public void showIsFav(boolean isFav) {
        this.isFav = isFav;
        ePocketBottomActionbar.updateFavStatus(isFav);
    }

    @Override
    public void addKeyWordLayout(List<KeyWordItemBean> keyWords) {
        // A null or empty list is ignored and leaves the earlier tags in place. Above ten tags,
        // only the first ten are drawn and a "more" row shows the total. For example, 14 keywords
        // give 10 tags and a label reading 14.
        if (!ListUtils.isEmpty(keyWords)) {
            this.keyWords = keyWords;
            entryWord.removeAllViews();
            entryWord.setVisibility(View.VISIBLE);
            if (keyWords.size() > 10) {
                layoutMoreKeyWord.setVisibility(View.VISIBLE);
                moreKeyWord.setText("查看更多主题词（" + keyWords.size() + "）");
                addChildViews(keyWords, 10);
            } else {
                addChildViews(keyWords, keyWords.size());
            }
            entryWord.requestLayout();
        }
    }

    @Override
    public void showShareTipsWindow(GuideItemBean itemBean) {

    }

    @Override
    public void showPopularGuides(List<PopularGuideInfo> popularGuides) {

        // A null or empty list leaves any existing popular-guides view untouched.
        if(popularGuides ==null || popularGuides.size() == 0 ){
            return ;
        }

        // Replaces whatever view the container held with a new PopularGuideView.
        recommendGuidesContainer.removeAllViews();
        PopularGuideView popularGuideView = new PopularGuideView(context());
        popularGuideView.setDate(popularGuides);
        recommendGuidesContainer.addView(popularGuideView);
    }

    @Override
    public void showRecommendList(List<SearchResultViewModel> results) {

        // An empty result keeps the old list. Otherwise every old row is reported removed, then a
        // Header plus the results are reported inserted from 0. For example, 6 old rows and 4
        // results give a removal of 6 and an insertion of 5.
        if (!ListUtils.isEmpty(results)) {
            int previousSize = searchResults.size();
            searchResults.clear();

            adapter.notifyItemRangeRemoved(0, previousSize);

            searchResults.add(new Header());
            searchResults.addAll(results);

            adapter.notifyItemRangeInserted(0, searchResults.size());
        }
    }

    /**
     * childCount must not exceed the list size. Each tag captures its own position, so a click
     * opens keyword search for that tag.
     */
    private void addChildViews(final List<KeyWordItemBean> keyWords, int childCount) {
        int i = 0;
        for (; i < childCount; i++) {
            TextView keyWord = new KeyWordView(this);
            keyWord.setText(keyWords.get(i).getTag());
            entryWord.addView(keyWord);
            final int position = i;
            keyWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 加入主题词搜索
                    startActivity(KeyWordSearchActivity.getStartIntent(ClinicalGuideInfoActivity.this, keyWords.get(position), KeyWordSearchActivity.KEY_WORD_GUIDE));
                }
            });
        }
    }

    @Override
    public void setPresenter(GuideDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The bar is only visible after setViewData, so guideItemBean is set by the time it is
            // clicked. The source is tagged and analytics logged before GuideUtils acts on the
            // bar's current state.
            case R.id.progressbar_download:
                guideItemBean.setDownloadSource("指南详情页");
                Analyzer.trackClick("page","指南详情页","item_nid",String.valueOf(getGuideBeanID())
                        ,"description","阅读原文");
                Analyzer.currentSourceForLoginBox = "指南详情页";
                GuideUtils.operateGuideProgressBar(this, guideItemBean, guideDownloadProgressBar);
                break;
            // Redraws every keyword from the stored list, then hides the "more" row, so it can be
            // used only once.
            case R.id.tv_more_key_word:
                entryWord.removeAllViews();
                addChildViews(keyWords, keyWords.size());
                layoutMoreKeyWord.setVisibility(View.GONE);
                entryWord.requestLayout();
                break;
            default:
                break;
        }
    }
}
