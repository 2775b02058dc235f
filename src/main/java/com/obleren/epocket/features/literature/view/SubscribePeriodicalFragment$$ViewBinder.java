/*
 * Binds the five views of SubscribePeriodicalFragment from a layout source into its
 * package-private fields, and clears them again on unbind. Each lookup uses ButterKnife's
 * required-view finder, which fails at bind time if an id is absent. The quoted field name is used
 * in that failure message.
 */
package com.obleren.epocket.features.literature.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.Drarorel.R;

public class SubscribePeriodicalFragment$$ViewBinder<T extends SubscribePeriodicalFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each lookup-then-cast pair converts the found view to the field's declared type:
        // GridView, LinearLayout, SwipeRefreshLayout or Button.
        view = finder.findRequiredView(source, R.id.gv_subscribe, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.gv_subscribe, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.layout_footer, "field 'footerLayout'");
        target.footerLayout = finder.castView(view, R.id.layout_footer, "field 'footerLayout'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'refreshLayout'");
        view = finder.findRequiredView(source, R.id.layout_empty, "field 'emptyLayout'");
        target.emptyLayout = finder.castView(view, R.id.layout_empty, "field 'emptyLayout'");
        view = finder.findRequiredView(source, R.id.go_periodical, "field 'goPeriodical'");
        target.goPeriodical = finder.castView(view, R.id.go_periodical, "field 'goPeriodical'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound reference lets the views be released while the fragment object
        // itself lives on.
        target.mGridView = null;
        target.footerLayout = null;
        target.refreshLayout = null;
        target.emptyLayout = null;
        target.goPeriodical = null;
    }
}
