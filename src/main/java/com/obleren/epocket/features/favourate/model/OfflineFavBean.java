package com.obleren.epocket.features.favourate.model;

import java.io.Serializable;

/**
 * 待同步的离线收藏: one row of the local favourites sent to /userFav/synchronize. status is 1 for a
 * live favourite and 0 for a removed one.
 */
public class OfflineFavBean implements Serializable {

    private int itemId;
    private int status;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
