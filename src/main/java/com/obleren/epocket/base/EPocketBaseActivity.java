package com.obleren.epocket.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Drarorel.R;

import butterknife.ButterKnife;

/**
 * Base of the screens with the common title bar. setContentView puts the screen's layout below
 * a Toolbar (the support action bar) whose title view comes from {@link #fetchTitleLayout()},
 * then binds the ButterKnife fields of the screen. The home button of the bar goes back.
 * A network error layout can replace the content (showNetworkErrorView / hideNetworkErrorView).
 */
public abstract class EPocketBaseActivity extends BaseActivity {

    protected Toolbar mToolBar;
    /** the title text of the default title layout; null when a screen brings its own title layout */
    protected TextView tvTitleView;
    /** the view inflated from fetchTitleLayout() */
    protected View mTitleLayout;
    /** holds the screen's layout and, when shown, the network error layout */
    protected FrameLayout mContentContainer;

    private View mContentView;
    private View mNetWorkErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout shown in the title bar. It may hold a TextView with id tv_title_core, which
     * then shows the screen's title.
     */
    @LayoutRes
    protected int fetchTitleLayout() {
        return R.layout.layout_title_core;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        getBaseContainer();
        // inflated against the container, so the layout keeps the params of its root
        View content = LayoutInflater.from(this).inflate(layoutResID, mContentContainer, false);
        setContentView(content, content.getLayoutParams());
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ViewGroup root = getBaseContainer();
        mContentContainer.removeAllViews();
        mNetWorkErrorView = null;
        mContentView = view;
        mContentContainer.addView(view, params);
        super.setContentView(root);
        ButterKnife.bind(this);
    }

    /**
     * Creates the title bar and the content container once.
     */
    private ViewGroup getBaseContainer() {
        if (mContentContainer == null) {
            ViewGroup root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_epocket_base_core, null);
            mToolBar = (Toolbar) root.findViewById(R.id.toolbar_core);
            mContentContainer = (FrameLayout) root.findViewById(R.id.content_container_core);
            mTitleLayout = LayoutInflater.from(this).inflate(fetchTitleLayout(), mToolBar, false);
            mToolBar.addView(mTitleLayout);
            View titleView = mTitleLayout.findViewById(R.id.tv_title_core);
            if (titleView instanceof TextView) {
                tvTitleView = (TextView) titleView;
                tvTitleView.setText(getTitle());
            }
            setSupportActionBar(mToolBar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // the title is shown by the title layout
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            return root;
        }
        return (ViewGroup) mContentContainer.getParent();
    }

    public void setMyTitle(String title) {
        // a screen may set its title before its content (DrugListActivity)
        getBaseContainer();
        // kept as the activity's title (shown through onTitleChanged): Activity.onPostCreate
        // passes that title to onTitleChanged again, which would otherwise put the app name back
        setTitle(title);
    }

    /**
     * A screen without a layout of its own (DrugListActivity adds its fragment to R.id.main_panel)
     * gets a plain container with that id as its content.
     */
    @Override
    protected void addFragment(@IdRes int containerViewId, Fragment fragment, String tag) {
        if (mContentView == null && findViewById(containerViewId) == null) {
            FrameLayout panel = new FrameLayout(this);
            panel.setId(containerViewId);
            setContentView(panel);
        }
        super.addFragment(containerViewId, fragment, tag);
    }

    public void setMyTitle(@StringRes int titleResId) {
        setMyTitle(getString(titleResId));
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (tvTitleView != null) {
            tvTitleView.setText(title);
        }
    }

    public void hideToolbar() {
        if (mToolBar != null) {
            mToolBar.setVisibility(View.GONE);
        }
    }

    public void showToolbar() {
        if (mToolBar != null) {
            mToolBar.setVisibility(View.VISIBLE);
        }
    }

    public Toolbar getToolbar() {
        return mToolBar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showNetworkErrorView(View.OnClickListener onClickListener) {
        showNetworkErrorView(R.layout.layout_no_internet, onClickListener);
    }

    /**
     * Shows the given error layout in place of the content, with the listener on its reload
     * button (id btn_loader). The layout is inflated once and then reused.
     */
    public void showNetworkErrorView(@LayoutRes int layoutId, View.OnClickListener onClickListener) {
        if (mContentContainer == null) {
            return;
        }
        if (mNetWorkErrorView == null) {
            mNetWorkErrorView = LayoutInflater.from(this).inflate(layoutId, mContentContainer, false);
            mContentContainer.addView(mNetWorkErrorView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mNetWorkErrorView.setVisibility(View.VISIBLE);
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
        View btnLoader = mNetWorkErrorView.findViewById(R.id.btn_loader);
        if (btnLoader != null) {
            btnLoader.setOnClickListener(onClickListener);
        }
    }

    public void hideNetworkErrorView() {
        if (mNetWorkErrorView != null) {
            mNetWorkErrorView.setVisibility(View.GONE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
