/*
 * Base dialog fragment for the app. onCreate sets the style, onCreateView inflates the subclass
 * layout into contentView and calls initViews, and onStart sizes the shown window. Subclasses
 * change the look only by overriding getContentViewId, initViews, getMargins and getHeight. The
 * dismiss listener is a plain field set by setmDismissListener and read in onDismiss.
 */
package com.obleren.epocket.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.Drarorel.R;
import com.obleren.base.utils.ScreenUtil;

/**
 * EPocket 对话框的基类。子类给出内容布局（getContentViewId），在 initViews 里找控件；
 * 对话框宽度为屏幕宽度减去两侧 getMargins()，高度为 getHeight()。
 * 关闭时通知 mDismissListener。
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

    /**
     * Optional; when null, dismissal notifies no one.
     */
    protected OnEPDismissListener mDismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the fragment builds its Dialog, so it goes in onCreate and
        // not in onStart.
        setStyle(STYLE_NO_TITLE, R.style.ep_common_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself. initViews runs
        // next, so contentView is already set when subclasses look up views.
        contentView = inflater.inflate(getContentViewId(), container, false);
        initViews();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not used as a dialog, and then no window needs
        // sizing.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        // Clears the window's default background, so only the layout's own background shows around
        // the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the screen width minus one margin on each side. For example, with a 1080 px
        // screen and getMargins() returning 90, the width is 1080 - 180 = 900 px.
        lp.width = ScreenUtil.getScreenWidth(getActivity()) - getMargins() * 2;
        lp.height = getHeight();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * 找控件、设置监听。contentView 已经创建，对话框的 Window 还没有设置内容。
     */
    protected void initViews() {
    }

    /**
     * 内容布局 id
     */
    protected abstract int getContentViewId();

    /**
     * 对话框左右两侧各自的留白 (px)
     */
    protected int getMargins() {
        return ScreenUtil.dip2px(getActivity(), DEFAULT_MARGIN_DP);
    }

    /**
     * 对话框高度 (px)，默认包裹内容
     */
    protected int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void setmDismissListener(OnEPDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs after the fragment's own dismissal, so the listener receives this fragment once it
        // is already dismissed.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    public interface OnEPDismissListener {
        void onDismiss(DialogFragment dialogFragment);
    }
}
