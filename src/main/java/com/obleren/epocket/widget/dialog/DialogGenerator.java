/*
 * Builds and shows fixed-layout confirmation and option dialogs on top of AlertDialog, inflating a
 * custom layout and swapping it in as the dialog's content. showDeleteDialog and showConfirmDialog
 * both go through showCommonDialog and differ only in the OK text colour, while showOptionDialog
 * fills a chooser with up to two items. Each click handler dismisses the dialog first and then
 * calls whatever callback this instance's fields hold at that moment. So a callback set after a
 * dialog is shown still applies, and every dialog shown from one instance shares the same three
 * callbacks. Any label passed as null or empty hides its view.
 */
package com.obleren.epocket.widget.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.Drarorel.R;

/**
 * 这是一个只负责生成一种固定样式Dialog的工厂。
 * <br>如果有需要更改dialog样式及布局，请更改<b>alertdialog_**.xml</b>中的内容。
 * <br>如果有需要添加新的样式或按钮，修改这块代码
 *
 */
public class DialogGenerator {

    /**对话框的取消按钮事件监听*/
    public interface OnCancelButtonClickListener {
        /**当对话框的取消按钮被按下时所调用的方法*/
        void onClick();
    }

    /**对话框的“确定”按钮事件监听*/
    public interface OnOkButtonClickListener {
        /**“确定”按钮被按下时所调用的方法*/
        void onClick();
    }

    /**对话框的选项按钮监听事件*/
    public interface OnOptionButtonClickListener {
        /**当某个选项按钮被按下时所调用得方法*/
        void onClick(String whichButtonName);
    }

    /**对话框取消按钮的事件监听*/
    private OnCancelButtonClickListener onCancelButtonClickListener;
    /**对话框确定按钮的事件监听*/
    private OnOkButtonClickListener onOkButtonClickListener;
    /**对话框选项按钮事件监听*/
    private OnOptionButtonClickListener onOptionButtonClickListener;

    /**
     * showDeleteDialog、showConfirmDialog、showOptionDialog调用之前需要
     * 按需设置这些事件。
     * @param onCancelButtonClickListener 当取消按钮被按下时
     */
    public void setOnCancelButtonClickListener(OnCancelButtonClickListener onCancelButtonClickListener) {
        // Read on each cancel click rather than captured when the dialog is shown, so with null
        // here the cancel button only dismisses.
        this.onCancelButtonClickListener = onCancelButtonClickListener;
    }

    /**
     * showDeleteDialog、showConfirmDialog、showOptionDialog调用之前需要
     * 按需设置这些事件。
     * @param onOkButtonClickListener 当确定按钮被按下时
     */
    public void setOnOkButtonClickListener(OnOkButtonClickListener onOkButtonClickListener) {
        // With null here the OK button just dismisses the dialog and calls nothing.
        this.onOkButtonClickListener = onOkButtonClickListener;
    }

    /**
     * showDeleteDialog、showConfirmDialog、showOptionDialog调用之前需要
     * 按需设置这些事件。
     * @param onOptionButtonClickListener 当showOptionDialog中选项按钮被按下时
     */
    public void setOnOptionButtonClickListener(OnOptionButtonClickListener onOptionButtonClickListener) {
        // The option callback receives the item's display text, so callers tell the two items
        // apart by their names.
        this.onOptionButtonClickListener = onOptionButtonClickListener;
    }

    /**
     * 显示对话框，样式被定义在alertdialog_common.xml中，确定按钮使用删除的红色，如果需要更改详细的布局和样式，
     * 请更改该文件的内容。
     * @param context 用于填充对话框的上下文，比如Activity.this
     * @param title 对话框的标题
     * @param content 对话框的正文
     * @param cancel 取消按钮的标题
     * @param ok 确定按钮的标题
     * @return 他自己(为了使用的方便)
     */
    @SuppressLint("InflateParams")
    public DialogGenerator showDeleteDialog(Context context, String title, String content, String cancel, String ok) {
        // Resolves the delete red into a colour int, which showCommonDialog applies because it is
        // not the -1 marker.
        int okButtonColor = context.getResources().getColor(R.color.red_delete);
        return showCommonDialog(context, title, content, cancel, ok, okButtonColor);
    }

    /**
     * 显示对话框，样式被定义在alertdialog_common.xml中，如果需要更改详细的布局和样式，
     * 请更改该文件的内容。
     * @param context 用于填充对话框的上下文，比如Activity.this
     * @param title 对话框的标题
     * @param content 对话框的正文
     * @param cancel 取消按钮的标题
     * @param ok 确定按钮的标题
     * @return 他自己(为了使用的方便)
     */
    @SuppressLint("InflateParams")
    public DialogGenerator showConfirmDialog(Context context, String title, String content, String cancel, String ok) {
        // The -1 tells showCommonDialog to keep the OK text colour that the layout defines.
        return showCommonDialog(context, title, content, cancel, ok, -1);
    }

