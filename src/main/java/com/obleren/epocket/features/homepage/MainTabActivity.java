/*
 * Hosts two bottom tabs, a home fragment and a user-info fragment, and swaps them with hide and
 * show transactions in one container. Every launch or new intent goes through handleIntent, which
 * does one of three things: follows an external link to a journal list, literature detail or
 * in-app web page; opens the user tab when an extra asks for it; or falls back to the home tab.
 * onCreate must create or restore both fragments and set up the views before handleIntent runs. It
 * also uploads the saved department until the upload succeeds, checks for upgrades on resume, and
 * exits only after two back presses within two seconds.
 */
package com.obleren.epocket.features.homepage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.Drarorel.R;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.Browser.URLBrowerActivity;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.literature.LiteratureDetailActivity;
import com.tencent.bugly.beta.Beta;
import com.umeng.socialize.UMShareAPI;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.features.user.UserInfoFragment;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.AppUtils;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MainTabActivity extends EPocketBaseActivity implements View.OnClickListener {

    /**
     * Intent extra read by handleIntent. A value equal to KEY_TAB_TYPE_USER_CENTER opens the user
     * tab; any other value, or no extra (read as 0), opens home.
     */
    public final static String KEY_TAB_TYPE = "KEY_TAB_TYPE";
    public final static int KEY_TAB_TYPE_USER_CENTER = 2;//个人中心标签页

    public static final String KEY_TARGET = "KEY_TARGET";
    public static final String TARGET_REVENUE = "TARGET_REVENUE";
    @Bind(R.id.tab_area)
    View tabArea;
    @Bind(R.id.tab_home_page)
    LinearLayout mHomePageTab;
    @Bind(R.id.tab_user_info)
    LinearLayout mUserInfoTab;

    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 makes
     * the first press always show the hint.
     */
    private long lastKeyCodeBackTime = 0;
    private MainFragment mHomePageFragment;
    /**
     * Fragment currently shown in tab_container. It is null until the first switchContent,
     * including after recreation, and it is used both as the from fragment and to skip switching
     * to the tab already shown.
     */
    private EPocketBaseFragment mCurFragment;
    private UserInfoFragment mUserInfoFragment;
    /**
     * Holds the department upload subscription so that onDestroy can cancel it.
     */
    protected CompositeSubscription subscriptionList = new CompositeSubscription();

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing instance in the task are
     * closed.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // After recreation the fragment manager reattaches fragments under the class-name tags
        // that switchContent uses when adding, so they are reused instead of duplicated.
        if (savedInstanceState != null) {
            mHomePageFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
            mUserInfoFragment = (UserInfoFragment) getSupportFragmentManager().findFragmentByTag(UserInfoFragment.class.getName());

            // mCurFragment is null after recreation, so switchContent would not hide the restored
            // user fragment as its from fragment; it is hidden here instead.
            if (mUserInfoFragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(mUserInfoFragment)
                        .commitAllowingStateLoss();
            }
        }
        // Both fragments must exist before handleIntent, since switchContent calls isAdded on
        // them.
        if (mHomePageFragment == null) {
            mHomePageFragment = MainFragment.newInstance();
        }

        if (mUserInfoFragment == null) {
            mUserInfoFragment = UserInfoFragment.newInstance();
        }
        initViews();
        uploadInterestingDepartment();//向服务器上传感兴趣的科室信息
        // Runs after initViews, because handleIntent may call onClick, which needs the bound tab
        // views.
        handleIntent(getIntent());
        UserRepository.checkUserInfoStatus(this);


    }

    private void registerReceivers() {

    }

    public void setUserInfoRedDotVisibility(boolean shouldVisible) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending department upload so its onNext no longer writes a result once the
        // activity is gone.
        if (!subscriptionList.isUnsubscribed()) {
            subscriptionList.unsubscribe();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a relaunch with a new link or extra switch tabs in the existing instance.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Links take priority: an intent with both a scheme and a data string never has
        // KEY_TAB_TYPE read.
        if (hasScheme(intent)) {

            goSchemeTargetPage(intent);
        } else if (intent.getIntExtra(KEY_TAB_TYPE, 0) == KEY_TAB_TYPE_USER_CENTER) {
            showTabUserInfo();
        } else {
            onClick(mHomePageTab);
        }
    }

    private boolean hasScheme(Intent intent) {
        String dataString = intent.getDataString();
        String scheme = intent.getScheme();
        // Both values must be non-empty, which is what lets goSchemeTargetPage use getData without
        // a null check.
        return !TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(dataString);
    }

    private void goSchemeTargetPage(Intent intent) {
        Uri uri = intent.getData();
        String schemeHost = uri.getHost();
        // A link without a host is ignored entirely, so this call selects no tab.
        if (schemeHost == null) {
            return;
        }

        // Hosts other than the three constants match no case and do nothing. Each case selects the
        // home tab first, so the home page sits under the opened screen.
        switch (schemeHost) {
            case SCHEME_HOST_OPEN_JOURNAL://进入期刊列表
                onClick(mHomePageTab);
                // Example: open-journal?itemId=12 opens the journal list for 12. itemId=abc throws
                // NumberFormatException, which is caught, leaving only the home tab shown.
                String journalId = getSchemeItemId(uri);
                if (!TextUtils.isEmpty(journalId)) {
                    try {
                        startActivity(LiteratureListActivity.getStartIntent(this, Integer.valueOf(journalId), "外部浏览器"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SCHEME_HOST_OPEN_LITERATURE://进入文献详情
                onClick(mHomePageTab);
                String LiteratureId = getSchemeItemId(uri);
                if (!TextUtils.isEmpty(LiteratureId)) {
                    try {
                        startActivity(LiteratureDetailActivity.getStartIntent(this, Integer.valueOf(LiteratureId), "外部浏览器"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SCHEME_HOST_OPEN_WEBVIEW://进入内置Web界面
                onClick(mHomePageTab);

                String webViewUrl = getSchemeUrl(uri);
                // Only non-empty URLs that pass isAppWebPage open in the in-app browser; any other
                // URL is dropped without notice.
                if (!TextUtils.isEmpty(webViewUrl) && isAppWebPage(webViewUrl)) {
                    IntentUtil.goAppBrower(this, null, webViewUrl);
                }
                break;
        }
    }

    private String getSchemeItemId(Uri uri) {
        return uri.getQueryParameter("itemId");
    }

    private String getSchemeUrl(Uri uri) {
        return uri.getQueryParameter("url");
    }

    /**
     * 外部链接只打开本应用服务器（配置中 url.* 的主机）上的 http/https 网页
     */
    private boolean isAppWebPage(String url) {
        Uri pageUri = Uri.parse(url);
        return ("http".equalsIgnoreCase(pageUri.getScheme()) || "https".equalsIgnoreCase(pageUri.getScheme()))
                && PropertyUtils.isConfiguredHost(pageUri.getHost());
    }

    public static final String SCHEME_HOST_OPEN_JOURNAL = "open-journal";
    public static final String SCHEME_HOST_OPEN_LITERATURE = "open-literature";
    public static final String SCHEME_HOST_OPEN_WEBVIEW = "open-webview";

    @Override
    protected void onResume() {
        super.onResume();
        // Asks Bugly's Beta module for an upgrade check on every resume, not only at launch.
        Beta.checkUpgrade(false, true);
        //初次安装，软件使用状态：true 软件已使用
        if (AppUseStateShareService.getInstance(this).IsfirstUseState()) {
            AppUseStateShareService.getInstance(this).setUseState();
            //清除用户评价弹出状态变量
            AppUseStateShareService.getInstance(this).saveCurrentEvaluteVersion(0);
        }

        // The storage warning appears again on every resume while external storage stays
        // unavailable.
        if (!AppUtils.externalMemoryAvailable()) {
            showToast(R.string.tips_sdcard_not_found);
        }
    }


    private void initViews() {
        hideToolbar();
        mToolBar.setBackgroundColor(getResources().getColor(R.color.main_color));
        tvTitleView.setTextColor(getResources().getColor(com.obleren.R.color.white));

        // Both tabs route to onClick, which handleIntent and goSchemeTargetPage also call directly
        // with mHomePageTab.
        mHomePageTab.setOnClickListener(this);
        mUserInfoTab.setOnClickListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Both tabs are cleared first, so only the chosen tab ends up selected.
        initTabSelected();
        switch (v.getId()) {
            case R.id.tab_home_page:
                switchContent(mCurFragment, mHomePageFragment);
                mHomePageTab.setSelected(true);
                // isGoDiscuss is a static flag on URLBrowerActivity; while it is set, every switch
                // to home also opens the video browser.
                if (URLBrowerActivity.isGoDiscuss) {
                    IntentUtil.goAppBrowserForVideo(this);
                }
                break;
            case R.id.tab_user_info:
                showTabUserInfo();
                break;
        }
    }

    private void initTabSelected() {
        mHomePageTab.setSelected(false);
        mUserInfoTab.setSelected(false);
    }

    /**
     * 显示底部导航栏，我的tab
     * 更改我的tab
     */
    private void showTabUserInfo() {
        initTabSelected();
        // Records in storage that the user tab was chosen; nothing in this class sets it back to
        // false.
        EPocketStorage.getInstance().storeBooleanValue(KEY_IS_SELECTED_TAB_USER_INFO, true);
        mUserInfoTab.setSelected(true);
        switchContent(mCurFragment, mUserInfoFragment);
    }

    public static final String KEY_IS_SELECTED_TAB_USER_INFO = "key_is_selected_tab_user_info";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Example: a first press at 10000 ms shows the hint and stores the time. A press
                // at 11500 (1500 ms later) finishes the activity; a press at 12500 (2500 ms later)
                // shows the hint again and restarts the window.
                if ((System.currentTimeMillis() - lastKeyCodeBackTime) < 2000) {
                    finish();
                } else {
                    showToast(R.string.mainact_back_again);
                    lastKeyCodeBackTime = System.currentTimeMillis();
                }
                // Back is always consumed here, so the base activity's back handling never runs.
                isHandled = true;
                break;
            default:
                isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    /**
     * 切换Fragment
     *
     * @param from
     * @param to
     */
    public void switchContent(EPocketBaseFragment from, EPocketBaseFragment to) {
        // Switching to the fragment already shown does nothing. The from fragment is hidden, not
        // removed, so each tab keeps its state. A fragment not yet added is added under its class
        // name as tag, which onCreate uses to find it after recreation.
        if (mCurFragment != to) {
            mCurFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (from != null) {
                if (!to.isAdded()) {
                    transaction.hide(from)
                            .add(R.id.tab_container, to, to.getClass().getName()).commitAllowingStateLoss();
                } else {
                    transaction.hide(from).show(to).commitAllowingStateLoss();
                }

            } else {
                // With no from fragment, as on first launch or after recreation, only the target
                // is added or shown.
                if (!to.isAdded()) {
                    transaction.add(R.id.tab_container, to, to.getClass().getName()).commitAllowingStateLoss();
                } else {
                    transaction.show(to).commitAllowingStateLoss();
                }
            }
        }

    }

    private void uploadInterestingDepartment() {
        // onNext writes the flag with the server's result, so a false result leaves the upload to
        // be retried on the next onCreate.
        boolean isAlreadyUpload = EPocketStorage.getInstance().getBooleanValue("KEY_ALREADY_UPLOAD_INTERESTING_DEPARTMENT", false);
        if (isAlreadyUpload) {
            return;
        }
        // Reads the saved department, posts its id, and maps the response to its result flag.
        // subscribeOn(Schedulers.io()) moves both the storage read and the request off the main
        // thread.
        subscriptionList.add(Observable.just("KEY_INTERESTING_DEPARTMENT")
                .map(new Func1<String, DepartmentBean>() {
                    @Override
                    public DepartmentBean call(String s) {
                        return EPocketStorage.getInstance().getObjectForKey(s, DepartmentBean.class);
                    }
                })
                .flatMap(new Func1<DepartmentBean, Observable<BaseNewBean>>() {
                    @Override
                    public Observable<BaseNewBean> call(DepartmentBean departmentBean) {
                        return EPocketHttpService.getEPocketApi().sendInterestingDepartment(departmentBean.getId());
                    }
                })
                .map(new Func1<BaseNewBean, Boolean>() {
                    @Override
                    public Boolean call(BaseNewBean baseNewBean) {
                        return baseNewBean.isResult();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonSubscriber<Boolean>() {

                    @Override
                    public void onNext(Boolean isUploadSuccess) {
                        super.onNext(isUploadSuccess);
                        EPocketStorage.getInstance().storeBooleanValue("KEY_ALREADY_UPLOAD_INTERESTING_DEPARTMENT", isUploadSuccess);
                    }
                }));
    }


    private void hideDrugUpdateTips() {
        View view = findViewById(R.id.panel_drug_update);
        view.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK, so share flows started from this activity
        // receive them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
