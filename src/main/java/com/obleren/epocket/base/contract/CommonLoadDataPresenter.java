package com.obleren.epocket.base.contract;

/**
 * The presenter for loading data. It is contains pagination loading and refresh loading per page.
 */
public interface CommonLoadDataPresenter extends LoadingDataPresenter, BasePresenter {
    /**
     * Load next page data.
     */
    void loadNextPage();

}
