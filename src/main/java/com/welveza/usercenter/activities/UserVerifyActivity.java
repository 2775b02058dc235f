/*
 * Implements a mobile-verification screen. A CountDownButton set for registration asks its
 * callback for the phone number. The callback validates the field and returns null after an alert
 * when the number is invalid. Submit first checks the phone, then requires a non-empty code,
 * focusing the offending field and alerting on failure. The back key and the left title button
 * both finish the activity.
 */
package com.welveza.usercenter.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welveza.usercenter.R;
import com.welveza.usercenter.utils.PatternUtil;
import com.welveza.usercenter.views.CountDownButton;
import com.welveza.usercenter.views.TitleBar;
import com.welveza.usercenter.views.UserCenterDialog;

public class UserVerifyActivity extends UserCenterBaseActivity {
    private Context context;
    private CountDownButton getAuthCode;
    private EditText userMobile;
    private EditText userAuthCode;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initView();
        initListener();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_user_verify);
    }

    private void initView() {
        getAuthCode = (CountDownButton) findViewById(R.id.user_verify_mobile_get_auth_code);
        userMobile = (EditText) findViewById(R.id.user_verify_mobile);
        userAuthCode = (EditText) findViewById(R.id.user_verify_auth_code);
        submit = (Button) findViewById(R.id.user_verify_submit);
        // Sets the button's verification type to registration.
        getAuthCode.setType(CountDownButton.VERIFICATION_FOR_REGISTER);
        titleBar.setTitle("\u7528\u6237\u6fc0\u6d3b");
    }

    private void initListener() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBindingMobileEvent();
            }
        });

        getAuthCode.setCallBack(new CountDownButton.CallBack() {
            @Override
            public String getTelephone() {
                // Stays null when the phone check fails, so in that case the button receives null
                // instead of a number.
                String telephone = null;
                String phone = userMobile.getText().toString().trim();
                if (!PatternUtil.checkTelPhone(phone)) {
                    showAlert(UserVerifyActivity.this, getString(R.string.user_center_phone_length_tip));
                    editTextRequestFocus(userMobile);
                } else {
                    // Re-reads and trims the field, which yields the same value already checked as
                    // phone.
                    telephone = userMobile.getText().toString().trim();
                }
                return telephone;
            }
        });

        titleBar.setOnTopBarClickListener(new TitleBar.TopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
    }

    /**
     * Shows a common dialog with the tips title, the message and the confirm label.
     */
    public void showAlert(Context context, String msg) {
        UserCenterDialog dialog = new UserCenterDialog();
        dialog.showCommonDialog(context, getString(R.string.user_center_dialog_tips), msg, "", getString(R.string.user_center_dialog_confirm));
    }

    /**
     * requestFocus fails on a view that is not focusable, so focusability is enabled first,
     * including in touch mode.
     */
    private void editTextRequestFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * The phone is checked first. If it fails, the code field is never examined, even when empty.
     */
    private void onBindingMobileEvent() {
        String mobile = userMobile.getText().toString().trim();
        if (!PatternUtil.checkTelPhone(mobile)) {
            editTextRequestFocus(userMobile);
            showAlert(UserVerifyActivity.this, getString(R.string.user_center_phone_length_tip));
        } else {
            String authCode = userAuthCode.getText().toString().trim();
            // The code is trimmed before this check, so a code made only of spaces counts as
            // empty.
            if (authCode.length() == 0) {
                editTextRequestFocus(userAuthCode);
                showAlert(UserVerifyActivity.this, getString(R.string.user_center_check_verification_code));
            } else {
                // When both checks pass, submit is made unclickable, so further taps no longer
                // reach this method.
                submit.setClickable(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press, with no repeat, finishes the activity. The
        // event is passed to super in every case.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
