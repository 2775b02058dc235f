/*
 * Wraps a list of BookIntroduceBean items in the favourites model, read and replaced through a
 * plain getter and setter.
 */
package com.obleren.epocket.features.favourate.model;

import com.obleren.epocket.features.book.BookIntroduceBean;

import java.util.List;

public class BookFavListBean {
  private List<BookIntroduceBean> books;

  public List<BookIntroduceBean> getBooks() {
    return books;
  }

  public void setBooks(List<BookIntroduceBean> books) {
    this.books = books;
  }
}
