/*
 * Wraps one FeedElement so the adapter selects the left-text, right-image binder for it by class.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import com.obleren.epocket.features.homepage.feed.flow.FeedElement;

import javax.annotation.Nonnull;

public class LeftTextRightImageItem {

    @Nonnull
    FeedElement feedElement;

    public LeftTextRightImageItem(@Nonnull FeedElement feedElement) {
        this.feedElement = feedElement;
    }
}
