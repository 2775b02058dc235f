/*
 * Hosts the drug detail screen. It attaches or reuses a DrugDetailFragment, reads the drug id,
 * name and type from the launching intent, and wires a DrugDetailPresenter with that fragment as
 * its view. The static showDetail methods log a page view and then build the intent. The displayed
 * title is kept in mTitleContent, which starts from the intent, is replaced by names the fragment
 * reports, and is used for error reports, favourite tracking and sharing. The bottom bar drives
 * favouriting and sharing, and the overflow menu opens a popup; onClick handles feedback and error
 * clicks, dismissing that popup first.
 */
package com.obleren.epocket.features.drug.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Drarorel.R;
import com.AlvaTor.CheckInternet;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.clinicalguide.RightTopPopupWindow;
import com.Dordara.share.SocialShareUtil;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.constants.MenuCategory;
import com.obleren.epocket.features.drug.presenter.DrugDetailContract;
import com.obleren.epocket.features.drug.presenter.DrugDetailPresenter;
import com.obleren.epocket.features.favourate.presenter.ModifyFavPresenter;
import com.obleren.epocket.features.favourate.view.ModifyFavDialog;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.StatisticsUtil;
import com.obleren.epocket.widget.BottomActionbar;

/**
 * drug details
 */

public class DrugDetailActivity extends EPocketBaseActivity implements View.OnClickListener, BottomActionbar.OnViewClickListener {

    /**
     * Intent extra keys written by showDetail and read in onCreate; KEY_IS_FROM_SEARCH is written
     * only by the search overload.
     */
    private static final String KEY_DRUG_ID = "KEY_DRUG_ID";
    private static final String KEY_DRUG_TYPE = "KEY_DRUG_TYPE";
    private static final String KEY_DRUG_NAME = "KEY_DRUG_NAME";
    private static final String KEY_IS_FROM_SEARCH = "KEY_IS_FROM_SEARCH";
    @Bind(R.id.layout_bottom)
    BottomActionbar layoutBottom;

