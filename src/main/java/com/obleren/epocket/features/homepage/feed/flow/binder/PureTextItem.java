/*
 * Wraps one FeedElement so it is shown by the text-only binder, with no image.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import com.obleren.epocket.features.homepage.feed.flow.FeedElement;

import javax.annotation.Nonnull;

public class PureTextItem {

    @Nonnull
    FeedElement feedElement;

    public PureTextItem(@Nonnull FeedElement feedElement) {
        this.feedElement = feedElement;
    }
}
