/*
 * Tip dialog built on EPDialog. showTipsContent stores the text and the confirm listener and then
 * shows the fragment. initViews runs when the view is created and copies those fields into the
 * layout, so they must already be set by then. Calling show() on its own leaves the text and
 * listener null.
 */
package com.obleren.epocket.widget.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Drarorel.R;

/**
 * 带关闭按钮和确定按钮的提示框。确定时先调用监听再关闭，关闭按钮只关闭。
 */
public class EPocketTipsDialog extends EPDialog {

    private String tipsText;
    private OnContinuousClickListener confirmListener;

    public static EPocketTipsDialog getInstance() {
        return new EPocketTipsDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建后恢复的实例没有文字和监听，关闭它；需要时由调用方重新显示
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_storage_tips;
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView tvContent = (TextView) contentView.findViewById(R.id.tips_content_tv);
        ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.dialog_cancel_tv);
        tvContent.setText(tipsText);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The listener runs before the dialog closes, so it can still use the dialog's
                    // state.
                    confirmListener.onClick(v);
                }
                // dismissAllowingStateLoss still closes the dialog after the activity has saved
                // its state, and does not throw there.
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

    public void showTipsContent(FragmentManager manager, String tipsContent, OnContinuousClickListener confirmListener) {
        this.tipsText = tipsContent;
        this.confirmListener = confirmListener;
        // The tag joins the text and the class name, so tips with different text get different
        // tags.
        show(manager, tipsContent + EPocketTipsDialog.class.getName());
    }
}
