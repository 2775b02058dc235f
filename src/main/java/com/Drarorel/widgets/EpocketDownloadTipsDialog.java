/*
 * Shows a download tips dialog with one line of text, a cancel text view and a close icon. Every
 * showTipsContent overload calls show with a tag made from the text plus the class name. It then
 * stores the text and any confirm or dismiss listener for the later view setup. The cancel view
 * runs the optional confirm listener and then dismisses; the close icon only dismisses.
 */
package com.Drarorel.widgets;

import android.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Drarorel.R;

/**
 * 下载提示对话框
 *
 */
public class EpocketDownloadTipsDialog extends EPDialog {

    protected static EpocketDownloadTipsDialog mDialog;
    protected ImageView ivClose;
    protected TextView tvContent;
    private String tipsText;
    protected View.OnClickListener confirmListener;

    /**
     * Callers make instances through newInstance; the framework needs this public no-arg constructor.
     */
    public EpocketDownloadTipsDialog() {
    }

    public static EpocketDownloadTipsDialog newInstance() {
        return new EpocketDownloadTipsDialog();
    }

    @Override
    protected int getContentViewId() {
        // The inflated layout must contain tips_content_tv, iv_close and dialog_cancel_tv, which
        // initViews looks up.
        return R.layout.dialog_download_epocket_tips;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvContent = (TextView) contentView.findViewById(R.id.tips_content_tv);
        ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        TextView tv = (TextView) contentView.findViewById(R.id.dialog_cancel_tv);
        // tipsText must already be set when the views are built; each overload assigns it right
        // after calling show.
        tvContent.setText(this.tipsText);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The confirm listener receives the cancel view. dismissAllowingStateLoss
                    // avoids the exception a plain dismiss throws after state has been saved.
                    confirmListener.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    public void showTipsContent(FragmentManager fm, String content) {
        // Two calls with the same text get the same fragment tag.
        show(fm, content + EpocketDownloadTipsDialog.class.getName());
        tipsText = content;
    }

    public void showTipsContent(FragmentManager fm, String loadingMsg, OnEPDismissListener dismissListener) {
        show(fm, loadingMsg + EpocketDownloadTipsDialog.class.getName());
        tipsText = loadingMsg;
        // The dismiss listener goes into the inherited mDismissListener field.
        mDismissListener = dismissListener;
    }

    public void showTipsContent(FragmentManager fm, String loadingMsg, View.OnClickListener confirmListener) {
        show(fm, loadingMsg + EpocketDownloadTipsDialog.class.getName());
        tipsText = loadingMsg;
        this.confirmListener = confirmListener;

    }

    public void showTipsContent(FragmentManager fm, String loadingMsg, View.OnClickListener confirmListener, OnEPDismissListener dismissListener) {
        show(fm, loadingMsg + EpocketDownloadTipsDialog.class.getName());
        tipsText = loadingMsg;
        mDismissListener = dismissListener;
        this.confirmListener = confirmListener;
    }

}