    /**
     * 显示对话框，样式被定义在alertdialog_option.xml中，如果需要更改详细的布局和样式，
     * 请更改该文件的内容。
     * <br><b>注意：一个对话框中最多显示两个选项，当然了你可以把firstItemName或secondItemName
     * 设为空字符串，如果有需求也可在对话框中多添加其它的选项按钮，具体就参照以修改了布局文件。</b>
     * @param context 用于填充对话框的上下文，比如Activity.this
     * @param firstItemName 第一个item的名字
     * @param secondItemName 第二个item的名字
     * @return 他自己(为了使用的方便)
     */
    @SuppressLint("InflateParams")
    public DialogGenerator showOptionDialog(Context context, final String firstItemName, final String secondItemName) {
        // No parent is passed because the view is installed with setContentView below; the
        // InflateParams suppression covers this.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alertdialog_option, null);

        final Dialog dialog = new AlertDialog.Builder(context, R.style.ep_common_dialog).create();
        // show() runs before setContentView so that the AlertDialog sets up its own layout first
        // and the custom view then replaces it; in the reverse order that setup would overwrite
        // the custom view.
        dialog.show();
        dialog.setContentView(dialogView);

        TextView firstItem = (TextView) dialogView.findViewById(R.id.alert_dialog_first_item);
        TextView secondItem = (TextView) dialogView.findViewById(R.id.alert_dialog_second_item);

        // TextUtils.isEmpty is true for both null and "", so either value hides the item; with
        // both names empty the dialog shows no items at all.
        if(TextUtils.isEmpty(firstItemName)) firstItem.setVisibility(View.GONE);
        else {
            firstItem.setVisibility(View.VISIBLE);
            firstItem.setText(firstItemName);
        }

        if (TextUtils.isEmpty(secondItemName)) secondItem.setVisibility(View.GONE);
        else {
            secondItem.setVisibility(View.VISIBLE);
            secondItem.setText(secondItemName);
        }

        firstItem.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dismiss comes before the callback, so a callback that opens another
                        // dialog does so after this one has been dismissed.
                        dialog.dismiss();
                        // Passes the captured name rather than an index; two items given the same
                        // name produce identical callbacks.
                        if (onOptionButtonClickListener != null) onOptionButtonClickListener.onClick(firstItemName);
                    }
                }
        );

        secondItem.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (onOptionButtonClickListener != null) onOptionButtonClickListener.onClick(secondItemName);
                    }
                }
        );

        return this;
    }


    /**
     * 显示常用的带有两个按钮的对话框。如果需要改变对话框的样式，请更改
     * alertdialog_common.xml文件。
     * @param context 用于填充对话框的上下文，比如Activity.this
     * @param title 对话框的标题
     * @param content 对话框的正文
     * @param cancel 取消按钮的标题
     * @param ok 确定按钮的标题
     * @param okButtonColor 确定按钮的颜色，取-1时不改变其颜色
     * @return 他自己(为了使用的方便)
     */
    @SuppressLint("InflateParams")
    private DialogGenerator showCommonDialog(Context context, String title, String content, String cancel, String ok, int okButtonColor) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alertdialog_common, null);

        final Dialog dialog = new AlertDialog.Builder(context, R.style.ep_common_dialog).create();
        // Same show-then-setContentView order as in showOptionDialog, for the same reason.
        dialog.show();
        dialog.setContentView(dialogView);

        // All four views must exist in alertdialog_common; otherwise findViewById returns null and
        // the setVisibility calls below throw.
        TextView titleTV = (TextView) dialogView.findViewById(com.obleren.R.id.alert_dialog_title);
        TextView contentTV = (TextView) dialogView.findViewById(com.obleren.R.id.alert_dialog_content);
        TextView cancelTV = (TextView) dialogView.findViewById(R.id.alert_dialog_cancel);
        TextView okTV = (TextView) dialogView.findViewById(com.obleren.R.id.alert_dialog_confirm);

        if (TextUtils.isEmpty(title)) titleTV.setVisibility(View.GONE);
        else {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        }

        if (TextUtils.isEmpty(content)) contentTV.setVisibility(View.GONE);
        else {
            contentTV.setVisibility(View.VISIBLE);
            contentTV.setText(content);
        }

        // An empty cancel or ok label removes that button; for example cancel="" with ok="Delete"
        // gives a one-button dialog.
        if (TextUtils.isEmpty(cancel)) cancelTV.setVisibility(View.GONE);
        else {
            cancelTV.setVisibility(View.VISIBLE);
            cancelTV.setText(cancel);
        }

        if (TextUtils.isEmpty(ok)) okTV.setVisibility(View.GONE);
        else {
            // The colour is applied only when the OK button is shown. Because -1 is the
            // keep-layout marker, opaque white (0xFFFFFFFF, which is -1 as an int) can't be
            // requested through this parameter.
            if (okButtonColor != -1)
                okTV.setTextColor(okButtonColor);
            okTV.setVisibility(View.VISIBLE);
            okTV.setText(ok);
        }

        cancelTV.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this button reaches onCancelButtonClickListener; no cancel listener
                        // is set on the dialog itself, so back-press or outside-touch dismissal
                        // does not call it.
                        dialog.dismiss();
                        if (onCancelButtonClickListener != null) onCancelButtonClickListener.onClick();
                    }
                }
        );

        okTV.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same dismiss-then-notify order as the cancel button.
                        dialog.dismiss();
                        if (onOkButtonClickListener != null) onOkButtonClickListener.onClick();
                    }
                }
        );

        return this;
    }
}
