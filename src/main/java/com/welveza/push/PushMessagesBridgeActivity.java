/*
 * Handles an opened push notification. It reads the stored message payload from XSLPushManager,
 * parses it into a PushMessageVO and starts the screen named by the payload, then finishes itself.
 * Routing tries intentType values in a fixed chain. Message types "10" and "14" are only checked
 * when no intentType matches, and anything else falls back to MainTabActivity. Several branches
 * start nothing when their param or URL is empty, but the activity still finishes afterwards. The
 * market branch also sets a static credits listener on CreditActivity before starting its screen.
 */
package com.welveza.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.AlvaTor.PhoneInfoUtils;
import com.Dordara.BaiduFrontia.EpocketPushManager;
import com.Dordara.BaiduFrontia.PushMessageVO;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.Browser.SimpleURLBrowerActivity;
import com.Dordara.duiba.CreditActivity;
import com.Dordara.duiba.EpocketMarketActivity;
import com.Dordara.more.FeedBackActivity;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;
import com.obleren.epocket.features.drug.view.DrugActivity;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.literature.view.LiteratureActivity;
import com.obleren.epocket.features.literature.view.LiteratureListActivity;
import com.obleren.epocket.repository.UserRepository;

public class PushMessagesBridgeActivity extends Activity {
    public static final String URL = "URL";
    /**
     * Message type that opens the main tab screen on the user-center tab with the revenue target.
     */
    public static final String MSG_TYPE_REVENUE = "14";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routing happens only here, once, when the activity is created.
        doNavigation(XSLPushManager.getInstance(getApplicationContext()).retrieveMessage(this));
    }

    /**
     * 处理跳转到指定页面
     *
     * @param customContentString
     */
    private void doNavigation(String customContentString) {
        // With empty content nothing starts and this activity closes.
        if (!TextUtils.isEmpty(customContentString)) {
            // If the payload cannot be parsed into a message, the activity closes without opening
            // anything.
            PushMessageVO jsonContent = EpocketPushManager.JsonToPushMessageVO(customContentString);
            if (jsonContent == null) {
                finish();
                return;
            }
            //药典
            if ("DRUG_INDEXPAGE".equals(jsonContent.getIntentType())) {
                DrugActivity.go(this);
            }
            //最新期刊
            else if ("JOURNAL_UPDATE".equals(jsonContent.getIntentType())) {
                if (!TextUtils.isEmpty(jsonContent.getParam())) {
                    // The param must be a decimal integer, because Integer.valueOf throws
                    // NumberFormatException for anything else.
                    startActivity(
                            LiteratureListActivity.getStartIntent(this, Integer.valueOf(
                                                    jsonContent.getParam()),
                                            "push"));
                }
            }
            //订阅期刊
            else if ("JOURNALS_UPDATE".equals(jsonContent.getIntentType())) {
                LiteratureActivity.go(this, "已订阅") ;
            }
            else if ("bookHome".equals(jsonContent.getIntentType())) {
                BookRecommendationActivity.go(this, "push");
            }
            else if ("openBookVip".equals(jsonContent.getIntentType())) {
                OpenVIPActivity.go(this);
            }else if("book".equals(jsonContent.getIntentType()) || "BOOK".equals(jsonContent.getIntentType())){
                if (!TextUtils.isEmpty(jsonContent.getParam())) {
                   Intent intent = BookDetailsActivity.getStartIntent(PushMessagesBridgeActivity.this,jsonContent.getParam(), "push");
                    // NEW_TASK together with CLEAR_TASK empties the existing task first, so
                    // pressing back from the opened screen does not return to earlier screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } }
            //值得讲的指南
            else if ("TO_GUIDELINE".equals(jsonContent.getIntentType())) {
                if (!TextUtils.isEmpty(jsonContent.getParam())) {
                    Intent intent = ClinicalGuideInfoActivity.getStartIntent(
                                    this, Integer.valueOf(jsonContent.getParam()),
                                            "push");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Marks the guide screen as opened from a push, on top of the "push" source
                    // given to getStartIntent.
                    intent.putExtra("from_push", true);
                    startActivity(intent);
                }
            }
            //在应用内浏览器打开链接
            else if ("URL_INNER".equals(jsonContent.getIntentType())) {
                // Unlike the system-browser branch below, the in-app browser is only opened when
                // the URL is non-empty.
                if (!TextUtils.isEmpty(jsonContent.getUrl())) {
                    IntentUtil.goAppBrower(this, null, jsonContent.getUrl());
                }
            }
            // 调用系统自带的浏览器打开链接
            else if ("URL".equals(jsonContent.getIntentType())) {
                IntentUtil.goSysBrower(this, jsonContent.getUrl());
            }
            //跳转到意见反馈界面
            else if ("feedback".equals(jsonContent.getIntentType())) {
                PushToFeedBackAct(this);
            }
            else if("updateversion".equals(jsonContent.getIntentType())){
                // Update messages carry their link in param rather than url, and it opens in the
                // system browser.
                IntentUtil.goSysBrower(this, jsonContent.getParam());
            }
            // 跳转到app内部的duiba兑币活动界面
            else if ("epocketMarket".equals(jsonContent.getIntentType())) {
                Intent intent = new Intent();
                intent.setClass(this, EpocketMarketActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                intent.putExtra("navColor", "#ffffff");
                intent.putExtra("titleColor", "#000000");
                // The credits login URL gets the installed app version from PhoneInfoUtils as its
                // client version.
                intent.putExtra("url",
                                "http://credits.vendor.example/casefolder-credits/credits/client/autoLogin?clientType=android&clientVer="
                                        + PhoneInfoUtils.getInstance(this).getAppVersionNum()
                                        + "&appKey=YOUR_APP_KEY");

                // Because this field is static, the new listener replaces any earlier one and
                // stays set after this activity finishes.
                CreditActivity.creditsListener = createCreditsListener();
                startActivity(intent);
            }
            else if ("OPEN_APP".equals(jsonContent.getIntentType())) {
                Intent intent = new Intent(this, MainTabActivity.class);
                // CLEAR_TOP removes any activities above an existing MainTabActivity in the task,
                // so the user returns to it instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else if ("10".equals(jsonContent.getMsgType())) {
                Intent intent = new Intent();
                intent.setClass(this, MainTabActivity.class);
                startActivity(intent);
            }
            else if (MSG_TYPE_REVENUE.equals(jsonContent.getMsgType())) {
                Intent intent = new Intent();
                intent.setClass(this, MainTabActivity.class);
                intent.putExtra("KEY_TAB_TYPE", MainTabActivity.KEY_TAB_TYPE_USER_CENTER);
                intent.putExtra("KEY_TARGET", "TARGET_REVENUE");
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(this, MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            // Finishing after every branch keeps this bridge screen off the back stack.
            finish();
        } else {
            finish();
        }
    }

    /**
     * 推送跳转至意见反馈界面
     */
    private void PushToFeedBackAct(Context context) {
        // Feedback opens with empty content and a notification source marker, and clears the task
        // like the other direct launches.
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra("content", "");
        intent.putExtra("intentSource", "NatificationInfo");
        intent.putExtra("isProduct", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The share callback ignores the share details it receives and opens a fixed article page. The
     * login callback casts the WebView context to Activity, so the WebView must belong to an
     * Activity.
     */
    private static CreditActivity.CreditsListener createCreditsListener() {
        return new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(WebView webview, String shareUrl,
                                     String shareImage, String shareTitle, String shareText) {
                Context context = webview.getContext();
                Intent intent = new Intent(context, SimpleURLBrowerActivity.class);
                intent.putExtra("url", "http://operation.vendor.example/article/C8LS2MmGRf-SHQDQwSuIlw.html");
                context.startActivity(intent);
            }
            @Override
            public void onLoginClick(WebView webview, String autoLoginUrl) {
                UserRepository.getInstance().goToLoginActivity((Activity) webview.getContext());
            }
        };
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent for getIntent. doNavigation runs only from onCreate, so an
        // intent delivered here is not routed.
        setIntent(intent);
    }
}
