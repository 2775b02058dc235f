/*
 * Shows a feedback web page inside a DiscussionCircleFragment and copies the page title into the
 * activity title. onCreate reads the intent extras and builds the address from the feedback base
 * URL. It then adds the fragment to R.id.fragment_circle, or reuses one already there, and finally
 * attaches the title listener.
 */
package com.Dordara.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.Drarorel.R;
import com.obleren.base.utils.PropertyUtils;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.discussioncircle.BaseWebViewFragment;
import com.obleren.epocket.features.discussioncircle.DiscussionCircleFragment;
import com.obleren.epocket.utils.Analyzer;

/**
 * 意见反馈
 *
 */
public class FeedBackActivity extends EPocketBaseActivity {

    private String content;
    private Intent intent;
    private boolean isPro = true;
    private DiscussionCircleFragment webViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analyzer.trackPageView("page", "意见反馈");
        intent = getIntent();
        content = intent.getStringExtra("content");
        // The field starts as true but is always replaced here. With no isProduct extra the value
        // is false, so the page opens with a correct parameter.
        isPro = intent.getBooleanExtra("isProduct", false);
        String url;
        if (isPro) {
            url = PropertyUtils.getFeedbackUrl() + "/feedback";
        } else {
            // The "content" extra is encoded before it is appended; if it is missing, an
            // empty value is sent.
            url = PropertyUtils.getFeedbackUrl() + "/feedback?correct="
                    + Uri.encode(content == null ? "" : content);
        }
        setContentView(R.layout.web_feedback_layout);
        // Looks up the fragment by the class-name tag used in add below. A fragment the manager
        // restores on recreation is then reused instead of a second one being added.
        webViewFragment = (DiscussionCircleFragment) getSupportFragmentManager()
                .findFragmentByTag(DiscussionCircleFragment.class.getName());
        if (webViewFragment == null) {
            webViewFragment = DiscussionCircleFragment.newInstance(url);
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.add(R.id.fragment_circle, webViewFragment, webViewFragment
                    .getClass().getName());
            transaction.commitAllowingStateLoss();
        }
        // Set outside the null check so that both a new fragment and a reused one report title
        // changes.
        webViewFragment.setOnTitleChangeListener(new BaseWebViewFragment.OnTitleChangeListener() {
            @Override
            public void onChange(String title) {
                setMyTitle(title);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
