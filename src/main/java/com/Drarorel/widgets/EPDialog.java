/*
 * Sets a no-title style, inflates getContentViewId into contentView and then calls initViews, so a
 * subclass's views are ready before the dialog shows. onStart makes the window background
 * transparent and sizes the window to the screen width minus 30 dp on each side. onDismiss passes
 * the fragment to mDismissListener, which is set through the protected field.
 */
package com.Drarorel.widgets;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.AlvaTor.DensityUtil;
import com.Drarorel.R;

/**
 * 期刊阅读器的对话框基类（DialogFragment）：子类给出内容布局并在 initViews 中找控件，
 * 对话框居中、左右留白，关闭时通知 mDismissListener。
 */
public abstract class EPDialog extends DialogFragment {

    /**
     * 默认每侧留白 (dp)
     */
    private static final int DEFAULT_MARGIN_DP = 30;

    /**
     * 内容布局，onCreateView 之后才有值
     */
    protected View contentView;

    protected OnEPDismissListener mDismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is created, for it to take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.ep_common_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        contentView = inflater.inflate(getContentViewId(), container, false);
        initViews();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is shown embedded instead of as a dialog, and then
        // the window setup is skipped.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, a 1080 px wide screen at density 3 makes 30 dp equal 90 px, giving a width
        // of 1080 - 180 = 900 px.
        lp.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(getActivity(), DEFAULT_MARGIN_DP) * 2;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * 找控件、设置监听。contentView 已经创建。
     */
    protected void initViews() {
    }

    /**
     * 内容布局 id
     */
    protected abstract int getContentViewId();

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismissal handling runs before the listener is told.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    public interface OnEPDismissListener {
        void onDismiss(DialogFragment dialogFragment);
    }
}
