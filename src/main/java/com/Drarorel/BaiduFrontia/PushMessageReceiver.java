/*
 * Receives push events from the Frontia push library and turns them into app actions. After a
 * successful bind, and only when the network is available, onBind passes the push app id, user id
 * and channel id to AsyncBindBaiduMessageUtility so the server learns this device's push identity.
 * When the user taps a notification, onNotificationClicked parses the custom content JSON into a
 * PushMessageVO and dispatches on its intent type to one of the IntentTo helpers. Those helpers
 * open a tab, detail, feedback or browser screen, and most also log statistics events. The tag,
 * message and unbind callbacks have empty bodies.
 */
package com.Drarorel.BaiduFrontia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.Drarorel.R;
import com.Drarorel.TabManagerActivity;
import com.Drarorel.detail.DetailActivity;
import com.Drarorel.main.Literature;
import com.Drarorel.more.FeedBackActivity;
import com.Drarorel.statistic.MJStaticEventUtility;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.IntentToCommonActUtil;
import com.AlvaTor.LoadSysSoft;
import com.AlvaTor.PhoneInfoUtils;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.google.gson.Gson;

import java.util.List;

/**
 * <p>Title: PushMessageReceiver.java</p>
 * <p>Description:百度消息推送接收 </p>
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver {

    /**
     * TAG:调试Tag
     */
    public static final String TAG = PushMessageReceiver.class.getSimpleName();

    AlertDialog.Builder builder;

    /**
     * <p>
     * Discription:[使用系统内核打开文献情报]
     * </p>
     * 
     * @param context
     * @param url
     *            void
     */
    public void IntentToSysBrower(Context context, String url) {
        // The user id goes into the URL fragment, so "page.html" for user 42 becomes
        // "page.html#userId=42". A fragment stays in the browser and is not sent in the HTTP
        // request.
        int userId = UserInfoShareprefrence.getInstance(context).getUserId();
        url = url + "#userId" + "=" + userId;
        new LoadSysSoft().OpenBrowser(context, url);
    }

    /**
     * <p>
     * Discription:[进入文献群组—而非收藏夹]
     * </p>
     * 
     * @param context
     * @param pushmessage
     *            void
     */
    private void IntentToPackageAct(Context context, PushMessageVO pushmessage) {
        // An empty or null param opens nothing. Only the param's presence gates the jump; its
        // value is not put in the intent.
        if (!TextUtils.isEmpty(pushmessage.getParam())) {
            Intent intent = new Intent();
            intent.setClass(context, TabManagerActivity.class);
            // Extras name the target page for TabManagerActivity and mark the launch as coming
            // from a notification.
            intent.putExtra("page_item", "PACKAGE");
            intent.putExtra("intentSource", "NatificationInfo");
            // Two statistics events are logged before the jump: one for the receive and one
            // carrying the current hour from PhoneInfoUtils, so taps can be grouped by hour.
            MJStaticEventUtility.onEvent(context, context.getString(R.string.pushmessagereceiver_0_document_push),
                    context.getString(R.string.pushmessagereceiver_0_document_push_receive));
            MJStaticEventUtility.onEvent(context, context.getString(R.string.pushmessagereceiver_0_document_push_receive_time),
                    PhoneInfoUtils.getInstance(context).getHourByFormat());
            // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start one from it. CLEAR_TOP finishes activities above an existing
            // TabManagerActivity so that instance is reused.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * <p>
     * Discription:[进入期刊]
     * </p>
     * 
     * @param context
     * @param pushmessage
     *            void
     */
    private void IntentToMagazineAct(Context context, PushMessageVO pushmessage) {
        // Same gating and flags as the package path, but the MAGAZINE page is requested and
        // periodical push events are logged.
        if (!TextUtils.isEmpty(pushmessage.getParam())) {
            Intent intent = new Intent();
            intent.setClass(context, TabManagerActivity.class);
            intent.putExtra("page_item", "MAGAZINE");
            intent.putExtra("intentSource", "NatificationInfo");
            MJStaticEventUtility.onEvent(context, context.getString(R.string.pushmessagereceiver_0_periodical_push),
                    "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2");
            MJStaticEventUtility.onEvent(context, context.getString(R.string.pushmessagereceiver_0_periodical_push_receive_time),
                    PhoneInfoUtils.getInstance(context).getHourByFormat());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * <p>
     * Discription:[进入文献详情]
     * </p>
     * 
     * @param context
     * @param pushmessage
     *            void
     */
    private void IntentToDetailAct(Context context, PushMessageVO pushmessage) {
        if (!TextUtils.isEmpty(pushmessage.getParam())) {
            Intent intent = new Intent();
            // Starting from an empty Literature means that if Gson throws on a malformed param,
            // the detail screen still opens with an empty object instead of failing.
            Literature literature = new Literature();
            Gson gson = new Gson();
            try {
                literature = gson.fromJson(pushmessage.getParam(), Literature.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The parsed Literature travels to DetailActivity under mainBundle.
            intent.putExtra("mainBundle", literature);
            intent.putExtra("intentSource", "NatificationInfo");
            intent.setClass(context, DetailActivity.class);
            MJStaticEventUtility.onEvent(context, context.getString(R.string.pushmessagereceiver_0_document_push),
                    context.getString(R.string.pushmessagereceiver_0_document_push_receive));
            MJStaticEventUtility.onEvent(context, context.getString(R.string.pushmessagereceiver_0_document_push_receive_time),
                    PhoneInfoUtils.getInstance(context).getHourByFormat());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * <p>
     * Discription:[跳转反馈页面]
     * </p>
     * 
     * @param context
     * @param pushmessage
     *            void
     */
    private void IntentToFeedBackAct(Context context, PushMessageVO pushmessage) {
        // The feedback path checks the param the same way but logs no statistics events.
        if (!TextUtils.isEmpty(pushmessage.getParam())) {
            Intent intent = new Intent(context, FeedBackActivity.class);
            intent.putExtra("intentSource", "NatificationInfo");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /*
     * <p>Title: onBind</p> <p>Description: 用户跟百度建立启动service之后，帮定与返回的结果</p>
     * 
     * @see com.baidu.frontia.api.FrontiaPushMessageReceiver#onBind(android.content.Context, int,
     * java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        /* 将百度绑定信息提交到服务器 */
        if (errorCode == 0 && CheckInternet.getInstance(context).checkInternet()) {
            // Only a successful bind (errorCode 0) with a live connection is reported. In every
            // other case nothing is sent, and this receiver does not retry.
            new AsyncBindBaiduMessageUtility(context).AsyncBindBaiduMessageDataTask(appid, userId, channelId);
        }
    }

    /**
     * Tag results are ignored here, as are the list, set and unbind results below.
     */
    @Override
    public void onDelTags(Context arg0, int arg1, List<String> arg2, List<String> arg3, String arg4) {

    }

    @Override
    public void onListTags(Context arg0, int arg1, List<String> arg2, String arg3) {

    }

    /**
     * Pass-through messages are ignored; only notification clicks lead to navigation.
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
    }

    /*
     * <p>Title: onNotificationClicked</p> <p>Description: 通知栏，点击跳转pushMessageVO</p>
     * 
     * @see com.baidu.frontia.api.FrontiaPushMessageReceiver#onNotificationClicked(android.content
     * .Context, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        // If Utils.JsonToPushMessageVO returns null, the click ends with nothing opened.
        PushMessageVO pushMessage = Utils.JsonToPushMessageVO(customContentString);
        if (pushMessage != null) {
            if (pushMessage != null) {
                // Dispatch uses exact, case-sensitive matches on intentType, and unknown types do
                // nothing. Calling equals on the constant keeps a null intentType from throwing.
                if ("journal".equals(pushMessage.getIntentType())) {
                    IntentToMagazineAct(context, pushMessage);
                } else if ("literaturegroup".equals(pushMessage.getIntentType())) {
                    IntentToPackageAct(context, pushMessage);
                } else if ("feedback".equals(pushMessage.getIntentType())) {
                    IntentToFeedBackAct(context, pushMessage);
                } else if ("literature_content".equals(pushMessage.getIntentType())) {
                    IntentToDetailAct(context, pushMessage);
                } else if ("URL_INNER".equals(pushMessage.getIntentType())) {
                    // URL_INNER opens the param inside the app through IntentToCommonActUtil and
                    // passes the user id as a string. URL instead goes to the system browser, with
                    // the id in the fragment.
                    if (!TextUtils.isEmpty(pushMessage.getParam())) {
                        int userId = UserInfoShareprefrence.getInstance(context).getUserId();
                        IntentToCommonActUtil.IntentToURLBrowerAct(context, null, pushMessage.getParam(),
                                String.valueOf(userId));
                    }
                } else if ("URL".equals(pushMessage.getIntentType())) {
                    IntentToSysBrower(context, pushMessage.getParam());
                }
            }
        }
    }

    @Override
    public void onSetTags(Context arg0, int arg1, List<String> arg2, List<String> arg3, String arg4) {

    }

    @Override
    public void onUnbind(Context arg0, int arg1, String arg2) {

    }

}
