/*
 * Runs the settings screen: initView shows the saved mobile-data limit and either the installed
 * version or a newer one reported by the update SDK. onResume and the logout callback keep the
 * account buttons visible only while a user is logged in. Most click handlers check connectivity
 * first and show a network dialog instead of acting when offline; the network toggle, the more
 * entry and the update check skip that check. Account actions go through UserRepository, and
 * password and phone changes are also gated by a role check.
 */
package com.obleren.epocket.features.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.Drarorel.R;
import com.AlvaTor.CheckInternet;
import com.Dordara.Browser.URLBrowerActivity;
import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.more.MoreActivity;
import com.Dordara.share.SocialShareUtil;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.umeng.socialize.UMShareAPI;
import com.welveza.usercenter.UserSystem;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.AppUtils;

/**
 * 设置界面
 */
public class SettingActivity extends EPocketBaseActivity {

    /**
     * The three account buttons are switched between visible and gone by updateCurrentShowView.
     */
    @Bind(R.id.setting_main_btn_exit)
    View logoutBtn;
    @Bind(R.id.setting_main_btn_updatepwd)
    View updateBtn;
    @Bind(R.id.tv_version_info)
    TextView tvVersion;
    @Bind(R.id.setting_main_net_slipbutton)
    ToggleButton netButton;
    @Bind(R.id.setting_main_btn_update_phone_number)
    View updatePhoneNumberBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main);

        initView();
    }

    private void initView() {
        setMyTitle(R.string.title_setting_activity);
        // The toggle mirrors the stored flag here; later clicks flip the stored flag directly, so
        // the two stay in step as long as only this toggle changes it.
        boolean netLimit = AppUseStateShareService.getInstance(mContext).get3GNetLimitState();
        netButton.setChecked(netLimit);

        // A null result, or a version code not above the installed one, shows the installed
        // version name; for example, installed code 10 against 12 highlights the new version's
        // name instead.
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();

        //是否有新版
        if (upgradeInfo != null &&  AppUtils.getVersionCode() < upgradeInfo.versionCode) {
            tvVersion.setTextColor(getResources().getColor(R.color.have_new_update));
            tvVersion.setText(getString(R.string.tv_have_new_version, upgradeInfo.versionName));
        } else {
            tvVersion.setText(getString(R.string.tv_app_version, AppUtils.getVersionName()));
            tvVersion.setTextColor(getResources().getColor(R.color.have_no_update));
        }
    }

    @OnClick(R.id.setting_main_btn_update_phone_number)
    void showModifyPhoneNumber() {
        if (!CheckInternet.getInstance(mContext).checkInternet()) {
            CheckInternet.netDialog(mContext);
        } else {
            EpStatisticsUtility.onEvent(mContext, "设置界面", "修改手机号按钮");
            // The role check decides whether navigation happens; when it fails nothing further is
            // done here.
            if (EPocketUserRoleAuthority.getInstance().JudgeUserRole(this))
                UserRepository.getInstance().goToUpdatePhoneNumberActivity(SettingActivity.this);
        }
    }

    @OnClick(R.id.setting_main_net_slipbutton)
    void onNetSettingChanged() {
        EpStatisticsUtility.onEvent(SettingActivity.this, "设置界面", "网络设置");
        AppUseStateShareService appUseStateShareService = AppUseStateShareService.getInstance(mContext.getApplicationContext());
        // Reads the stored state and writes its inverse, independent of the toggle's own checked
        // value.
        boolean netLimit = appUseStateShareService.get3GNetLimitState();
        appUseStateShareService.Open3GNetLimitState(!netLimit);
    }

    @OnClick(R.id.setting_main_btn_updatepwd)
    void showModifyPwd() {
        if (!CheckInternet.getInstance(mContext).checkInternet()) {
            CheckInternet.netDialog(mContext);
        } else {
            EpStatisticsUtility.onEvent(mContext, "设置界面", "修改密码按钮");
            if (EPocketUserRoleAuthority.getInstance().JudgeUserRole(this))
                UserRepository.getInstance().goToUpdatePasswordActivity(this);
        }
    }
    
    @OnClick(R.id.item_more)
    void showMore() {
        EpStatisticsUtility.onEvent(this, "用户中心界面", "更多按钮");
        Intent intent = new Intent();
        intent.setClass(this, MoreActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.item_check_update)
    void checkUpdate() {
        // The upgrade check runs whether or not the cached info already shows a newer build. With
        // no newer build cached, Beta queries for one and reports the result itself.
        Beta.checkUpgrade(true, false);
    }

    @OnClick(R.id.setting_main_btn_exit)
    void showLoginOut() {
        if (!CheckInternet.getInstance(mContext).checkInternet()) {
            CheckInternet.netDialog(mContext);
        } else {
            EpStatisticsUtility.onEvent(mContext, "用户中心界面", "退出当前账号");
            // The after-logout callback refreshes the account buttons, broadcasts a logout action
            // locally so receivers in this process can react, and resets the stored invite code.
            UserRepository.getInstance().doLogout(this, new UserSystem.AfterLogoutCallback() {
                @Override
                public void afterLogoutData() {
                    updateCurrentShowView();
                    LocalBroadcastManager.getInstance(SettingActivity.this).sendBroadcast(new Intent("com.Aprocotforest.ACTION_LOGIN_OUT"));
                    //退出将邀请码状态清除
                    EPocketUserStorage.getInstance().storeStringValue("inviteCode_key", "");
                }
            });
        }
    }

    @OnClick(R.id.usercenter_main_btn_shareToFriend)
    void showShare() {
        if (!CheckInternet.getInstance(mContext).checkInternet()) {
            CheckInternet.netDialog(mContext);
        } else {
            new SocialShareUtil(this).shareAppToFriend();
        }
    }

    @OnClick(R.id.panel_input_invite_code)
    void showInputInviteCode() {
        if (!CheckInternet.getInstance(mContext).checkInternet()) {
            CheckInternet.netDialog(mContext);
        } else {
            // Logged-in users open the invite-code page in the in-app browser; otherwise the login
            // screen opens and no page is shown.
            if (UserRepository.getInstance().isLogin()) {
                Intent intent = new Intent(this, URLBrowerActivity.class);
                intent.putExtra("url", getInputInviteCodeUrl());
                startActivity(intent);
            } else {
                UserRepository.getInstance().goToLoginActivity(SettingActivity.this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up a login or logout that happened on another screen.
        updateCurrentShowView();
    }

    private void updateCurrentShowView() {
        // Each button is shown while logged in and removed from the layout otherwise.
        logoutBtn.setVisibility(UserRepository.getInstance().isLogin()?View.VISIBLE:View.GONE);
        updateBtn.setVisibility(UserRepository.getInstance().isLogin()?View.VISIBLE:View.GONE);
        updatePhoneNumberBtn.setVisibility(UserRepository.getInstance().isLogin()?View.VISIBLE:View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the share SDK so share flows started from showShare
        // can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private String getInputInviteCodeUrl() {
        // Builds the page address from the configured invite base plus the user id; with base B
        // and user id 42 the result is B/index.html?userId=42.
        return PropertyUtils.getInviteUrl()+"/index.html?userId="+ UserRepository.getInstance().getUserId();
    }
}
