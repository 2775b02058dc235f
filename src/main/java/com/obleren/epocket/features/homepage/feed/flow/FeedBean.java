package com.obleren.epocket.features.homepage.feed.flow;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the home feed. time is the cursor to pass as the time parameter of the next
 * request (older elements); an empty list means there are no more.
 */
public class FeedBean implements Serializable {

    private long time;
    private List<FeedElement> items;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<FeedElement> getItems() {
        return items;
    }

    public void setItems(List<FeedElement> items) {
        this.items = items;
    }
}
