/*
 * Connects the four BookVerticalView fields (cover image, name, VIP expiry hint and cover) to
 * views of the same ids in the inflated layout. It casts each view to the field's type and fails
 * through findRequiredView when an id is absent. unbind sets all four back to null so the target
 * stops referencing those views.
 */
package com.obleren.epocket.features.book.recommendation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class BookVerticalView$$ViewBinder<T extends BookVerticalView> implements ButterKnife.ViewBinder<T>{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source){
        View view;
        view = finder.findRequiredView(source, R.id.cover_image, "field 'coverImage'");
        target.coverImage = finder.castView(view, R.id.cover_image, "field 'coverImage'");
        view = finder.findRequiredView(source, R.id.book_name, "field 'bookName'");
        target.bookName = finder.castView(view, R.id.book_name, "field 'bookName'");
        view = finder.findRequiredView(source, R.id.vip_expire_hint, "field 'vipExpireHint'");
        target.vipExpireHint = finder.castView(view, R.id.vip_expire_hint, "field 'vipExpireHint'");
        view = finder.findRequiredView(source, R.id.cover, "field 'cover'");
        target.cover = finder.castView(view, R.id.cover, "field 'cover'");
    }

    @Override
    public void unbind(T target){
        target.coverImage = null;
        target.bookName = null;
        target.vipExpireHint = null;
        target.cover = null;
    }
}
