/*
 * Credits-mall screen built on CreditActivity, with a panel that shows the user's invite code.
 * go() records page analytics, builds an auto-login URL that carries the app version, installs the
 * share and login callbacks, and starts the screen. onCreate restyles the header and attaches the
 * panel. Each onResume compares the current login state with the one seen on the previous resume:
 * it reloads the page when the user has just logged in, and fetches an invite code when none is
 * stored. The code lives in EPocketUserStorage under "inviteCode_key", which the fetch, onResume
 * and updateEpocketInfoView all read or write.
 */
package com.Dordara.duiba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.R;
import com.AlvaTor.PhoneInfoUtils;
import com.Dordara.Browser.SimpleURLBrowerActivity;
import com.Dordara.TransitionUtility;
import com.Dordara.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.obleren.epocket.base.model.InviteCodeBean;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.StatisticsUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 积分商城
 */

public class EpocketMarketActivity extends CreditActivity {

    /**
     * Toggled as a pair by updateEpocketInfoView: layout2 is shown when a stored invite code
     * exists and layout1 when it does not.
     */
    LinearLayout layout2;
    RelativeLayout layout1;
    TextView inviteCodeTextView;

    Button getInviteCodeButton;
    Button shareInviteCodeButton;

    /**
     * Login state at the end of the previous onResume; it starts false, so the first resume while
     * logged in reloads the page.
     */
    boolean lastResumeLoginStatus;

