/*
 * Serves as the base for user-center screens. onCreate applies the theme and requests a
 * custom-title window, then lets the subclass supply its layout through the abstract
 * setContentView(). It then installs the title layout, finds the TitleBar and registers itself as
 * the bar listener, so the left button finishes by default. Subscriptions added through
 * addSubscription are unsubscribed in onDestroy. A static flag set in onUserLeaveHint and consumed
 * in onResume tells ActivityHelper when the user comes back after leaving the app.
 */
package com.welveza.usercenter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.welveza.usercenter.R;
import com.welveza.usercenter.utils.ActivityHelper;
import com.welveza.usercenter.views.TitleBar;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class UserCenterBaseActivity extends FragmentActivity implements TitleBar.TopBarClickListener {
    public TitleBar titleBar;
    /**
     * Static, so one instance can set it when the user leaves and whichever user-center activity
     * resumes next can consume it.
     */
    protected static boolean goHome = false;
    /**
     * Set by the startActivity overrides so that the leave hint triggered by opening another
     * screen is not counted as going home.
     */
    protected boolean startActivity;
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    public void addSubscription(Subscription s) {
        this.compositeSubscription.add(s);
    }

    /**
     * Once a CompositeSubscription is unsubscribed, any subscription added later is unsubscribed
     * immediately.
     */
    public void removeAllSubscriptions() {
        this.compositeSubscription.unsubscribe();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.User_Center_Theme);
        // Window features must be requested before content is set, and setFeatureInt must come
        // after, so this order is required.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView();

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.user_center_base_title);

        initTitle();
        titleBar.setOnTopBarClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        removeAllSubscriptions();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.user_center_title);
    }

    public abstract void setContentView();

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {
    }

    @Override
    protected void onResume() {
        // The flag is cleared before notifying, so only the first resume after leaving reaches
        // ActivityHelper.
        if (goHome) {
            goHome = false;
            ActivityHelper.getInstance().onActivityResume(this);
        }

        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Trace: startActivity sets the flag to true, the resulting hint clears it and goHome
        // stays false. Pressing Home leaves the flag false, so goHome becomes true.
        if (startActivity) {
            startActivity = false;
        } else {
            goHome = true;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        startActivity = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivity = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        startActivity = true;
        super.startActivityForResult(intent, requestCode, options);
    }
}
