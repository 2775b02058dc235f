/*
 * Shows a dialog that lets the user share a promotion to a WeChat chat or WeChat Moments. The
 * text, link and icon are read from EPocketConfigRepository when the views are set up. Each share
 * tap starts the WeChat share with a ShareWechatCallback and dismisses right away. The callback
 * later forwards the outcome to the optional callback given to show and records the result for
 * analytics. On the first success, it also flips the stored share state from NOT_SHARED to SHARED
 * and posts that value on the default EventBus.
 */
package com.obleren.epocket.features.book.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Drarorel.R;
import com.Dordara.share.WeChatShareUtil;
import com.welveza.statistics.DataAnalysisManager;
import com.obleren.epocket.features.book.BookShareContentBean;
import com.obleren.epocket.repository.EPocketConfigRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.widget.dialog.EPDialog;

import org.greenrobot.eventbus.EventBus;

public class ShareGetFreeBookDialog extends EPDialog implements View.OnClickListener {

    private ImageView close;
    private TextView tips;
    private TextView shareToFriend;
    private Button shareToCircle;
    private String shareUrl;
    private String title;
    private String shareContent;
    private String iconUrl;
    private WeChatShareUtil.ShareCallback mCallback;

    public ShareGetFreeBookDialog() {
        // Each construction, including through newInstance, records a page view, so a page view is
        // counted per instance created.
        DataAnalysisManager.getInstance().trackPage("page", "chucheng.share");
    }

    public static ShareGetFreeBookDialog newInstance() {
        return new ShareGetFreeBookDialog();
    }

    public void show(FragmentManager manager) {
        show(manager, this.getClass().getName());
    }

    /**
     * Stores the callback that ShareWechatCallback forwards every outcome to; the one-argument
     * show leaves this field as it was, which is null on a fresh instance.
     */
    public void show(FragmentManager manager, WeChatShareUtil.ShareCallback callback) {
        mCallback = callback;
        show(manager, this.getClass().getName());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void initViews() {

        close = (ImageView) contentView.findViewById(R.id.iv_close);
        tips = (TextView) contentView.findViewById(R.id.tv_share_tips);
        shareToFriend = (TextView) contentView.findViewById(R.id.tv_share_friend);
        shareToCircle = (Button) contentView.findViewById(R.id.btn_share_circle);

        close.setOnClickListener(this);
        shareToCircle.setOnClickListener(this);
        shareToFriend.setOnClickListener(this);


        BookShareContentBean content = EPocketConfigRepository.getInstance().getShareContentBean();
        // Without share content there is nothing to share, so the dialog closes itself and the
        // share fields stay null.
        if (content == null) {
            dismiss();
        } else {
            shareUrl = content.getUrl();
            title = content.getTitle();
            shareContent = content.getContent();
            iconUrl = content.getIcon();
            tips.setText(content.getTips());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_share_circle:
                // The second argument is true for this circle button and false for the friend
                // button below; the callback flag is the reverse, because it marks a chat share
                // for trackShare.
                WeChatShareUtil.shareInviteCode2WeChat(getActivity(), true, shareUrl, title, shareContent, iconUrl, new ShareWechatCallback(false));
                dismiss();
                break;
            case R.id.tv_share_friend:
                WeChatShareUtil.shareInviteCode2WeChat(getActivity(), false, shareUrl, title, shareContent, iconUrl, new ShareWechatCallback(true));
                dismiss();
                break;
        }
    }

    class ShareWechatCallback implements WeChatShareUtil.ShareCallback {
        private boolean isShareToFriend;

        public ShareWechatCallback(boolean isShareToFriend) {
            this.isShareToFriend = isShareToFriend;
        }
        @Override
        public void onSuccess() {
            if (mCallback != null) {
                mCallback.onSuccess();
            }

            // 非第一次，直接打点即可
            if (EPocketConfigRepository.getInstance().getShareGetFreeBookState() == EPocketConfigRepository.ShareGetFreeBookState.NOT_SHARED) {
                EPocketConfigRepository.getInstance().setShareGetFreeBookState(EPocketConfigRepository.ShareGetFreeBookState.SHARED);
                EventBus.getDefault().post(new BaseEvent<>(EPocketConfigRepository.ShareGetFreeBookState.SHARED));
            }

            trackShare(isShareToFriend, "succeeded");
        }
        @Override
        public void onCancel() {
            if (mCallback != null) {
                mCallback.onCancel();
            }

            trackShare(isShareToFriend, "cancel");
        }
        @Override
        public void onError() {
            if (mCallback != null) {
                mCallback.onError();
            }

            trackShare(isShareToFriend, "failed");
        }
    }

    private void trackShare(boolean isShareToFriend, String result) {
        // Example: a flag of true gives wechat_chat and false gives wechat_moment; the result
        // passed in is succeeded, cancel or failed, depending on the callback method.
        String channel = isShareToFriend ? "wechat_chat" : "wechat_moment";
        DataAnalysisManager.getInstance().trackShareContent("chucheng.share", "chucheng.introduction", channel, result);
    }

}
