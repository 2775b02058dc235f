/*
 * Fills a BookCategoryActivity's seven view fields from the given source and clears them again.
 * bind looks up each view by resource id through the finder as a required view; the description
 * string names the target field, so a failed lookup can say which field was missing. Each view is
 * then cast to its field's declared type, except viewPartingLine, which is a plain View and is
 * assigned directly. unbind sets the same seven fields to null, so it should run only after bind,
 * when the views are no longer needed.
 */
package com.obleren.epocket.features.book.category;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class BookCategoryActivity$$ViewBinder<T extends BookCategoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.panel_book_category, "field 'mPanelBookCategory'");
        target.mPanelBookCategory = finder.castView(view, R.id.panel_book_category, "field 'mPanelBookCategory'");
        view = finder.findRequiredView(source, R.id.panel_book_type, "field 'mPanelBookType'");
        target.mPanelBookType = finder.castView(view, R.id.panel_book_type, "field 'mPanelBookType'");
        view = finder.findRequiredView(source, R.id.panel_menu_area, "field 'mPanelMenuArea'");
        target.mPanelMenuArea = finder.castView(view, R.id.panel_menu_area, "field 'mPanelMenuArea'");
        view = finder.findRequiredView(source, R.id.text_book_shore_catalog, "field 'mTvCatalog'");
        target.mTvCatalog = finder.castView(view, R.id.text_book_shore_catalog, "field 'mTvCatalog'");
        view = finder.findRequiredView(source, R.id.tv_book_type, "field 'mTvBookType'");
        target.mTvBookType = finder.castView(view, R.id.tv_book_type, "field 'mTvBookType'");
        view = finder.findRequiredView(source, R.id.listView, "field 'mBookLv'");
        target.mBookLv = finder.castView(view, R.id.listView, "field 'mBookLv'");
        view = finder.findRequiredView(source, R.id.view_parting_line, "field 'viewPartingLine'");
        target.viewPartingLine = view;
    }

    @Override
    public void unbind(T target) {
        target.mPanelBookCategory = null;
        target.mPanelBookType = null;
        target.mPanelMenuArea = null;
        target.mTvCatalog = null;
        target.mTvBookType = null;
        target.mBookLv = null;
        target.viewPartingLine = null;
    }
}
