/*
 * Pages through the drugs stored under favourateId and turns each into a drug-list row for a
 * CommonLoadDataView. loadData resets paging and chooses the API; requestData fetches a page on an
 * IO thread, maps it to CommonDataItem rows and delivers them on the main thread. Every
 * subscription is kept in subscriptionList so destroy can cancel it.
 */
package com.obleren.epocket.features.favourate.presenter;

import android.support.annotation.NonNull;

import com.Drarorel.R;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.CommonLoadDataPresenter;
import com.obleren.epocket.base.contract.CommonLoadDataView;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.exception.NetworkConnectionException;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.favourate.model.DrugFavListBean;
import com.obleren.epocket.network.api.EPocketCommonApi;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class FavDrugListPresenter implements CommonLoadDataPresenter {

  private CommonLoadDataView favDrugListView;
  private EPocketCommonApi requestApi;
  /**
   * Accumulates rows across pages; the same list object is passed to showData each time.
   */
  private List<CommonDataItem> dataModelList;
  private int pageSize;
  private int pageIndex;
  private int favourateId;
  private SubscriptionList subscriptionList;

  public FavDrugListPresenter(@NonNull CommonLoadDataView favDrugListView, int favourateId) {
    this.favDrugListView = Preconditions.checkNotNull(favDrugListView);
    this.favourateId = favourateId;
    this.dataModelList = new ArrayList<>();
    this.subscriptionList = new SubscriptionList();
  }

  @Override
  public void start() {
    loadData(true);
  }

  @Override
  public void destroy() {
    // Cancels in-flight requests so no callback reaches the view afterwards; the list is then
    // nulled, so no request may start after destroy.
    subscriptionList.unsubscribe();
    subscriptionList = null;
  }

  @Override
  public void loadData(boolean forceUpdate) {
    favDrugListView.showLoading();
    favDrugListView.hideNetworkErrorView();
    pageSize = 20;
    pageIndex = 1;
    requestApi = EPocketHttpService.getEPocketCacheApi(forceUpdate);
    requestData();
  }

  @Override
  public void loadNextPage() {
    // Relies on loadData having set requestApi; pageIndex already points at the next page because
    // the success action advanced it.
    requestData();
  }

  private void requestData() {
    subscriptionList.add(requestApi
        .getDrugCollectList(favourateId, pageIndex, pageSize)
        .lift(new OperatorNewRequestMap<>())
        .map(new Func1<DrugFavListBean, List<CommonDataItem>>() {

          @Override
          public List<CommonDataItem> call(DrugFavListBean favListBean) {
            List<CommonDataItem> itemList = new ArrayList<>();
            // A page with no drugs yields an empty row list, which the success action treats as
            // the last page.
            if (!ListUtils.isEmpty(favListBean.getDrugVoList())) {
              for (DrugFavListBean.DrugFavBean bean : favListBean.getDrugVoList()) {
                CommonDataItem item = new CommonDataItem(R.layout.item_drug_list);
                item.bindView(R.id.tv_drug_name,
                    DrugUtil.getShowName(bean.getDrugName(), bean.getCommonName()));
                item.bindView(R.id.tv_drug_company, bean.getProperty());
                // The raw bean is kept as the tag so the row can be mapped back to its drug.
                item.setTag(bean);
                itemList.add(item);
              }
            }
            return itemList;
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new DefaultSuccessAction(), new DefaultErrorAction())
    );
  }

  private class DefaultErrorAction implements Action1<Throwable> {

    @Override
    public void call(Throwable throwable) {
      favDrugListView.hideLoading();
      if (throwable instanceof NetworkConnectionException) {
        // 网络错误
        favDrugListView.showNetworkErrorView();
      } else {
        favDrugListView.showError(ErrorMessageFactory.create(throwable));
      }
    }
  }

  private class DefaultSuccessAction implements Action1<List<CommonDataItem>> {

    @Override
    public void call(List<CommonDataItem> list) {
      // Only the first page replaces existing rows; later pages append.
      if (pageIndex == 1) {
        dataModelList.clear();
      }
      // Advancing only on success means a failed page is requested again with the same index on
      // the next loadNextPage.
      pageIndex++;
      dataModelList.addAll(list);
      favDrugListView.showData(dataModelList);
      favDrugListView.hideLoading();
      // A short page ends paging: with pageSize 20, 7 rows disable load-more, while 20 keep it on
      // even if the next page is empty.
      if (list.size() < pageSize) {
        favDrugListView.setCanLoadMore(false);
      } else {
        favDrugListView.setCanLoadMore(true);
      }
    }
  }


}
