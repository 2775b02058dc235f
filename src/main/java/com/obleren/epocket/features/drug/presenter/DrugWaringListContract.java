/*
 * Contract between a view that shows a paged list and a presenter that supplies one page of
 * CommonDataItem rows per call, for a given indication id, page number and page size.
 */
package com.obleren.epocket.features.drug.presenter;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

import java.util.List;

import rx.Observable;

/**
 * 药品适应症和药品注意事项共同的分页内容
 *
 */
public class DrugWaringListContract {
    public interface View extends BaseView<Presenter>{
        void showList();
        Context context();
    }

    public interface Presenter extends BasePresenter{
        Observable<List<CommonDataItem>> getItemList(int indicationId, int pageNo, int pageSize);
    }
}
