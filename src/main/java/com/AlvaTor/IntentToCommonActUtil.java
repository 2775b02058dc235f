/*
 * Opens in-app web page screens by building an Intent with a title, a URL and optional data, then
 * starting the target screen. Three overloads target URLBrowerActivity. The two taking an Activity
 * start it for a result and play a push-up animation; the Context one starts it in a new task. The
 * last method targets URLBrowerByTitleActivity, using extra keys defined by that class. A userId
 * travels inside the URL fragment rather than as its own extra.
 */
package com.AlvaTor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.AlvaTor.Brower.URLBrowerActivity;
import com.AlvaTor.Brower.URLBrowerByTitleActivity;

/**
 * 跳转到具备特定公共功能界面的工具类
 */
public class IntentToCommonActUtil {

    /**
     * 通过URLBrowerActivity打开一个网页
     * @param activity       当前界面的activity
     * @param title_color_key      标题颜色类型
     * @param param_title    标题内容
     * @param url            要打开的网页地址
     * @param userId         附加要传递给h5页面的特定数据
     * @param requestCode    startActivityForResult的请求码
     */
    public static void IntentToURLBrowerAct(Activity activity, int title_color_key, String param_title, String url, String userId, int requestCode){
        Intent intent=new Intent();
        // A null title adds no "param_title" extra, so the receiving screen finds that extra
        // absent.
        if(param_title!=null){
            intent.putExtra("param_title", param_title);
        }
        if(userId!=null){
            url=url+"#userId="+userId;
        }
        intent.putExtra("url", url);
        // Only this overload sends the colour key; the next overload leaves that extra absent.
        intent.putExtra("title_color_key", title_color_key);
        intent.setClass(activity, URLBrowerActivity.class);
        activity.startActivityForResult(intent, requestCode);
        // Called right after starting the screen so the animation applies to this transition.
        activity.overridePendingTransition(R.anim.common_push_up_in, R.anim.common_push_up_out);
    }

    /**
     * 通过URLBrowerActivity打开一个网页
     * @param activity       当前界面的activity
     * @param param_title    标题内容
     * @param url            要打开的网页地址
     * @param userId         附加要传递给h5页面的特定数据
     * @param requestCode    startActivityForResult的请求码
     */
    public static void IntentToURLBrowerAct(Activity activity, String param_title, String url, String userId, int requestCode){
        Intent intent=new Intent();
        if(param_title!=null){
            intent.putExtra("param_title", param_title);
        }
        if(userId!=null){
            url=url+"#userId="+userId;
        }
        intent.putExtra("url", url);
        intent.setClass(activity, URLBrowerActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.common_push_up_in, R.anim.common_push_up_out);
    }

    /**
     * 跳转至一个内部网页查看信息
     */
    public static void IntentToURLBrowerAct(Context context, String param_title, String url, String userId){
        Intent intent=new Intent();
        if(param_title!=null){
            intent.putExtra("param_title", param_title);
        }
        if(userId!=null){
            url=url+"#userId="+userId;
        }
        intent.putExtra("url", url);
        intent.setClass(context, URLBrowerActivity.class);
        // A plain Context may not belong to any task, so the start needs FLAG_ACTIVITY_NEW_TASK;
        // setFlags replaces any flags set before it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 通过URLBrowerByTitleActivity打开一个带标题的网页
     * @param sessionKey     附加给网页的sessionKey，可为null
     */
    public static void IntentToURLBrowerByTitleAct(Activity activity, String param_title, String url, String sessionKey){
        Intent intent=new Intent();
        // Title and url are always put, even when null; only the session key is conditional.
        intent.putExtra(URLBrowerByTitleActivity.INTENT_TITLE, param_title);
        intent.putExtra(URLBrowerByTitleActivity.INTENT_URL, url);
        if(sessionKey!=null){
            intent.putExtra(URLBrowerByTitleActivity.INTENT_SessionKey, sessionKey);
        }
        intent.setClass(activity, URLBrowerByTitleActivity.class);
        // Started without a request code, so no result comes back, unlike the Activity overloads
        // above.
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.common_push_up_in, R.anim.common_push_up_out);
    }
}
