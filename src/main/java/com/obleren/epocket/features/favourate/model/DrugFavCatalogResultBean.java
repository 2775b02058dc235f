/*
 * Carries a single integer drugFavoriteId, held as a primitive so it reads as zero until set.
 */
package com.obleren.epocket.features.favourate.model;

public class DrugFavCatalogResultBean {
  private int drugFavoriteId;

  public int getDrugFavoriteId() {
    return drugFavoriteId;
  }

  public void setDrugFavoriteId(int drugFavoriteId) {
    this.drugFavoriteId = drugFavoriteId;
  }
}
