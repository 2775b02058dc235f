/*
 * A delete confirmation dialog built on EPDialog, using the dialog_delete_files layout with no
 * margins. A tap on the root view or on tv_confirm dismisses it, and confirm then runs the
 * listener given to show(manager, listener).
 */
package com.obleren.epocket.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.obleren.epocket.widget.dialog.EPDialog;

/**
 * 文 件 名: EPocketDeleteDialog<br>
 * 功能描述: E袋平台删除文件对话框<br>
 */

public class EPocketDeleteDialog extends EPDialog {
    private View.OnClickListener mConfirmListener;

    public static EPocketDeleteDialog newInstance() {
        return new EPocketDeleteDialog();
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getName());
    }

    @Override
    protected int getMargins() {
        return 0;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_delete_files;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Outside taps don't cancel the dialog, but setCancelable(true) still lets the back key
        // dismiss it.
        getDialog().setCanceledOnTouchOutside(false);

        setCancelable(true);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, which receives the confirm view.
                dismissAllowingStateLoss();
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(v);
                }
            }
        });
    }

    /**
     * The tag here is the manager's class name. The listener is stored after show, which works
     * because the view is created later and the field is read at click time. The listener is not
     * saved with instance state, so a dialog restored by the system only dismisses on confirm.
     */
    public void show(FragmentManager manager, View.OnClickListener onConfirmListener) {
        super.show(manager, manager.getClass().getName());
        mConfirmListener = onConfirmListener;
    }
}
