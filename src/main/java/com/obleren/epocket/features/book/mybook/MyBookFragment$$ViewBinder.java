/*
 * Links the fragment's annotated view fields to views in its inflated layout and attaches three
 * click handlers. Each field is looked up by id as a required view, so bind fails if the layout
 * lacks any of these ids, and the quoted description names the failing field. The cancel,
 * select-all and delete views also get debounced click listeners that call the matching fragment
 * methods. unbind sets every field back to null so the fragment keeps no view references after its
 * view is gone.
 */
package com.obleren.epocket.features.book.mybook;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;

/**
 * T is bounded to the fragment, so bind can write the fragment's package-private fields directly.
 */
public class MyBookFragment$$ViewBinder<T extends com.obleren.epocket.features.book.mybook.MyBookFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // The single local is reused for every lookup, so each setOnClickListener must come right
    // after the lookup of the view it belongs to.
    View view;
    view = finder.findRequiredView(source, R.id.layout_buy_book, "field 'buyBookLayout'");
    target.buyBookLayout = finder.castView(view, R.id.layout_buy_book, "field 'buyBookLayout'");
    view = finder.findRequiredView(source, R.id.my_book_list, "field 'bookList'");
    target.bookList = finder.castView(view, R.id.my_book_list, "field 'bookList'");
    view = finder.findRequiredView(source, R.id.layout_no_books, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.layout_no_books, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.image_view_notice, "field 'imageNotice'");
    target.imageNotice = finder.castView(view, R.id.image_view_notice, "field 'imageNotice'");
    // The description names both the field and the handler method, so an error for a missing view
    // shows both bindings it would break.
    view = finder.findRequiredView(source, R.id.tv_cancel_select, "field 'tvCancelSelect' and method 'onCancelEditClick'");
    target.tvCancelSelect = finder.castView(view, R.id.tv_cancel_select, "field 'tvCancelSelect'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap runs onCancelEditClick only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onCancelEditClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onSelectAllClick'");
    target.tvSelectAll = finder.castView(view, R.id.tv_select_all, "field 'tvSelectAll'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onSelectAllClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_select_count, "field 'tvSelectCount'");
    target.tvSelectCount = finder.castView(view, R.id.tv_select_count, "field 'tvSelectCount'");
    view = finder.findRequiredView(source, R.id.panel_edit_header, "field 'panelEditHeader'");
    target.panelEditHeader = finder.castView(view, R.id.panel_edit_header, "field 'panelEditHeader'");
    view = finder.findRequiredView(source, R.id.panel_delete, "field 'panelDelete' and method 'onDeleteBookClick'");
    target.panelDelete = finder.castView(view, R.id.panel_delete, "field 'panelDelete'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onDeleteBookClick();
        }
      });
    // The register and login buttons get no listeners here; the fragment sets those itself in
    // initView.
    view = finder.findRequiredView(source, R.id.go_register, "field 'goRegister'");
    target.goRegister = finder.castView(view, R.id.go_register, "field 'goRegister'");
    view = finder.findRequiredView(source, R.id.go_login, "field 'goLogin'");
    target.goLogin = finder.castView(view, R.id.go_login, "field 'goLogin'");
    view = finder.findRequiredView(source, R.id.empty_view_hint, "field 'emptyViewHint'");
    target.emptyViewHint = finder.castView(view, R.id.empty_view_hint, "field 'emptyViewHint'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind remain on the views themselves.
    target.buyBookLayout = null;
    target.bookList = null;
    target.emptyLayout = null;
    target.imageNotice = null;
    target.tvCancelSelect = null;
    target.tvSelectAll = null;
    target.tvSelectCount = null;
    target.panelEditHeader = null;
    target.panelDelete = null;
    target.goRegister = null;
    target.goLogin = null;
    target.emptyViewHint = null;
  }
}
