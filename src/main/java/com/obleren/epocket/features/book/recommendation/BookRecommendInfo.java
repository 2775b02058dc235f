/*
 * Holds the book recommendation page's data as one object: an ad link, recommended categories,
 * three book lists and the user's current category. BookRecommendationPresenter reads it after a
 * server response. For each list, null or empty hides the matching section instead of showing it.
 * Every field stays null until its setter runs.
 */
package com.obleren.epocket.features.book.recommendation;

import com.Dordara.Book.POJO.BookDetailInfo;
import com.obleren.epocket.features.homepage.feed.block.data.Category;

import java.util.List;

/**
 * Describe: 图书推荐页面信息
 */
public class BookRecommendInfo {

    private String adUrl;
    private List<Category> recommendCategories;
    private List<BookDetailInfo> hotBooks;
    private List<BookDetailInfo> moreBooks;
    private List<BookDetailInfo> newBooks;
    /**
     * The presenter stores this category through CategoryUtil and shows its name, and
     * getUserCurrentCategory returns it later.
     */
    private Category currentCategory;

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public List<Category> getRecommendCategories() {
        return recommendCategories;
    }

    public void setRecommendCategories(List<Category> recommendCategories) {
        this.recommendCategories = recommendCategories;
    }

    public List<BookDetailInfo> getHotBooks() {
        return hotBooks;
    }

    public void setHotBooks(List<BookDetailInfo> hotBooks) {
        this.hotBooks = hotBooks;
    }

    public List<BookDetailInfo> getMoreBooks() {
        return moreBooks;
    }

    public void setMoreBooks(List<BookDetailInfo> moreBooks) {
        this.moreBooks = moreBooks;
    }

    public List<BookDetailInfo> getNewBooks() {
        return newBooks;
    }

    public void setNewBooks(List<BookDetailInfo> newBooks) {
        this.newBooks = newBooks;
    }

    public Category getCurrentCategory() {
        return currentCategory;
    }

    public void setCurrentCategory(Category currentCategory) {
        this.currentCategory = currentCategory;
    }
}
