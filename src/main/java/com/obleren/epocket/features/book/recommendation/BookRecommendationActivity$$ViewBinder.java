/*
 * Binds the views of the book recommendation screen to the matching fields of a
 * BookRecommendationActivity, and clears those fields again. bind looks up each of thirteen views
 * by resource id in the given source, casts it to the field's declared type and stores it. unbind
 * sets the same thirteen fields to null. bind must run before the activity touches any of these
 * fields, and unbind drops the activity's references to them afterwards.
 */
package com.obleren.epocket.features.book.recommendation;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.Drarorel.R;
import com.nex3z.flowlayout.FlowLayout;
import com.obleren.epocket.widget.CategoryHeader;

/**
 * The type parameter lets one binder fill any subclass of the activity, because only the fields
 * declared on BookRecommendationActivity are written.
 */
public class BookRecommendationActivity$$ViewBinder<T extends BookRecommendationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup. Each pair of lines finds a required view
    // and then casts it. The quoted field name is the label ButterKnife puts in its error when the
    // id is absent or the view has another type, so a layout missing any of these ids fails here
    // instead of leaving a null field.
    View view;
    view = finder.findRequiredView(source, R.id.my_book_header, "field 'myBooksHeader'");
    target.myBooksHeader = (CategoryHeader) finder.castView(view, R.id.my_book_header, "field 'myBooksHeader'");
    view = finder.findRequiredView(source, R.id.my_book_container, "field 'myBooksContainer'");
    target.myBooksContainer = (LinearLayout) finder.castView(view, R.id.my_book_container, "field 'myBooksContainer'");
    view = finder.findRequiredView(source, R.id.department_container, "field 'departmentContainer'");
    target.departmentContainer = (FlowLayout) finder.castView(view, R.id.department_container, "field 'departmentContainer'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (SwipeRefreshLayout) finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.department_header, "field 'departmentHeader'");
    target.departmentHeader = (CategoryHeader) finder.castView(view, R.id.department_header, "field 'departmentHeader'");
    view = finder.findRequiredView(source, R.id.hot_read_books_container, "field 'hotBooksContainer'");
    target.hotBooksContainer = (GridLayout) finder.castView(view, R.id.hot_read_books_container, "field 'hotBooksContainer'");
    view = finder.findRequiredView(source, R.id.department_hot_header, "field 'hotBooksHeader'");
    target.hotBooksHeader = (CategoryHeader) finder.castView(view, R.id.department_hot_header, "field 'hotBooksHeader'");
    view = finder.findRequiredView(source, R.id.new_books_header, "field 'newBooksHeader'");
    target.newBooksHeader = (CategoryHeader) finder.castView(view, R.id.new_books_header, "field 'newBooksHeader'");
    view = finder.findRequiredView(source, R.id.more_books_container, "field 'moreBooksContainer'");
    target.moreBooksContainer = (LinearLayout) finder.castView(view, R.id.more_books_container, "field 'moreBooksContainer'");
    view = finder.findRequiredView(source, R.id.more_books_header, "field 'moreBooksHeader'");
    target.moreBooksHeader = (CategoryHeader) finder.castView(view, R.id.more_books_header, "field 'moreBooksHeader'");
    view = finder.findRequiredView(source, R.id.new_books_container, "field 'newBooksContainer'");
    target.newBooksContainer = (LinearLayout) finder.castView(view, R.id.new_books_container, "field 'newBooksContainer'");
    view = finder.findRequiredView(source, R.id.book_types_header, "field 'bookTypesHeader'");
    target.bookTypesHeader = (CategoryHeader) finder.castView(view, R.id.book_types_header, "field 'bookTypesHeader'");
    view = finder.findRequiredView(source, R.id.book_types_container, "field 'bookTypesContainer'");
    target.bookTypesContainer = (FlowLayout) finder.castView(view, R.id.book_types_container, "field 'bookTypesContainer'");
  }

  /**
   * This must null exactly the fields bind assigned. A field bound above but not cleared here
   * would keep its view referenced after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.myBooksHeader = null;
    target.myBooksContainer = null;
    target.departmentContainer = null;
    target.container = null;
    target.departmentHeader = null;
    target.hotBooksContainer = null;
    target.hotBooksHeader = null;
    target.newBooksHeader = null;
    target.moreBooksContainer = null;
    target.moreBooksHeader = null;
    target.newBooksContainer = null;
    target.bookTypesHeader = null;
    target.bookTypesContainer = null;
  }
}
