/*
 * Pairs a view that shows an on/off favourite state with a presenter that loads the state, adds a
 * named favourite or cancels it.
 */
package com.obleren.epocket.features.favourate.presenter;

import android.content.Context;

import com.obleren.epocket.base.contract.BasePresenter;
import com.obleren.epocket.base.contract.BaseView;

public class FavContract {
  public interface View extends BaseView {
    void showFav(boolean isFav);

    Context context();
  }

  public interface Presenter extends BasePresenter {
    void initFavStatus();

    void addFav(String favName);

    void cancelFav();
  }
}
