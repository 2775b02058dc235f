/*
 * A progress dialog built on EPDialog with the dialog_progress layout. Its show acts as a toggle,
 * and it ignores taps outside while staying cancelable.
 */
package com.obleren.epocket.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.Dordara.util.ScreenUtils;
import com.obleren.base.utils.ScreenUtil;
import com.obleren.epocket.widget.dialog.EPDialog;

/**
 * @desc EPocket ProgressDialog
 */
public class EPocketProgressDialog extends EPDialog {


    public static EPocketProgressDialog newInstance(){
        return new EPocketProgressDialog();
    }

    /**
     * Dismisses instead when already added, so a second call hides the dialog; the class name
     * serves as the fragment tag.
     */
    public void show(FragmentManager fragmentManager) {
        if (isAdded()) {
            dismiss();
        } else {
            show(fragmentManager, this.getClass().getName());
        }
    }

    @Override
    protected int getMargins() {
        // Half of what is left of the screen size's x after 80dp. With x of 1080 px and 80dp as
        // 240 px, this gives (1080 − 240) / 2 = 420.
        return (ScreenUtils.getScreenSize(getActivity()).x - ScreenUtil.dip2px(getContext(),80))/2;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_progress;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(true);
    }
}
