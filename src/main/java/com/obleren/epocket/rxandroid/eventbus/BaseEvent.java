package com.obleren.epocket.rxandroid.eventbus;

/**
 * The event posted on EventBus between screens: a name and/or a payload. A String given to the
 * constructor is both the name and the payload, so new BaseEvent<>("EVENT_X") is the event
 * "EVENT_X"; any other payload leaves the name null until setEventName.
 */
public class BaseEvent<T> {

    private String eventName;
    private Object data;

    public BaseEvent(T data) {
        this.data = data;
        if (data instanceof String) {
            eventName = (String) data;
        }
    }

    public BaseEvent(String eventName, T data) {
        this.eventName = eventName;
        this.data = data;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @SuppressWarnings("unchecked")
    public T getData() {
        return (T) data;
    }

    /**
     * Any payload; receivers check its type.
     */
    public void setData(Object data) {
        this.data = data;
    }
}
