package com.obleren.epocket.base.contract;

/**
 * This is view interface for loading data: loading state, errors, network error view
 * and errors when loading more.
 */
public interface LoadingDataView {
    void showLoading();

    void hideLoading();

    void showError(String content);

    void showNetworkErrorView();

    void hideNetworkErrorView();

    /**
     * Used for a failed next page load; full-content failures go through showNetworkErrorView.
     */
    void showLoadMoreError();

}
