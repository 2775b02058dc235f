/*
 * ButterKnife view binder for OpenVIPActivity: it finds the views, stores two of them in the
 * activity's fields and routes three buttons' clicks to onViewClicked. findRequiredView fails if a
 * view is missing from the layout.
 */
package com.obleren.epocket.features.book.buy.vip;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Drarorel.R;

public class OpenVIPActivity$$ViewBinder<T extends OpenVIPActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_buy_single_book, "field 'tvBuySingleBook' and method 'onViewClicked'");
    target.tvBuySingleBook = (TextView) finder.castView(view, R.id.tv_buy_single_book, "field 'tvBuySingleBook'");
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a fast
    // double tap fires onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.fv_vip_prices_container, "field 'vipPricesContainer'");
    target.vipPricesContainer = (FrameLayout) finder.castView(view, R.id.fv_vip_prices_container, "field 'vipPricesContainer'");
    // The Alipay and WeChat buttons get click handlers only; no field is assigned for them.
    view = (View) finder.findRequiredView(source, R.id.tv_pay_with_alipay, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_pay_with_wxpay, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to the views.
    target.tvBuySingleBook = null;
    target.vipPricesContainer = null;
  }
}
