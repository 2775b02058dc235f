/*
 * Wraps one FeedElement so the adapter shows it with the image-above, text-below binder, chosen by
 * this wrapper's class.
 */
package com.obleren.epocket.features.homepage.feed.flow.binder;

import com.obleren.epocket.features.homepage.feed.flow.FeedElement;

import javax.annotation.Nonnull;

public class TopImageBottomTextItem {

    @Nonnull
    FeedElement feedElement;

    public TopImageBottomTextItem(@Nonnull FeedElement feedElement) {
        this.feedElement = feedElement;
    }
}
