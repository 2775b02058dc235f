/*
 * Creates the circle page fragment with its URL stored as an argument under KEY_URL. The base
 * fragment reads it back in onCreate, also after the fragment is recreated.
 */
package com.obleren.epocket.features.discussioncircle;

import android.os.Bundle;

/**
 * 打开指定地址的讨论圈网页(讨论圈、意见反馈等)
 */
public class DiscussionCircleFragment extends DiscussionCircleWebViewFragment {

    public static DiscussionCircleFragment newInstance(String url) {
        DiscussionCircleFragment fragment = new DiscussionCircleFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }
}
