/*
 * Wraps a list of DrugFavCatalogBean entries under the field name drugFavoriteVoList, with a
 * getter and setter and no other logic.
 */
package com.obleren.epocket.features.favourate.model;

import java.util.List;

public class DrugFavCatalogListBean {
  private List<DrugFavCatalogBean> drugFavoriteVoList;

  public List<DrugFavCatalogBean> getDrugFavoriteVoList() {
    return drugFavoriteVoList;
  }

  public void setDrugFavoriteVoList(List<DrugFavCatalogBean> drugFavoriteVoList) {
    this.drugFavoriteVoList = drugFavoriteVoList;
  }
}
