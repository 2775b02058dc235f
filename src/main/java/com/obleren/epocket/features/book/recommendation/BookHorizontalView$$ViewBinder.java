/*
 * Wires the four BookHorizontalView fields to views of the same ids in the inflated layout, and
 * clears them again. bind looks up each id through the finder and casts it to the field's type. If
 * an id is absent, findRequiredView fails, and the quoted description names the field. unbind
 * nulls the same four fields so the target no longer holds those views.
 */
package com.obleren.epocket.features.book.recommendation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class BookHorizontalView$$ViewBinder<T extends BookHorizontalView> implements ButterKnife.ViewBinder<T>{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source){
        View view;
        view = finder.findRequiredView(source, R.id.cover_image, "field 'coverImage'");
        target.coverImage = finder.castView(view, R.id.cover_image, "field 'coverImage'");
        view = finder.findRequiredView(source, R.id.book_name, "field 'bookName'");
        target.bookName = finder.castView(view, R.id.book_name, "field 'bookName'");
        view = finder.findRequiredView(source, R.id.author, "field 'author'");
        target.author = finder.castView(view, R.id.author, "field 'author'");
        view = finder.findRequiredView(source, R.id.publisher, "field 'publisher'");
        target.publisher = finder.castView(view, R.id.publisher, "field 'publisher'");
    }

    @Override
    public void unbind(T target){
        target.coverImage = null;
        target.bookName = null;
        target.author = null;
        target.publisher = null;
    }
}
