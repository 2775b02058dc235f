package com.obleren.epocket.base.contract;

/**
 * The presenter is used to initialize and methods for destroy the presenter.
 */
public interface BasePresenter {

  void start();

  /**
   * Counterpart to start, called when the view no longer needs the presenter.
   */
  void destroy();

}