    private int drugId;
    /**
     * Title used in error reports, favourite tracking and sharing; it is set from the intent and
     * overwritten whenever the fragment reports a drug name.
     */
    private String mTitleContent;
    private DrugDetailContract.Presenter mPresenter;
    private DrugDetailFragment detailFragment;
    /**
     * Created the first time the overflow item is used, then reused; onClick dismisses it.
     */
    private RightTopPopupWindow mRightTopWindow;
    private String drugType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_detail);
        ButterKnife.bind(this);
        StatisticsUtil.UMStatisticsCount(this, "药典详情", MenuCategory.MENU_CATEGORY_DRUG.getProductId());
        // After recreation the fragment manager already holds the fragment under its class name,
        // so it is looked up first to avoid adding a second copy.
        detailFragment = (DrugDetailFragment) getSupportFragmentManager().findFragmentByTag(DrugDetailFragment.class.getName());
        if (detailFragment == null) {
            detailFragment = DrugDetailFragment.newInstance();
            addFragment(R.id.panel_detail_container, detailFragment, detailFragment.getClass().getName());
        }
        // A missing id extra yields 0.
        drugId = getIntent().getIntExtra(KEY_DRUG_ID, 0);
        mTitleContent = getIntent().getStringExtra(KEY_DRUG_NAME);
        drugType = getIntent().getStringExtra(KEY_DRUG_TYPE);
        // Without a drug type the screen closes at once; the fragment has already been added, but
        // no presenter or listeners are wired.
        if (TextUtils.isEmpty(drugType)) {
            finish();
        } else {
            // Keeps the title in step with the name the fragment reports.
            detailFragment.setDrugDataListener(new DrugDetailFragment.DrugDataListener() {
                @Override
                public void onGetDrugName(String drugName) {
                    mTitleContent = drugName;
                }
            });
            // The fragment is the presenter's view and also receives the presenter, so each refers
            // to the other.
            mPresenter = new DrugDetailPresenter(detailFragment, drugId, drugType);
            detailFragment.setPresenter(mPresenter);
            layoutBottom.setOnViewClickListener(this);
        }
    }

    /**
     * Logs the page view with the caller's source label, then starts the screen; drugId goes to
     * tracking as a string, so 15 becomes "15".
     */
    public static void showDetail(Activity fromActivity, String type, int drugId, String drugName, String source) {
        trackDrugDetailPage(type, String.valueOf(drugId), drugName, source);
        Intent intent = new Intent(fromActivity, DrugDetailActivity.class);
        intent.putExtra(KEY_DRUG_TYPE, type);
        intent.putExtra(KEY_DRUG_NAME, drugName);
        intent.putExtra(KEY_DRUG_ID, drugId);
        fromActivity.startActivity(intent);
    }

    /**
     * Search overload: it always logs with a fixed search source label and also stores
     * isFromSearch in the intent.
     */
    public static void showDetail(Context fromActivity, String type, int drugId, String drugName, boolean isFromSearch) {
        trackDrugDetailPage(type, String.valueOf(drugId), drugName, "搜索");
        Intent intent = new Intent(fromActivity, DrugDetailActivity.class);
        intent.putExtra(KEY_DRUG_TYPE, type);
        intent.putExtra(KEY_DRUG_NAME, drugName);
        intent.putExtra(KEY_DRUG_ID, drugId);
        intent.putExtra(KEY_IS_FROM_SEARCH, isFromSearch);
        fromActivity.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_book_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_more:
                // 更多
                StatisticsUtil.UMStatistics(this, "图书详情更多");
                // Places the popup at the top-right, just below the menu item: an item at screen y
                // 72 with height 56 gives the popup a y offset of 128.
                View view = findViewById(R.id.action_more);
                int[] xy = new int[2];
                view.getLocationOnScreen(xy);
                if (mRightTopWindow == null) {
                    mRightTopWindow = new RightTopPopupWindow(this, DrugDetailActivity.this,
                            null);
                }
                // The popup's share entry is hidden every time it is shown.
                mRightTopWindow.setShareVisible(View.GONE);
                mRightTopWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0,
                        xy[1] + view.getHeight());
                break;
            default:
                break;
        }
        // Every item, action_more included, still goes on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the bottom bar's favourite status after the favourite dialog confirms.
     */
    public void showCollected(boolean isCollected) {
        layoutBottom.updateFavStatus(isCollected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback:
                // dismiss relies on mRightTopWindow having already been created by the action_more
                // branch.
                mRightTopWindow.dismiss();
                // Offline, feedback only shows a toast; online, it logs the toolbar event and
                // opens feedback with an empty prefilled text.
                if (!CheckInternet.getInstance(this).checkInternet()) {
                    Toast.makeText(this, R.string.net_empty, Toast.LENGTH_SHORT).show();
                } else {
                    EpStatisticsUtility.onEvent(this, "内容页工具栏", "反馈");
                    IntentUtil.goFeedBackAct(this, "", true);
                }
                break;
            case R.id.error:
                mRightTopWindow.dismiss();
                // Offline, the error report shows a network dialog; online, it opens feedback
                // prefilled with a correction template that holds the current title.
                if (!CheckInternet.getInstance(DrugDetailActivity.this).checkInternet()) {
                    CheckInternet.netDialog(DrugDetailActivity.this);
                } else {
                    String originalString = "[药典 ]" + mTitleContent + "有错误啦，请修改下吧。具体错误是：";
                    EpStatisticsUtility.onEvent(DrugDetailActivity.this, "内容页工具栏", "纠错");
                    IntentUtil.goFeedBackAct(DrugDetailActivity.this, originalString, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps the type code to a page name for one of four drug kinds. Codes "1", "2", "4" and "3"
     * each log their own page, and empty or other codes log nothing. Example: type "2" with id
     * "15" logs that kind's detail page with item_nid "15" and the given source.
     */
    private static void trackDrugDetailPage(String type, String drugId, String drugTitle, String source) {
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "1":
                    Analyzer.trackPageView("page", "西药药典详情页", "item_nid", drugId, "source", source);
                    break;
                case "2":
                    Analyzer.trackPageView("page", "中成药药典详情页", "item_nid", drugId, "source", source);
                    break;
                case "4":
                    Analyzer.trackPageView("page", "中药药典详情页", "item_nid", drugId, "source", source);
                    break;
                case "3":
                    Analyzer.trackPageView("page", "方剂药典详情页", "item_nid", drugId, "source", source);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the same code mapping as trackDrugDetailPage but records a favourite together with the
     * item title; empty or unknown codes record nothing.
     */
    private void trackDrugFavorite(String type, String drugId, String drugTitle) {
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "1":
                    Analyzer.trackFavorite("item_type", "西药药典", "item_nid", drugId, "item_title", drugTitle);
                    break;
                case "2":
                    Analyzer.trackFavorite("item_type", "中成药药典", "item_nid", drugId, "item_title", drugTitle);
                    break;
                case "4":
                    Analyzer.trackFavorite("item_type", "中药药典", "item_nid", drugId, "item_title", drugTitle);
                    break;
                case "3":
                    Analyzer.trackFavorite("item_type", "方剂药典", "item_nid", drugId, "item_title", drugTitle);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onFavClick() {
        // Guests only see a login prompt, and no favourite dialog is opened.
        if (!UserRepository.getInstance().isLogin()) {
            EpocketUserManageConstantDialog.unLoginNewDialog(this, "注册或登录账户，即可妥善保存收藏数据，并且多设备同步，轻松查阅。");
        } else {
            // The listener updates the bottom bar on every confirmation, but tracks a favourite
            // only when the drug ends up collected, so removals are not tracked.
            ModifyFavDialog dialog = new ModifyFavDialog(this, drugId, drugType, new ModifyFavDialog.OnModifyFavListener() {
                @Override
                public void onConfirmResult(boolean isCollected) {
                    showCollected(isCollected);
                    if (isCollected) {
                        trackDrugFavorite(drugType, String.valueOf(drugId), mTitleContent);
                    }
                }
            });
            // The dialog and its presenter refer to each other, and the presenter is set before
            // show so it exists when the dialog appears.
            dialog.setPresenter(new ModifyFavPresenter(dialog, 1, drugId, drugType));
            dialog.show();
        }
    }

    @Override
    public void onShareClick() {
        // Logs the share event, then shares using the current title, which may be the name the
        // fragment reported rather than the intent's name.
        EpStatisticsUtility.onEvent(this, "内容页工具栏", "分享");
        new SocialShareUtil(this).shareDrugContent(drugType, drugId, mTitleContent);
    }
}
