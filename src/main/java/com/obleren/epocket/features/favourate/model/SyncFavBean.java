/*
 * Wraps a list of FavBean records, named userFaves, behind a plain getter and setter.
 */
package com.obleren.epocket.features.favourate.model;

import com.Dordara.DBUtil.Bean.FavBean;

import java.util.List;

public class SyncFavBean {

  private List<FavBean> userFaves;

  public List<FavBean> getUserFaves() {
    return userFaves;
  }

  public void setUserFaves(List<FavBean> userFaves) {
    this.userFaves = userFaves;
  }
}
