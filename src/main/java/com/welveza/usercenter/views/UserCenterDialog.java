/*
 * Builds and shows styled alert dialogs on demand: a general dialog whose title, message and two
 * buttons are each hidden when their text is empty, preset dialogs built on it, and two login
 * prompts with their own layout. Each show method creates a new dialog and returns this instance,
 * so a caller can chain a listener setter after the dialog is already on screen. The button
 * handlers read those fields only when tapped. The presets use this chaining to open system
 * settings or the login screen on confirm.
 */
package com.welveza.usercenter.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welveza.usercenter.NewUserSystem;
import com.welveza.usercenter.R;

public class UserCenterDialog {
    /**
     * Read at tap time and shared by every dialog this instance has shown.
     */
    private OnCancelButtonClickListener onCancelButtonClickListener;
    private OnOkButtonClickListener onOkButtonClickListener;

    public UserCenterDialog() {
    }

    public void setOnCancelButtonClickListener(OnCancelButtonClickListener listener) {
        this.onCancelButtonClickListener = listener;
    }

    public void setOnOkButtonClickListener(OnOkButtonClickListener listener) {
        this.onOkButtonClickListener = listener;
    }

    @SuppressLint("InflateParams") public UserCenterDialog showCommonDialog(Context context, String title, String content, String cancel,
                                                                            String confirm) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.user_center_alertdialog, null);

        // The dialog is shown before setContentView because an AlertDialog installs its own
        // content when first shown and would replace a view set earlier.
        final Dialog dialog = new AlertDialog.Builder(context, R.style.user_center_common_dialog).create();
        dialog.show();
        dialog.setContentView(dialogView);

        TextView titleView = (TextView) dialogView.findViewById(R.id.alert_dialog_title);
        TextView contentView = (TextView) dialogView.findViewById(R.id.alert_dialog_content);
        TextView cancelView = (TextView) dialogView.findViewById(R.id.alert_dialog_cancle);
        TextView confirmView = (TextView) dialogView.findViewById(R.id.alert_dialog_confirm);

        // All four parts follow one rule: null or empty text hides the view, otherwise it is shown
        // with the text. For example, showWarningDialog passes an empty cancel label, so only
        // confirm appears.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }

        if (TextUtils.isEmpty(cancel)) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setText(cancel);
        }

        if (TextUtils.isEmpty(confirm)) {
            confirmView.setVisibility(View.GONE);
        } else {
            confirmView.setVisibility(View.VISIBLE);
            confirmView.setText(confirm);
        }

        // Each button dismisses first and then calls its listener, so a listener that opens
        // another screen runs with this dialog already closed.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                if (onCancelButtonClickListener != null) {
                    onCancelButtonClickListener.onClick();
                }
            }

        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
                if (onOkButtonClickListener != null) {
                    onOkButtonClickListener.onClick();
                }
            }
        });

        return this;
    }

    /**
     * Title and confirm labels come from resources, and the empty cancel text hides the cancel
     * button. With no listener chained, confirm only closes the dialog.
     */
    public UserCenterDialog showWarningDialog(Context context, String content) {
        return showCommonDialog(context, context.getString(R.string.user_center_dialog_tips), content, "", context.getString(R.string.user_center_dialog_confirm));
    }

    /**
     * Sets the content on the window with full-width, wrap-height params. Both buttons dismiss and
     * then open the login screen, and this instance's listener fields are not used.
     */
    @SuppressLint("InflateParams") public UserCenterDialog showLoginDialog(final Activity context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.user_center_login_dialog, null);
        final Dialog dialog =
                new AlertDialog.Builder(context, R.style.user_center_common_dialog).create();
        dialog.show();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(dialogView, lp);

        dialogView.findViewById(R.id.user_center_login_dialog_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        NewUserSystem.goToLoginActivity(context);
                    }
                });
        dialogView.findViewById(R.id.user_center_login_dialog_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        NewUserSystem.goToLoginActivity(context);
                    }
                });

        return this;
    }
    // 自定义内容的登录弹框
    @SuppressLint("InflateParams") public UserCenterDialog showLoginDialog(final Activity context,String msg) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.user_center_login_dialog, null);

        // The login layout must contain a view with this id, because msg is written into it before
        // the dialog is built.
        final TextView content = (TextView) dialogView.findViewById(R.id.alert_dialog_content);
        content.setText(msg);

        final Dialog dialog =
                new AlertDialog.Builder(context, R.style.user_center_common_dialog).create();
        dialog.show();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(dialogView, lp);

        dialogView.findViewById(R.id.user_center_login_dialog_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        NewUserSystem.goToLoginActivity(context);
                    }
                });
        dialogView.findViewById(R.id.user_center_login_dialog_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        NewUserSystem.goToLoginActivity(context);
                    }
                });

        return this;
    }

    public void showNoNetWorkDialog(Context context) {
        // Cancel only dismisses; the chained confirm listener starts an Intent for the settings
        // action string from the given context.
        showCommonDialog(context, context.getString(R.string.user_center_no_network_dialog_title),
                context.getString(R.string.user_center_no_network_dialog_content),
                context.getString(R.string.user_center_dialog_cancel),
                context.getString(R.string.user_center_dialog_confirm))
                .setOnOkButtonClickListener(new OnOkButtonClickListener() {
                    @Override public void onClick() {
                        Intent intent = new Intent("android.settings.SETTINGS");
                        context.startActivity(intent);
                    }
                });
    }

    public void showActivityDialog(final Context context) {
        showCommonDialog(context,
                context.getString(R.string.user_center_activity_dialog_title),
                context.getString(R.string.user_center_activity_dialog_content), "",
                context.getString(R.string.user_center_activity_dialog_ok_button))
                .setOnOkButtonClickListener(new OnOkButtonClickListener() {
                    @Override
                    public void onClick() {
                        // The cast requires an Activity; any other Context throws
                        // ClassCastException when confirm is tapped.
                        NewUserSystem.goToLoginActivity((Activity) context);
                    }
                });
    }

    public void showCompletedStateDialog(final Context context) {
        showCommonDialog(context,
                context.getString(R.string.user_center_completed_dialog_title),
                context.getString(R.string.user_center_completed_dialog_content), "",
                context.getString(R.string.user_center_completed_dialog_ok_button))
                .setOnOkButtonClickListener(new OnOkButtonClickListener() {
                    @Override
                    public void onClick() {
                        NewUserSystem.goToLoginActivity((Activity) context);
                    }
                });
    }

    /**
     * Takes no arguments; the dialog is already dismissed when it runs.
     */
    public interface OnCancelButtonClickListener {
        void onClick();
    }

    public interface OnOkButtonClickListener {
        void onClick();
    }

    public interface CommonDialogCallback {
        void onCancelButtonClick();

        void onOKButtonClick();
    }
}
