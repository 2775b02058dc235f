package com.obleren.epocket.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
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
    protected final String TAG = getClass().getSimpleName();
    /** inflater of this activity, for subclasses that build views by hand */
    protected LayoutInflater mInflater;
    protected Context mContext;
    /** listeners of results asked for with startActivityForResult(Intent, int, listener), by request code */
    private final SparseArray<PreferenceManager.OnActivityResultListener> mResultListeners = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        mInflater = LayoutInflater.from(this);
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

    /**
     * Starts the activity for a result that is handed to the listener instead of the screen's
     * own onActivityResult (for dialogs and helpers that have no activity of their own).
     */
    public void startActivityForResult(Intent intent, int requestCode,
                                       PreferenceManager.OnActivityResultListener listener) {
        mResultListeners.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PreferenceManager.OnActivityResultListener listener = mResultListeners.get(requestCode);
        if (listener != null) {
            mResultListeners.remove(requestCode);
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
