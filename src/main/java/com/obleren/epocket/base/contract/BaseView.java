package com.obleren.epocket.base.contract;

/**
 * This is base view interface for other view interface to extend. The view show error information use toast.
 */
public interface BaseView<T> {

    /**
     * T is the presenter type this view talks to.
     */
    void setPresenter(T presenter);

    void showToast(String message);

    void showToast(int msgId);
}
