/*
 * Wraps one FeedElement so the multitype adapter picks the left-text, right-book-cover binder for
 * it by class.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import com.obleren.epocket.features.homepage.feed.flow.FeedElement;

import javax.annotation.Nonnull;

public class LeftTextRightBookItem {

    @Nonnull
    FeedElement feedElement;

    public LeftTextRightBookItem(@Nonnull FeedElement feedElement) {
        this.feedElement = feedElement;
    }
}
