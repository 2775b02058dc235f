/*
 * Static helpers that send a link straight to WEIXIN or WEIXIN_CIRCLE without showing a share
 * board. Each method builds one ShareAction, picks the platform from isCircle, and attaches either
 * the bundled logo bitmap or an image loaded from a given URL. Each share is sent as soon as the
 * method is called. SDK results are passed to the caller's optional ShareCallback through
 * getResponseListener, which drops the platform and the error details.
 */
package com.Dordara.share;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import com.Drarorel.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 微信分享
 */

public class WeChatShareUtil {

    /**
     * 以固定文案分享链接到微信
     */
    public static void share2WeChatByURLBrower(Activity activity, boolean isCircle, String shareUrl, ShareCallback responseCallBack) {
        // Fixed text; only the link and the target (friends or circle) vary between calls.
        String title = "有偿征集『临床指南』和『计量工具』";
        String content = "一起来丰富医口袋的内容吧";
        // The cast needs logo_share to resolve to a bitmap drawable.
        BitmapDrawable bd = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.logo_share);

        // The image is created with the application context rather than the activity, while the
        // ShareAction itself is tied to the activity.
        new ShareAction(activity)
                .setPlatform(isCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN)
                .setCallback(getResponseListener(responseCallBack))
                .withMedia(new UMImage(activity.getApplication(), bd.getBitmap()))
                .withTitle(title)
                .withText(content)
                .withTargetUrl(shareUrl)
                .share();
    }

    /**
     * 以指定标题、内容和图片分享链接到微信
     */
    public static void share2WeChatByURLBrower(Activity activity, boolean isCircle, String shareUrl, String title, String content, String imageUrl, ShareCallback responseCallBack) {
        // The image is loaded by the SDK from imageUrl; unlike SocialShareUtil.getIconImage, there
        // is no logo fallback when the URL is empty.
        new ShareAction(activity)
                .setPlatform(isCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN)
                .setCallback(getResponseListener(responseCallBack))
                .withMedia(new UMImage(activity.getApplication(), imageUrl))
                .withTitle(title)
                .withText(content)
                .withTargetUrl(shareUrl)
                .share();
    }

    /**
     * 分享邀请码
     */
    public static void shareInviteCode2WeChat(Activity activity, boolean isCircle, String shareUrl, ShareCallback responseCallBack) {
        String title,content;

        // The circle variant uses the same sentence for title and text; the friend variant pairs a
        // title with a separate description.
        if (isCircle) {
            title = "很赞的医学助手『医口袋』，还送积分赢大礼，与君共享。";
            content = "很赞的医学助手『医口袋』，还送积分赢大礼，与君共享。";
        } else {
            title = "很赞的资料库『医口袋』，还送积分赢大礼，与君共享。";
            content = "非常实用的好工具，免费查药典看指南，低价选购医学图书。";
        }

        BitmapDrawable bd = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.logo_share);

        new ShareAction(activity)
                .setPlatform(isCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN)
                .setCallback(getResponseListener(responseCallBack))
                .withMedia(new UMImage(activity.getApplication(), bd.getBitmap()))
                .withTitle(title)
                .withText(content)
                .withTargetUrl(shareUrl)
                .share();
    }

    /**
     * 分享邀请码
     */
    public static void shareInviteCode2WeChat(Activity activity, boolean isCircle, String shareUrl, String title, String content, String imageUrl, ShareCallback responseCallBack) {

        // The same as the custom share2WeChatByURLBrower overload; only the method name differs.
        new ShareAction(activity)
                .setPlatform(isCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN)
                .setCallback(getResponseListener(responseCallBack))
                .withMedia(new UMImage(activity.getApplication(), imageUrl))
                .withTitle(title)
                .withText(content)
                .withTargetUrl(shareUrl)
                .share();
    }

    /**
     * 获取分享callback
     */
    private static UMShareListener getResponseListener(final ShareCallback shareCallback) {
        // A null callback is allowed; each event then checks for it and does nothing.
        return new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                if (shareCallback != null) {
                    shareCallback.onSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // The Throwable is dropped, so callers learn only that the share failed, not why.
                if (shareCallback != null) {
                    shareCallback.onError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (shareCallback != null) {
                    shareCallback.onCancel();
                }
            }
        };
    }

    /**
     * Callers implement this to react to the share result; none of its methods receive the
     * platform or error details.
     */
    public interface ShareCallback {

        /**
         * 分享成功
         */
        void onSuccess();

        /**
         * 分享失败
         */
        void onError();

        /**
         * 取消
         */
        void onCancel();
    }
}
