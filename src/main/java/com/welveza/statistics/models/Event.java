package com.welveza.statistics.models;

/**
 * A tracked event cached in events.db: its row id and its URL-encoded query.
 */
public class Event {

    private int id;
    private String details;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
