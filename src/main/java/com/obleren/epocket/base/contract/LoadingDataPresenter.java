package com.obleren.epocket.base.contract;

/**
 * The presenter for loading data can support general loading data methods.
 * The parameter tells whether the data is loaded as a refresh.
 */
public interface LoadingDataPresenter {

    void loadData(boolean isRefresh);

}
