/*
 * Opens one discussion-circle page in its own screen. go checks the context and URL, then starts
 * the activity. onCreate starts the offline-resource service, then reuses a restored
 * DiscussionCircleFragment or creates one for the URL. It routes the fragment's page titles into
 * the activity title and adds the fragment only when it is new. Key presses reach the fragment
 * before the activity.
 */
package com.obleren.epocket.features.discussioncircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.Drarorel.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.repository.UserRepository;
import com.welveza.discussioncircle.DiscussionCircleService;

/**
 * 讨论圈：单独打开一个讨论圈页面
 */
public class CircleActivity extends EPocketBaseActivity {

    public static final String INTENT_URL = "url";

    private DiscussionCircleFragment circleFragment;

    public static void go(Context context, String url) {
        // A null context or an empty URL returns silently without starting anything.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, CircleActivity.class);
        intent.putExtra(INTENT_URL, url);
        if (!(context instanceof Activity)) {
            // Android needs this flag to start an activity from a context that isn't an Activity,
            // such as an application or service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_web);
        // The title stays empty until the page reports its own title through the listener.
        setMyTitle("");
        // 检查并更新讨论圈的离线网页资源(js/css)，CustomCircleWebView 从本地读取
        DiscussionCircleService.start(this, UserRepository.getInstance().getSessionKey());
        String url = getIntent().getStringExtra(INTENT_URL);
        circleFragment = (DiscussionCircleFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_circle);
        boolean isNewFragment = circleFragment == null;
        if (isNewFragment) {
            circleFragment = DiscussionCircleFragment.newInstance(url);
        }
        // Set on restored fragments too, because the listener is a plain field that recreation
        // does not keep.
        circleFragment.setOnTitleChangeListener(new BaseWebViewFragment.OnTitleChangeListener() {
            @Override
            public void onChange(String title) {
                setMyTitle(title);
            }
        });
        if (isNewFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_circle, circleFragment, circleFragment.getClass().getName());
            // commitAllowingStateLoss does not throw if the activity state was already saved; in
            // that case the add may be missing after a restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the fragment returns true, the key is consumed; otherwise default activity handling
        // applies.
        if (circleFragment != null && circleFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
