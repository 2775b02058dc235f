/*
 * Shows a dialog-style screen with one of four content panels about the user's invite code. The
 * panel is chosen from intent extras, the login state and a stored invite code. onCreate reads the
 * extras and wires every panel's buttons in initViews. It then either calls setConentLayout
 * directly, or hides everything and fetches the code from the server, with both the success and
 * the error callback ending in setConentLayout. The value stored under "inviteCode_key" is shared
 * state: the fetch writes it and the panels read it, and every button that leaves the screen goes
 * through finish.
 */
package com.Dordara.duiba;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Drarorel.R;
import com.AlvaTor.CheckInternet;
import com.Dordara.share.WeChatShareUtil;
import com.Dordara.util.ToastUtils;
import com.obleren.epocket.base.model.InviteCodeBean;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.rxandroid.subscriber.CommonSubscriber;
import com.obleren.epocket.storage.EPocketUserStorage;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InviteCodeAlertActivity extends FragmentActivity {
    /**
     * A share link is this page address followed by the current session key, which is read fresh
     * at each click.
     */
    private String baseUrl = HttpConstants.DEFAULT_HOST_URL + "/JqueryEpocket/gift/index.html?sessionKey=";
    RelativeLayout rootLayout;
    ImageView close;
    /**
     * Message for panel four. When the intent gives none, initViews replaces it with a built-in
     * template containing one %s, which the fetch callback can format again later.
     */
    String content;
    String credit;
    String unLogNot;
    String errorCode;
    String reason;
    String inviteCode;
    String showCredit;
    /**
     * Login state sampled once in onCreate, so setConentLayout picks panels from this snapshot
     * even if the state changes while the screen is open.
     */
    boolean loginstatus;
    LinearLayout layoutType1;
    LinearLayout layoutType2;
    LinearLayout layoutType3;
    LinearLayout layoutType4;
    boolean isFirst;
    private String userInviteCode;
    /**
     * Kept so onDestroy can unsubscribe; it stays null when getUserInviteCode never runs.
     */
    private Subscription inviteCodeSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitecodealert_layout);
        // Any extra may be absent, giving null (false for isFirst); every later check uses
        // TextUtils.isEmpty or TextUtils.equals, which accept null.
        content= getIntent().getStringExtra("content");
        credit = getIntent().getStringExtra("credit");
        unLogNot= getIntent().getStringExtra("unlog_content");
        errorCode = getIntent().getStringExtra("errorCode_key");
        reason = getIntent().getStringExtra("reason_key");
        inviteCode = getIntent().getStringExtra("inviteCode_key");
        isFirst = getIntent().getBooleanExtra("isFirst_key",false);
        showCredit=getIntent().getStringExtra("getCredit");
        loginstatus = UserRepository.getInstance().isLogin();
        // Falls back to an empty string when nothing is stored.
        userInviteCode = EPocketUserStorage.getInstance().getStringValue("inviteCode_key", "");
        // initViews must run before any layout call, because setConentLayout, goneAll and the
        // fetch callback all dereference the view fields it assigns.
        initViews();

        // The code is fetched only when the user is logged in, the stored code is empty or the
        // literal text "null", and the device reports a connection. Otherwise panels are chosen at
        // once from what is stored; for example, a logged-in user who is offline with "null"
        // stored sees panel one showing "null" as the code.
        if (loginstatus && (TextUtils.isEmpty(userInviteCode) || TextUtils.equals("null",userInviteCode)) && CheckInternet.getInstance(this).checkInternet()) {
            // Hides the whole dialog while the request is in flight; both callbacks make it
            // visible again through setConentLayout.
            goneAll();
            getUserInviteCode();
        } else{
            setConentLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();



    }

    /**
     * Finds the four panels and attaches their click handlers, filling texts from the values read
     * in onCreate. Texts that depend on a code fetched later are refreshed by setConentLayout or
     * by the fetch callback.
     */
    private void initViews(){

        rootLayout = (RelativeLayout) findViewById(R.id.activity_invitecode_layout_bglayout);
        close = (ImageView) findViewById(R.id.activity_invitecodealert_layout_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        layoutType1 = (LinearLayout) findViewById(R.id.activity_invitecode_layout_contentlayout_type1);
        TextView invitecodeTextView = (TextView) layoutType1.findViewById(R.id.invitecodealert_type1_bottomlayout_title2);
        // Stored code at creation time, possibly empty; setConentLayout rewrites it from storage
        // whenever it shows this panel.
        invitecodeTextView.setText(
                EPocketUserStorage.getInstance().getStringValue("inviteCode_key", ""));
        layoutType1.findViewById(R.id.invitecodealert_type1_bottomlayout_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the dialog before handing off to the share helper. The empty callbacks
                // ignore the outcome of sharing, and the screen finishes right after the request
                // is handed off. The sibling button differs only in passing false instead of true.
                goneAll();
                String shareUrl = baseUrl + UserRepository.getInstance().getSessionKey();
                WeChatShareUtil.shareInviteCode2WeChat(InviteCodeAlertActivity.this,
                        true, shareUrl , new WeChatShareUtil.ShareCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                finish();
            }
        });
        layoutType1.findViewById(R.id.invitecodealert_type1_bottomlayout_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goneAll();
                String shareUrl = baseUrl + UserRepository.getInstance().getSessionKey();
                WeChatShareUtil.shareInviteCode2WeChat(InviteCodeAlertActivity.this,
                        false, shareUrl, new WeChatShareUtil.ShareCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                finish();
            }
        });
        layoutType2 = (LinearLayout) findViewById(R.id.activity_invitecode_layout_contentlayout_type2);
        // Without an unlog_content extra the text from the layout file stays.
        if(!TextUtils.isEmpty(unLogNot)){
            TextView unlog = (TextView) layoutType2.findViewById(R.id.invitecodealert_type2_bottomlayout_content);
            unlog.setText(unLogNot);
        }
        layoutType2.findViewById(R.id.invitecodealert_type2_bottomlayout_registe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hands off to the registration flow and closes this screen; nothing here reopens
                // the dialog afterwards.
                UserRepository.getInstance().goToRegisterActivity(InviteCodeAlertActivity.this);
                InviteCodeAlertActivity.this.finish();
            }
        });
        layoutType2.findViewById(R.id.invitecodealert_type2_bottomlayout_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserRepository.getInstance().goToLoginActivity(InviteCodeAlertActivity.this);
                InviteCodeAlertActivity.this.finish();
            }
        });
        layoutType3 = (LinearLayout) findViewById(R.id.activity_invitecode_layout_contentlayout_type3);
        // Both texts are set only when a reason is given. userInviteCode may still be empty here
        // while a fetch is pending, so setConentLayout overwrites this code text from storage when
        // it shows panel three.
        if(!TextUtils.isEmpty(reason)){
            TextView  notice = (TextView) layoutType3.findViewById(R.id.invitecodealert_type3_bottomlayout_content);
            TextView  creditView = (TextView) layoutType3.findViewById(R.id.invitecodealert_type3_bottomlayout_title2);
            creditView.setText(userInviteCode);
            notice.setText(reason);
        }
        layoutType3.findViewById(R.id.invitecodealert_type3_bottomlayout_firends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goneAll();
                String shareUrl = baseUrl + UserRepository.getInstance().getSessionKey();
                WeChatShareUtil.shareInviteCode2WeChat(InviteCodeAlertActivity.this,
                        true, shareUrl, new WeChatShareUtil.ShareCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                finish();
            }
        });
        layoutType3.findViewById(R.id.invitecodealert_type3_bottomlayout_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goneAll();
                String shareUrl = baseUrl + UserRepository.getInstance().getSessionKey();
                WeChatShareUtil.shareInviteCode2WeChat(InviteCodeAlertActivity.this,
                        false, shareUrl, new WeChatShareUtil.ShareCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                finish();
            }
        });

        layoutType4 = (LinearLayout) findViewById(R.id.activity_invitecode_layout_contentlayout_type4);
        TextView contentTextView = (TextView) layoutType4.findViewById(R.id.invitecodealert_type4_bottomlayout_content);
        // With no content extra, the built-in message is formatted with the current code, which
        // may still be empty. For a code "X7K2" the %s becomes X7K2. The field keeps the
        // unformatted template so the fetch callback can format it again. Supplied content is
        // instead parsed as HTML and never formatted.
        if(TextUtils.isEmpty(content)){
            content="恭喜您获得 100 积分，您还拥有了自己的专属邀请码 %s 。\n\n分享邀请码给好友，" +
                    "每有一位好友使用了您的邀请码完成注册，即可为您和好友各赢得 100 积分。";
            contentTextView.setText(String.format(content, userInviteCode));
        }else{
            contentTextView.setText(
                    Html.fromHtml(content)
            );
        }


        layoutType4.findViewById(R.id.invitecodealert_type4_bottomlayout_firends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goneAll();
                String shareUrl = baseUrl + UserRepository.getInstance().getSessionKey();
                WeChatShareUtil.shareInviteCode2WeChat(InviteCodeAlertActivity.this,
                        true, shareUrl, new WeChatShareUtil.ShareCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                finish();
            }
        });
        layoutType4.findViewById(R.id.invitecodealert_type4_bottomlayout_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goneAll();
                String shareUrl = baseUrl + UserRepository.getInstance().getSessionKey();
                WeChatShareUtil.shareInviteCode2WeChat(InviteCodeAlertActivity.this,
                        false, shareUrl, new WeChatShareUtil.ShareCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                finish();
            }
        });
    }
    /**
     * Makes the dialog visible and picks the panel. The error and login rules run first, and a
     * getCredit extra can then override them.
     */
    private void setConentLayout(){
        rootLayout.setVisibility(View.VISIBLE);
        close.setVisibility(View.VISIBLE);
        // Without an error code or a reason, the choice rests on login. A logged-out user gets
        // panel two. A logged-in user gets panel one when isFirst is set or no inviteCode_key
        // extra came in, and panel four when such an extra is present.
        if(TextUtils.isEmpty(errorCode)&&TextUtils.isEmpty(reason)){
            if(loginstatus){
                if(isFirst){
                    TextView  invitecodeTextView = (TextView) layoutType1.findViewById(R.id.invitecodealert_type1_bottomlayout_title2);
                    // Re-read from storage because the fetch may have stored a code after
                    // initViews filled this text.
                    invitecodeTextView.setText(
                            EPocketUserStorage.getInstance().getStringValue("inviteCode_key", "")
                    );
                    layoutType1.setVisibility(View.VISIBLE);
                    layoutType2.setVisibility(View.GONE);
                    layoutType3.setVisibility(View.GONE);
                    layoutType4.setVisibility(View.GONE);
                }else{
                    if(TextUtils.isEmpty(inviteCode)){
                        TextView  invitecodeTextView = (TextView) layoutType1.findViewById(R.id.invitecodealert_type1_bottomlayout_title2);
                        invitecodeTextView.setText(
                                EPocketUserStorage.getInstance().getStringValue("inviteCode_key", "")
                        );
                        layoutType1.setVisibility(View.VISIBLE);
                        layoutType2.setVisibility(View.GONE);
                        layoutType3.setVisibility(View.GONE);
                        layoutType4.setVisibility(View.GONE);
                    }else{
                        layoutType1.setVisibility(View.GONE);
                        layoutType2.setVisibility(View.GONE);
                        layoutType3.setVisibility(View.GONE);
                        layoutType4.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                layoutType1.setVisibility(View.GONE);
                layoutType2.setVisibility(View.VISIBLE);
                layoutType3.setVisibility(View.GONE);
                layoutType4.setVisibility(View.GONE);
            }
        }else{
            // Only error code "30000" selects panel three. Any other error code, or a reason with
            // no error code, leaves the panels' visibility unchanged by this method.
            if(TextUtils.equals(errorCode, "30000")){
                TextView  invitecodeTextView = (TextView) layoutType3.findViewById(R.id.invitecodealert_type3_bottomlayout_title2);
                invitecodeTextView.setText(
                        EPocketUserStorage.getInstance().getStringValue("inviteCode_key", "")
                );
                layoutType1.setVisibility(View.GONE);
                layoutType2.setVisibility(View.GONE);
                layoutType3.setVisibility(View.VISIBLE);
                layoutType4.setVisibility(View.GONE);
            }
        }
        // A non-empty getCredit extra overrides every earlier choice. For example, a logged-out
        // user with getCredit set sees panel four rather than panel two.
        if(!TextUtils.isEmpty(showCredit)){
            layoutType1.setVisibility(View.GONE);
            layoutType2.setVisibility(View.GONE);
            layoutType3.setVisibility(View.GONE);
            layoutType4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the background, the close button and all four panels. It is used while fetching,
     * before each share and in finish.
     */
    private void goneAll(){
        rootLayout.setVisibility(View.GONE);
        close.setVisibility(View.GONE);
        layoutType1.setVisibility(View.GONE);
        layoutType2.setVisibility(View.GONE);
        layoutType3.setVisibility(View.GONE);
        layoutType4.setVisibility(View.GONE);
    }

    /**
     * The request runs on the io scheduler and results come back on the main thread, so both
     * callbacks can touch views directly. The response passes through OperatorNewRequestMap before
     * it reaches the subscriber.
     */
    private void getUserInviteCode() {
        inviteCodeSubscription = EPocketHttpService.getEPocketApi()
                .getUserInviteCode()
                .lift(new OperatorNewRequestMap<InviteCodeBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<InviteCodeBean>() {
                    @Override public void onNext(InviteCodeBean inviteCodeBean) {
                        super.onNext(inviteCodeBean);
                        // The code is stored first so that setConentLayout, which reads from
                        // storage, shows the new value.
                        EPocketUserStorage.getInstance().storeStringValue(
                                "inviteCode_key",
                                inviteCodeBean.getInviteCode());
                        userInviteCode = inviteCodeBean.getInviteCode();
                        // Panel four is reformatted only when the intent carried no content. In
                        // that case the content field holds the template set in initViews, not
                        // HTML, so String.format has its %s to fill.
                        if (TextUtils.isEmpty(getIntent().getStringExtra("content"))) {
                            ((TextView) layoutType4.findViewById(R.id.invitecodealert_type4_bottomlayout_content))
                                    .setText(String.format(content, userInviteCode));
                        }
                        setConentLayout();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the message built by ErrorMessageFactory is toasted. The
                        // panels are still shown, using whatever code was stored before.
                        ToastUtils.showToast(ErrorMessageFactory.create(e));
                        setConentLayout();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Null when no fetch was started. Unsubscribing keeps callbacks from reaching views of a
        // destroyed activity.
        if (inviteCodeSubscription != null) {
            inviteCodeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Hiding the views before finishing makes the dialog disappear at once on every exit path,
        // including the close button and the share, login and register buttons.
        goneAll();
        super.finish();
    }
}
