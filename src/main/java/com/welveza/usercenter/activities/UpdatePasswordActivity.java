/*
 * Implements the change-password screen. The layout is loaded through the base class; the
 * old-password field gets focus and the soft keyboard is raised. On submit, three checks run in
 * order: the old password's length, the new password's format, and that the two differ. The first
 * failure shows a warning dialog. When all checks pass, a loading indicator appears and a change
 * request runs on an IO thread. On success the loading is dismissed, a toast is shown and the
 * screen closes; errors go to DefaultErrorHandler. The subscription is registered with the base
 * class so onDestroy unsubscribes it.
 */
package com.welveza.usercenter.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welveza.usercenter.R;
import com.welveza.usercenter.models.update.PasswordInfo;
import com.welveza.usercenter.network.DefaultErrorHandler;
import com.welveza.usercenter.network.UserCenterHttpClient;
import com.welveza.usercenter.utils.PatternUtil;
import com.welveza.usercenter.utils.operators.UserCenterHttpResponseWithoutDataOperator;
import com.welveza.usercenter.views.ProgressDialogWrapper;
import com.welveza.usercenter.views.TitleBar;
import com.welveza.usercenter.views.UserCenterDialog;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UpdatePasswordActivity extends UserCenterBaseActivity {
    private Context context;
    private EditText oldPassword;
    private EditText newPassword;
    private Button passwordSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already run setContentView() and found titleBar, so initView can look
        // up views and set the title safely.
        context = this;
        initView();
        initListener();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_updata_pass_word);
    }

    private void initView() {
        oldPassword = (EditText) findViewById(R.id.update_password_old_password);
        newPassword = (EditText) findViewById(R.id.update_password_new_password);
        passwordSubmit = (Button) findViewById(R.id.user_center_update_password_submit);
        titleBar.setTitle(getString(R.string.user_center_user_info_manager_update_password));
        oldPassword.requestFocus();
        // The implicit request alone may not open the keyboard while the window is still being
        // created, so toggleSoftInput with SHOW_FORCED is issued as well.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(oldPassword, InputMethodManager.SHOW_IMPLICIT);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    private void initListener() {
        passwordSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPass = oldPassword.getText().toString();
                String newPass = newPassword.getText().toString();
                // Arguments go new-then-old, matching updatePassword and
                // PasswordInfo.assembleChangePasswordInfo; swapping them would send the passwords
                // reversed.
                updatePassword(newPass, oldPass);
            }
        });

        // Replaces the listener the base class installed in onCreate, so the left button calls
        // finishActivity and the right button does nothing.
        titleBar.setOnTopBarClickListener(new TitleBar.TopBarClickListener() {
            @Override
            public void leftClick() {

                finishActivity();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    /**
     * Only the first failing check is reported. For example, if old and new are both valid but
     * identical, the "equal" warning is shown and no request is sent.
     */
    private void updatePassword(String newPass, String oldPass) {
        if (!PatternUtil.checkPasswordLength(oldPass)) {
            showUpdatePasswordWarningDialog(getString(R.string.user_center_update_password_old_password_invalid));
        } else if (!PatternUtil.checkPassword(newPass)) {
            showUpdatePasswordWarningDialog(getString(R.string.user_center_update_password_new_password_invalid));
        } else if (oldPass.equals(newPass)) {
            showUpdatePasswordWarningDialog(getString(R.string.user_center_update_password_equal));
        } else {
            updatePasswordTask(newPass, oldPass);
        }
    }

    private void showUpdatePasswordWarningDialog(String content) {
        UserCenterDialog dialog = new UserCenterDialog();
        dialog.showWarningDialog(this, content);
    }

    /**
     * The loading indicator is shown before subscribing and dismissed only in the success
     * callback.
     */
    private void updatePasswordTask(String newPass, String oldPass) {
        ProgressDialogWrapper.showLoading(context);
        // The request is made on Schedulers.io() and results are delivered on the main thread, so
        // the callback can touch the UI. After the lifted operator, the stream emits Boolean
        // values.
        Subscription subscription = UserCenterHttpClient.getUserAccountServiceInstance(context).changePassword(PasswordInfo.assembleChangePasswordInfo(newPass, oldPass))
                .lift(new UserCenterHttpResponseWithoutDataOperator()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        ProgressDialogWrapper.dismissLoading();

                        Toast.makeText(context, getString(R.string.user_center_update_password_success), Toast.LENGTH_SHORT).show();

                        finishActivity();
                    }
                }, new DefaultErrorHandler(context));

        // Registering the subscription lets the base onDestroy unsubscribe it, so the callback
        // cannot run finish or a toast after the activity is destroyed.
        addSubscription(subscription);
    }

    /**
     * The back key is consumed here: it finishes the screen and returns true. Every other key is
     * delegated to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void finishActivity() {
        finish();
    }
}
