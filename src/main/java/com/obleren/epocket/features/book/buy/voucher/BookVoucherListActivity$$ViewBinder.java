/*
 * A ButterKnife binder that fills BookVoucherListActivity's list and buy-books panel fields and
 * sends panel clicks to showBookStore(); unbind() sets both fields back to null.
 */
package com.obleren.epocket.features.book.buy.voucher;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Drarorel.R;
import com.obleren.epocket.widget.lv.XslRefreshListView;

public class BookVoucherListActivity$$ViewBinder<T extends BookVoucherListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // bound layout.
    view = finder.findRequiredView(source, R.id.listView, "field 'mVoucherLv'");
    target.mVoucherLv = finder.castView(view, R.id.listView, "field 'mVoucherLv'");
    view = finder.findRequiredView(source, R.id.panel_buy_books, "field 'panelBuyBooks' and method 'showBookStore'");
    target.panelBuyBooks = finder.castView(view, R.id.panel_buy_books, "field 'panelBuyBooks'");
    // A DebouncingOnClickListener ignores taps that arrive before the previous click has been
    // handled, so a rapid double tap opens the store only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showBookStore();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mVoucherLv = null;
    target.panelBuyBooks = null;
  }
}