    /**
     * creditsListener is assigned from a static method, so it is shared by every launch; each call
     * replaces the previous listener, which acts on the credits page that calls it.
     */
    public static void go(final Activity activity) {

        Analyzer.trackPageView("page", "积分商城页");
        StatisticsUtil.UMStatisticsCount(activity, "首页商城", "首页积分商城",
                11);

        Intent intent = new Intent();
        intent.setClass(activity, EpocketMarketActivity.class);

        intent.putExtra("navColor", "#ffffff");
        intent.putExtra("titleColor", "#000000");
        // The URL joins DEFAULT_CREDITS_URL, the autoLogin path, clientType=android, clientVer
        // taken from the installed app version, and appKey.
        intent.putExtra(
                "url",
                HttpConstants.DEFAULT_CREDITS_URL
                        + "/casefolder-credits/credits/client/autoLogin?clientType=android&clientVer="
                        + PhoneInfoUtils.getInstance(activity).getAppVersionNum()
                        + "&appKey=" + "YOUR_CREDITS_APP_KEY");
        creditsListener = new CreditsListener() {
            @Override
            public void onShareClick(WebView webview, final String shareUrl,
                                     String shareThumbnail, String shareTitle, String shareSubtitle) {
                // Counts the share event, then opens a fixed article page in
                // SimpleURLBrowerActivity, using the WebView's own context to start it.
                Context context = webview.getContext();
                StatisticsUtil.UMStatisticsCount(context, "分享", "积分商城分享",
                        12);
                Intent intent = new Intent(context, SimpleURLBrowerActivity.class);
                intent.putExtra("url", "http://operation.example/article/C8LS2MmGRf-SHQDQwSuIlw.html");
                context.startActivity(intent);
            }

            @Override
            public void onLoginClick(WebView webview, String pageUrl) {
                StatisticsUtil.UMStatisticsCount(webview.getContext(), "登陆", "登陆",
                        201);
                // The cast requires the WebView to have been created with an Activity context.
                UserRepository.getInstance().goToLoginActivity((Activity) webview.getContext());
            }
        };
        activity.startActivity(intent);
        // Applied right after startActivity so the new screen slides in from the right.
        TransitionUtility.RightPushInTrans(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //返回按钮
        mBackView.setImageResource(R.drawable.back_n);
        mShare.setText("");
        mShare.setBackgroundResource(R.drawable.icon_tips_nav);
        mShare.setVisibility(View.VISIBLE);

        mTitle.setText("积分商城");
        mTitle.setTextColor(ContextCompat.getColor(this,
                com.obleren.R.color.white));

        // The panel's fields are assigned inside initEpocketInfoView here, before onResume first
        // calls updateEpocketInfoView, which uses them.
        setEpocktinfoView(initEpocketInfoView());
    }

    private View initEpocketInfoView() {
        View v = LayoutInflater.from(this)
                .inflate(R.layout.epocketmaket_info_layout, null);

        layout1 = (RelativeLayout) v.findViewById(R.id.epocketmarket_info_layout_type1);
        inviteCodeTextView = (TextView) v.findViewById(R.id.epocketmarket_info_layout_invitecodeTextView); //复制code
        // A long press copies the shown code as plain text; returning true consumes the press so
        // no other long-click handling runs.
        inviteCodeTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(inviteCodeTextView.getText());
                showMsg("邀请码已经复制...");
                return true;
            }
        });
        shareInviteCodeButton = (Button) v.findViewById(R.id.epocketmarket_info_layout_shareinvitecode);
        shareInviteCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inviteCodeIntent = new Intent(EpocketMarketActivity.this, InviteCodeAlertActivity.class);
                startActivity(inviteCodeIntent);
            }
        });

        layout2 = (LinearLayout) v.findViewById(R.id.epocketmarket_info_layout_type2);
        getInviteCodeButton = (Button) v.findViewById(R.id.epocketmarket_info_layout_getuserinvitecodebutton);
        getInviteCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user fetches the code from the server; anyone else gets
                // InviteCodeAlertActivity, the same screen the share button opens.
                if (UserRepository.getInstance().isLogin()) {
                    getUserInviteCode(); //已登陆
                } else {
                    Intent inviteCodeIntent = new Intent(EpocketMarketActivity.this, InviteCodeAlertActivity.class);
                    startActivity(inviteCodeIntent);
                }
            }
        });
        return v;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Example: previous status false and now logged in means fetch if no code is stored, then
        // reload; still logged in means fetch only if the code is missing; logged out means
        // neither happens.
        if (UserRepository.getInstance().isLogin()) {
            //需要获取邀请码
            if (TextUtils.isEmpty(EPocketUserStorage.getInstance()
                    .getStringValue("inviteCode_key", ""))) {
                getUserInviteCode();
            }
            //登录状态改变
            if (!lastResumeLoginStatus) loadUrl(url);
        }
        // Recorded after the checks above, so the next resume compares against this one.
        lastResumeLoginStatus = UserRepository.getInstance().isLogin(); //记录登录状态

        // This can run before the fetch returns; onNext calls it again once the code is stored.
        updateEpocketInfoView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void updateEpocketInfoView() {
        if (lastResumeLoginStatus) {
            String userInviteCode = EPocketUserStorage.getInstance()
                    .getStringValue("inviteCode_key", "");
            // A stored literal "null" counts as missing, so it shows layout1 just like an empty
            // value.
            if (!TextUtils.isEmpty(userInviteCode)
                    && !TextUtils.equals("null", userInviteCode)) {
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                inviteCodeTextView.setText(userInviteCode);
            } else {
                //获取邀请码
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
            }
        } else {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
        }
    }

    private void getUserInviteCode() {
        // The request runs on the io scheduler and results arrive on the main thread, so onNext
        // can update views. Each call starts a new subscription.
        EPocketHttpService.getEPocketApi().getUserInviteCode()
                .lift(new OperatorNewRequestMap<InviteCodeBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<InviteCodeBean>() {
                    @Override
                    public void onNext(InviteCodeBean inviteCodeBean) {
                        super.onNext(inviteCodeBean);
                        // Store first, then refresh, because updateEpocketInfoView reads the code
                        // back from storage.
                        EPocketUserStorage.getInstance().storeStringValue("inviteCode_key", inviteCodeBean.getInviteCode());
                        updateEpocketInfoView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showToast(ErrorMessageFactory.create(e));
                    }
                });
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
