/*
 * Holds an ArrayList of FavoriteCategory entries; the field has package access, so classes in this
 * package can read it without the getter.
 */
package com.obleren.epocket.features.favourate.model;

import java.util.ArrayList;

public class FavoriteCategoryResultBean {
  ArrayList<FavoriteCategory> favoriteCategories;

  public ArrayList<FavoriteCategory> getFavoriteCategories() {
    return favoriteCategories;
  }

  public void setFavoriteCategories(ArrayList<FavoriteCategory> favoriteCategories) {
    this.favoriteCategories = favoriteCategories;
  }
}
