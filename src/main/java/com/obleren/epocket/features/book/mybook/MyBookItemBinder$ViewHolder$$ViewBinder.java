/*
 * Fills the item view holder's annotated fields from the book cell layout. Each field is looked up
 * by id as a required view, so bind fails if the cell layout lacks any id, and the message names
 * the field. No click listeners are attached here; the item binder sets them for each book. unbind
 * sets all seven fields back to null.
 */
package com.obleren.epocket.features.book.mybook;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;

/**
 * T is bounded to the view holder, so its package-private fields can be assigned directly.
 */
public class MyBookItemBinder$ViewHolder$$ViewBinder<T extends com.obleren.epocket.features.book.mybook.MyBookItemBinder.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_my_book, "field 'bookCover'");
    target.bookCover = finder.castView(view, R.id.image_my_book, "field 'bookCover'");
    view = finder.findRequiredView(source, R.id.pb_book_download, "field 'bookDownloadProgressBar'");
    target.bookDownloadProgressBar = finder.castView(view, R.id.pb_book_download, "field 'bookDownloadProgressBar'");
    view = finder.findRequiredView(source, R.id.my_book_download_cover, "field 'itemCover'");
    target.itemCover = finder.castView(view, R.id.my_book_download_cover, "field 'itemCover'");
    view = finder.findRequiredView(source, R.id.iv_selected, "field 'selectedStatus'");
    target.selectedStatus = finder.castView(view, R.id.iv_selected, "field 'selectedStatus'");
    view = finder.findRequiredView(source, R.id.my_book_title, "field 'bookTitle'");
    target.bookTitle = finder.castView(view, R.id.my_book_title, "field 'bookTitle'");
    // container is the clickable cell area that receives the click and long-press listeners for
    // each book.
    view = finder.findRequiredView(source, R.id.panel_book_view, "field 'container'");
    target.container = finder.castView(view, R.id.panel_book_view, "field 'container'");
    view = finder.findRequiredView(source, R.id.vip_expire_hint, "field 'vipExpireHint'");
    target.vipExpireHint = finder.castView(view, R.id.vip_expire_hint, "field 'vipExpireHint'");
  }

  @Override
  public void unbind(T target) {
    target.bookCover = null;
    target.bookDownloadProgressBar = null;
    target.itemCover = null;
    target.selectedStatus = null;
    target.bookTitle = null;
    target.container = null;
    target.vipExpireHint = null;
  }
}
