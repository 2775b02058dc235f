/*
 * Builds and shows a two-button confirmation dialog from a custom layout, styled with
 * common_dialog. It fills the title, content, cancel and OK text views, hiding any whose text is
 * null or empty. Each visible button dismisses the dialog and then notifies the optional
 * CommonDialogCallback. The dialog returned is already showing.
 */
package com.welveza.xslimagelib.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welveza.xslimagelib.R;
import com.welveza.xslimagelib.listener.CommonDialogCallback;

public class CommonDialogUtil {

    public static Dialog showCommonDialog(Context activity,
                                                 String title,
                                                 String subtitle,
                                                 String cancelText,
                                                 String okText,
                                                 final CommonDialogCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.xsl_image_lib_alertdialog, null);
        final Dialog dialog = new AlertDialog.Builder(activity, R.style.common_dialog).create();
        // show() is called before setContentView so that the window content set afterwards
        // replaces the default layout AlertDialog installs when it is first shown.
        dialog.show();
        dialog.getWindow().setContentView(view);

        TextView textViewTitle = (TextView) view.findViewById(R.id.alert_dialog_title);
        TextView textViewSubtitle = (TextView) view.findViewById(R.id.alert_dialog_content);
        TextView textViewCancel = (TextView) view.findViewById(R.id.alert_dialog_cancle);
        TextView textViewOK = (TextView) view.findViewById(R.id.alert_dialog_confirm);

        // Null or empty text sets GONE, so the view takes no space in the layout. The same rule
        // applies to each of the four fields below.
        if (!TextUtils.isEmpty(title)) {
            textViewTitle.setVisibility(View.VISIBLE);
            textViewTitle.setText(title);
        } else {
            textViewTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subtitle)) {
            textViewSubtitle.setVisibility(View.VISIBLE);
            textViewSubtitle.setText(subtitle);
        } else {
            textViewSubtitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            textViewCancel.setVisibility(View.VISIBLE);
            textViewCancel.setText(cancelText);
        } else {
            textViewCancel.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(okText)) {
            textViewOK.setVisibility(View.VISIBLE);
            textViewOK.setText(okText);
        } else {
            textViewOK.setVisibility(View.GONE);
        }

        // The dialog is dismissed before the callback runs, and a null callback is allowed. The OK
        // button below follows the same order.
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancelButtonClick();
                }
            }
        });

        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onOKButtonClick();
                }
            }
        });
        return dialog;
    }

}
