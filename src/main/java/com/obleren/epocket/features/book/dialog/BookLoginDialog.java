/*
 * Shows a non-cancelable full-screen dialog with three exits: close, go to registration, or go to
 * login. The register and login buttons pass the host activity to UserRepository to open the
 * matching screen, then dismiss the dialog.
 */
package com.obleren.epocket.features.book.dialog;

import android.view.View;

import com.Drarorel.R;
import com.Dordara.util.ScreenUtils;
import com.obleren.epocket.base.BaseActivity;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.widget.dialog.EPDialog;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

/**
 * 购买图书时登录对话框
 */
public class BookLoginDialog extends EPDialog {


    /**
     * Uses the host activity's class name as the fragment tag, so every dialog opened through this
     * helper from one activity class shares that tag.
     */
    public static void show(BaseActivity from) {
        BookLoginDialog bookLoginDialog = new BookLoginDialog();
        bookLoginDialog.show(from.getSupportFragmentManager(), from.getClass().getName());
    }

    @Override
    protected void initViews() {
        // Back presses and outside taps don't close it; only the three buttons below call dismiss.
        setCancelable(false);
        contentView.findViewById(R.id.cancel_dialog).setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.fast_register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserRepository.getInstance().goToRegisterActivity(getActivity());
                dismiss();
            }
        });
        contentView.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserRepository.getInstance().goToLoginActivity(getActivity());
                dismiss();
            }
        });
    }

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
        return R.layout.book_login_dialog_layout;
    }

}
