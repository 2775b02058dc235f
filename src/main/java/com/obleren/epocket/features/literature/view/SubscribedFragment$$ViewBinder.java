/*
 * Looks up each view of the subscribed-periodicals layout by id and stores it in the matching
 * field of a SubscribedFragment, then clears those fields again on unbind. bind has to run on an
 * already inflated hierarchy, because every lookup is required. The gallery head view also gets a
 * click listener that forwards to the fragment's no-argument onClick.
 */
package com.obleren.epocket.features.literature.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.Drarorel.R;
import com.obleren.epocket.widget.EPocketCoverView;
import com.obleren.epocket.widget.coverflowview.Gallery;
import com.obleren.epocket.widget.lv.RefreshRecyclerView;

/**
 * Generic over T, so the same binding also serves subclasses of SubscribedFragment.
 */
public class SubscribedFragment$$ViewBinder<T extends SubscribedFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch slot is reused for every lookup, and each castView narrows it to the declared
    // type of its field.
    View view;
    // findRequiredView throws, naming the quoted field, when the id is absent from source. A
    // layout that lacks any of these ids therefore fails inside bind rather than leaving a null
    // field behind.
    view = finder.findRequiredView(source, R.id.layout_footer, "field 'footerLayout'");
    target.footerLayout = finder.castView(view, R.id.layout_footer, "field 'footerLayout'");
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.layout_empty, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.go_periodical, "field 'goPeriodical'");
    target.goPeriodical = finder.castView(view, R.id.go_periodical, "field 'goPeriodical'");
    view = finder.findRequiredView(source, R.id.gallery, "field 'gallery'");
    target.gallery = finder.castView(view, R.id.gallery, "field 'gallery'");
    view = finder.findRequiredView(source, R.id.gallery_title, "field 'galleryTitle'");
    target.galleryTitle = finder.castView(view, R.id.gallery_title, "field 'galleryTitle'");
    view = finder.findRequiredView(source, R.id.periodical_list, "field 'refreshRecyclerView'");
    target.refreshRecyclerView = finder.castView(view, R.id.periodical_list, "field 'refreshRecyclerView'");
    view = finder.findRequiredView(source, R.id.gallery_top, "field 'galleryTop'");
    target.galleryTop = finder.castView(view, R.id.gallery_top, "field 'galleryTop'");
    view = finder.findRequiredView(source, R.id.gallery_name_title, "field 'galleryNameTitle'");
    target.galleryNameTitle = finder.castView(view, R.id.gallery_name_title, "field 'galleryNameTitle'");
    // The description names both the field and the method because this one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.gallery_head, "field 'galleryHead' and method 'onClick'");
    target.galleryHead = finder.castView(view, R.id.gallery_head, "field 'galleryHead'");
    // The listener goes on the found view. The debouncing wrapper drops rapid repeat taps before
    // it calls the fragment's no-argument onClick, which expands the gallery.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.gallery_body, "field 'galleryBody'");
    target.galleryBody = finder.castView(view, R.id.gallery_body, "field 'galleryBody'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.emptyView, "field 'emptyView'");
  }

  /**
   * Nulls every field that bind assigned, so the fragment stops holding its views once its view
   * hierarchy is torn down.
   */
  @Override public void unbind(T target) {
    target.footerLayout = null;
    target.emptyLayout = null;
    target.goPeriodical = null;
    target.gallery = null;
    target.galleryTitle = null;
    target.refreshRecyclerView = null;
    target.galleryTop = null;
    target.galleryNameTitle = null;
    target.galleryHead = null;
    target.galleryBody = null;
    target.emptyView = null;
  }
}
