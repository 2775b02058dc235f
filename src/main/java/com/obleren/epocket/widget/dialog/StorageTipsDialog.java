/*
 * Shows a tips dialog whose text is passed in through showTipsContent, with a confirm text button
 * and a close icon that both dismiss it. Each showTipsContent overload calls show with a tag built
 * from the tip text plus the class name. It then stores the text, and optionally a dismiss
 * listener or a confirm listener, in fields that initViews reads when it sets up the views.
 */
package com.obleren.epocket.widget.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Drarorel.R;

public class StorageTipsDialog extends EPDialog {

    protected TextView tvContent;

    protected ImageView ivClose;

    protected static StorageTipsDialog mDialog;
    protected OnContinuousClickListener confirmListener;

    private String tipsText;

    public StorageTipsDialog() {
    }

    public static StorageTipsDialog newInstance() {
        return new StorageTipsDialog();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_storage_tips;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvContent = (TextView) contentView.findViewById(R.id.tips_content_tv);
        ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        TextView tv = (TextView) contentView.findViewById(R.id.dialog_cancel_tv);

        // tipsText comes from showTipsContent; a null tip leaves the TextView empty.
        tvContent.setText(tipsText);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm listener runs through OnContinuousClickListener.onClick, so its tap
                // filter still applies, but the dismiss below happens on every tap either way.
                if(confirmListener != null) {
                    confirmListener.onClick(v);
                }
                // dismissAllowingStateLoss still dismisses after the host's state has been saved,
                // where a plain dismiss would throw.
                StorageTipsDialog.this.dismissAllowingStateLoss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StorageTipsDialog.this.dismissAllowingStateLoss();
            }
        });
    }

    public void showTipsContent(FragmentManager manager, String tipsContent) {
        // The tag includes the tip text, so different tips get different fragment tags.
        show(manager, tipsContent + StorageTipsDialog.class.getName());
        this.tipsText = tipsContent;
    }

    public void showTipsContent(FragmentManager manager, String tipsContent, OnEPDismissListener dismissListener) {
        show(manager, tipsContent + StorageTipsDialog.class.getName());
        this.tipsText = tipsContent;
        // mDismissListener is a field inherited from EPDialog.
        mDismissListener = dismissListener;
    }

    public void showTipsContent(FragmentManager manager, String tipsContent, OnContinuousClickListener confirmListener) {
        show(manager, tipsContent + StorageTipsDialog.class.getName());
        this.tipsText = tipsContent;
        this.confirmListener = confirmListener;
    }

}
