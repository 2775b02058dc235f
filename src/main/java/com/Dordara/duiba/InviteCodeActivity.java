/*
 * Screen for entering an invite code, prefilled from the "inviteCode_key" intent extra. A warning
 * line starts with a preset message and is cleared once the input becomes non-empty. Saving trims
 * the input: empty input shows a warning, and anything else goes to startVerfiyInviteCode, which
 * shows a progress dialog guarded by the isLoading flag.
 */
package com.Dordara.duiba;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.R;
import com.AlvaTor.Dialog.ProgressDialog;
import com.Dordara.BaseEpActivity;

/**
 * 设置邀请码页面
 */

public class InviteCodeActivity extends BaseEpActivity {
    Button sureButton;
    TextView warningText;
    EditText editText;
    ImageView cancel;

    /**
     * True from showProgressDialog until dismissProgressDialog; while it holds, a new verification
     * does not start.
     */
    boolean isLoading = false;

    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitecode_layout);

        String errorInviteCode = getIntent().getStringExtra("inviteCode_key");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //清空输入按钮
        cancel = (ImageView) findViewById(R.id.activity_invitecode_layout_delete_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        editText = (EditText) findViewById(R.id.activity_invitecode_layout_inputbox);
        // Prefilled before the watcher is attached, so the watcher does not fire for it;
        // warningText is assigned below, before the user can type.
        editText.setText(errorInviteCode);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) { //输入内容非空时清除错误提示
                // Only non-empty text clears the warning; deleting all input leaves the warning
                // blank rather than restoring a message.
                if (!TextUtils.isEmpty(s.toString())) {
                    warningText.setText("");
                }
            }
        });
        //错误提醒
        warningText = (TextView) findViewById(R.id.activity_invitecode_layout_warningtext);
        warningText.setText("您填写的邀请码好像不正确哦");

        sureButton = (Button) findViewById(R.id.activity_invitecode_layout_savebt);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input of only spaces counts as empty and shows the warning.
                String code = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    startVerfiyInviteCode(code);
                } else {
                    warningText.setText("邀请码不能为空...");
                }
            }
        });
    }

    /**
     * 进度条
     */
    private void showProgressDialog() {
        // The dialog is created once and reused; the isShowing check prevents a second show when
        // the dialog is already up.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        isLoading = true;
    }

    /**
     * 消除进度条
     */
    private void dismissProgressDialog() {
        // Cleared first, so the next save can show the dialog again.
        isLoading = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void startVerfiyInviteCode(String inviteCode) {
        // Repeated taps on save while isLoading is true do nothing.
        if (!isLoading) {
            showProgressDialog();
        }
    }
}
