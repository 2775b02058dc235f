/*
 * Generated Butter Knife binder that wires the three child views of an ImageTextView to its
 * package-private fields by resource id, and clears them again on unbind.
 */
package com.obleren.epocket.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.Drarorel.R;

/**
 * view binder
 */

public class ImageTextView$$ViewBinder<T extends ImageTextView>
        implements ButterKnife.ViewBinder<T>
{
    public ImageTextView$$ViewBinder() {
    }

    /**
     * Each view is looked up as required and then cast to its field's type. The quoted field name
     * only labels the error Butter Knife raises when the view is missing or has the wrong type.
     */
    public void bind(ButterKnife.Finder finder,  T target,  Object source) {
        View view = (View)finder.findRequiredView(source,
                R.id.home_menu_image, "field \'imageView\'");
        target.imageView = ((ImageView)finder.castView(view,
                R.id.home_menu_image, "field \'imageView\'"));
        view = (View)finder.findRequiredView(source, R.id.home_menu_text,
                "field \'textView\'");
        target.textView = ((TextView)finder.castView(view, R.id.home_menu_text,
                "field \'textView\'"));
        view = (View)finder.findRequiredView(source, R.id.tv_menu_num,
                "field \'textNum\'");
        target.textNum = ((TextView)finder.castView(view, R.id.tv_menu_num,
                "field \'textNum\'"));
    }

    /**
     * Nulls the fields so the target no longer holds its child views.
     */
    public void unbind(T target) {
        target.imageView = null;
        target.textView = null;
        target.textNum = null;
    }
}
