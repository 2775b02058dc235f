package com.obleren.epocket.base.contract;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;

import java.util.List;

/**
 * The view contains refresh data loading and pagination loading, plus an empty data view.
 */
public interface CommonLoadDataView<T> extends LoadingDataView, BaseView<T> {

    void showEmptyView();

    void hideEmptyView();

    /**
     * Tells the list whether another page may be requested.
     */
    void setCanLoadMore(boolean canLoadMore);

    void showData(List<CommonDataItem> dataList);

    Context context();
}
