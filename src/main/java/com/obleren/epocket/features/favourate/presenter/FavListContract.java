/*
 * Declares the view and presenter for a paged favourites list. The view, besides showing rows and
 * toggling load-more, switches between login, empty and list states; the presenter adds next-page
 * loading and deleting a drug favourite by integer id.
 */
package com.obleren.epocket.features.favourate.presenter;

import android.content.Context;

import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;
import com.obleren.epocket.base.contract.LoadingDataPresenter;
import com.obleren.epocket.base.contract.LoadingDataView;

import java.util.List;

public class FavListContract {
  public interface View extends BaseView<Presenter>, LoadingDataView {
    void showFavList(List<CommonDataItem> list);

    void setCanLoadMore(boolean canLoadMore);

    void hideLogin();

    void showEmptyView();

    void hideEmptyView();

    Context context();

    void showLogin();

  }

  public interface Presenter extends BasePresenter, LoadingDataPresenter {

    void loadNextPage();

    void deleteDrugFavorite(int id);
  }
}
