package com.obleren.epocket.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.Dordara.util.ToastUtils;

/**
 * Base of every epocket screen: optional full screen window and toasts. Screens with the common
 * title bar extend {@link EPocketBaseActivity}.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** this activity, for code that needs a Context */
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        if (isFullScreenEnable()) {
            // must come before the content is set
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Whether the screen hides the status bar. False by default.
     */
    protected boolean isFullScreenEnable() {
        return false;
    }

    /**
     * Null or empty messages show nothing.
     */
    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
    }

    public void showToast(@StringRes int messageResId) {
        ToastUtils.showToast(this, messageResId, Toast.LENGTH_SHORT);
    }

    /**
     * Adds the fragment to the container view, tagged with its class name.
     */
    protected void addFragment(@IdRes int containerViewId, Fragment fragment) {
        addFragment(containerViewId, fragment, fragment.getClass().getName());
    }

    /**
     * Adds the fragment to the container view under the tag, so a recreated activity finds it
     * again with findFragmentByTag.
     */
    protected void addFragment(@IdRes int containerViewId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .add(containerViewId, fragment, tag)
                .commit();
    }
}
