/*
 * Offers a paid-book share to WeChat Moments or a WeChat chat in a non-cancelable full-screen
 * dialog. The static show helper records a page view, stores the share data on a new dialog, and
 * shows it. Each share button builds a SocialShareUtil for the host activity and sends the stored
 * data with its channel's media type and target suffix. It then records the click for analytics
 * and dismisses. If the share data was never set, the share buttons only dismiss.
 */
package com.obleren.epocket.features.book.dialog;

import android.view.View;

import com.Drarorel.R;
import com.Dordara.share.SocialShareUtil;
import com.Dordara.util.ScreenUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.features.book.buy.purchase.BookPaidShare;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.dialog.EPDialog;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

/**
 * 购买图书时分享对话框
 */
public class BookShareDialog extends EPDialog {

    /**
     * Suffixes passed as the third argument of shareContentForBookPaid, one per channel: moment
     * goes with WEIXIN_CIRCLE and friend goes with WEIXIN.
     */
    public static final String TARGET_MOMENT = "&target=moment";
    public static final String TARGET_FRIEND = "&target=friend";

    private BookPaidShare bookPaidShare;


    public BookPaidShare getBookPaidShare() {
        return bookPaidShare;
    }

    public void setBookPaidShare(BookPaidShare bookPaidShare) {
        this.bookPaidShare = bookPaidShare;
    }


    /**
     * A null share is dropped silently: no page-view event is recorded and no dialog appears.
     */
    public static void show(BaseActivity from, BookPaidShare bookPaidShare) {
        if (bookPaidShare != null) {
            Analyzer.trackPageViewForBookShareDialog(bookPaidShare.getBookId());
            BookShareDialog bookShareDialog = new BookShareDialog();
            bookShareDialog.setBookPaidShare(bookPaidShare);
            bookShareDialog.show(from.getSupportFragmentManager(), from.getClass().getName());
        }
    }

    @Override
    protected void initViews() {
        setCancelable(false);
        contentView.findViewById(R.id.cancel_dialog).setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.share_to_wx_moment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards a dialog whose share data was never set through show or the setter; it
                // closes without sharing or tracking.
                if (bookPaidShare == null) {
                    dismiss();
                    return;
                }
                SocialShareUtil mSocialShareUtil = new SocialShareUtil(getActivity());
                mSocialShareUtil.shareContentForBookPaid(bookPaidShare, SHARE_MEDIA.WEIXIN_CIRCLE, TARGET_MOMENT);
                Analyzer.trackClickWeChatMomentForBookShareDialog(bookPaidShare.getBookId());
                dismiss();
            }
        });
        contentView.findViewById(R.id.share_to_wx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bookPaidShare == null) {
                    dismiss();
                    return;
                }
                SocialShareUtil mSocialShareUtil = new SocialShareUtil(getActivity());
                mSocialShareUtil.shareContentForBookPaid(bookPaidShare, SHARE_MEDIA.WEIXIN, TARGET_FRIEND);
                Analyzer.trackClickWeChatFriendForBookShareDialog(bookPaidShare.getBookId());
                dismiss();
            }
        });
    }

    /**
     * Together with getHeight, overrides EPDialog's sizing hooks: zero margins, and the screen's
     * vertical size as the height.
     */
    @Override
    protected int getMargins() {
        return 0;
    }

    @Override
    protected int getHeight() {
        return ScreenUtils.getScreenSize(getActivity()).y;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.book_buy_share_dialog_layout;
    }

}
