/*
 * Wraps a list of entries that each pair a DrugFavCatalogBean with a boolean collectStatus flag.
 * The entry type is a non-static inner class, so creating one directly needs an enclosing
 * DrugFavCatalogStatusListBean instance.
 */
package com.obleren.epocket.features.favourate.model;

import java.util.List;

public class DrugFavCatalogStatusListBean {
  public class DrugFavCatalogStatusBean {
    /**
     * Reads as false until set.
     */
    private boolean collectStatus;
    private DrugFavCatalogBean drugFavoriteVo;

    public boolean isCollectStatus() {
      return collectStatus;
    }

    public void setCollectStatus(boolean collectStatus) {
      this.collectStatus = collectStatus;
    }

    public DrugFavCatalogBean getDrugFavoriteVo() {
      return drugFavoriteVo;
    }

    public void setDrugFavoriteVo(DrugFavCatalogBean drugFavoriteVo) {
      this.drugFavoriteVo = drugFavoriteVo;
    }
  }

  private List<DrugFavCatalogStatusBean> drugFavoriteVoList;

  public List<DrugFavCatalogStatusBean> getDrugFavoriteVoList() {
    return drugFavoriteVoList;
  }

  public void setDrugFavoriteVoList(List<DrugFavCatalogStatusBean> drugFavoriteVoList) {
    this.drugFavoriteVoList = drugFavoriteVoList;
  }
}
