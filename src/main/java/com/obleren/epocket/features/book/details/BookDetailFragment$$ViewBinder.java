/*
 * Connects BookDetailFragment's view fields and click handlers to the views of its layout, as a
 * ButterKnife.ViewBinder. bind looks up each view by resource id with findRequiredView, which
 * fails when the id is absent from the source and uses the quoted description in its error. It
 * then casts the view to the field's type and stores it on the target. Three views also get
 * debounced click listeners that call the fragment's onBookFavClicked, onVipNoticeClicked and
 * onBookShareClicked. unbind later clears every field that bind filled, so the fragment keeps no
 * view references once its view is gone.
 */
package com.obleren.epocket.features.book.details;

import android.view.View;

import butterknife.ButterKnife;

import com.Drarorel.R;

/**
 * T is bounded by BookDetailFragment so bind and unbind can write that fragment's package-private
 * view fields directly.
 */
public class BookDetailFragment$$ViewBinder<T extends com.obleren.epocket.features.book.details.BookDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair of calls finds the view, then casts it to the declared field type. The id and
        // description are repeated so a failure names the field involved.
        view = finder.findRequiredView(source, R.id.iv_book_image, "field 'ivBookImage'");
        target.ivBookImage = finder.castView(view, R.id.iv_book_image, "field 'ivBookImage'");
        view = finder.findRequiredView(source, R.id.tv_book_name, "field 'tvBookName'");
        target.tvBookName = finder.castView(view, R.id.tv_book_name, "field 'tvBookName'");
        view = finder.findRequiredView(source, R.id.tv_book_author, "field 'tvBookAuthor'");
        target.tvBookAuthor = finder.castView(view, R.id.tv_book_author, "field 'tvBookAuthor'");
        view = finder.findRequiredView(source, R.id.tv_book_origin_price, "field 'tvBookOrignPrice'");
        target.tvBookOrignPrice = finder.castView(view, R.id.tv_book_origin_price, "field 'tvBookOrignPrice'");
        // The field tvBookPrice is filled from R.id.tv_book_publisher, the same id its @Bind
        // annotation names. Renaming either the field or the id means updating both places.
        view = finder.findRequiredView(source, R.id.tv_book_publisher, "field 'tvBookPrice'");
        target.tvBookPrice = finder.castView(view, R.id.tv_book_publisher, "field 'tvBookPrice'");
        view = finder.findRequiredView(source, R.id.pb_book_download, "field 'pbDownloadBook'");
        target.pbDownloadBook = finder.castView(view, R.id.pb_book_download, "field 'pbDownloadBook'");
        view = finder.findRequiredView(source, R.id.tv_pay_notice, "field 'tvPayNotice'");
        target.tvPayNotice = finder.castView(view, R.id.tv_pay_notice, "field 'tvPayNotice'");
        view = finder.findRequiredView(source, R.id.tv_book_introduce, "field 'tvBookIntroduce'");
        target.tvBookIntroduce = finder.castView(view, R.id.tv_book_introduce, "field 'tvBookIntroduce'");
        view = finder.findRequiredView(source, R.id.layout_book_introduce, "field 'layoutBookIntroduce'");
        target.layoutBookIntroduce = finder.castView(view, R.id.layout_book_introduce, "field 'layoutBookIntroduce'");
        view = finder.findRequiredView(source, R.id.tv_book_copywriter, "field 'tvBookCopywriter'");
        target.tvBookCopywriter = finder.castView(view, R.id.tv_book_copywriter, "field 'tvBookCopywriter'");
        view = finder.findRequiredView(source, R.id.tv_book_translator, "field 'tvBookTranslator'");
        target.tvBookTranslator = finder.castView(view, R.id.tv_book_translator, "field 'tvBookTranslator'");
        view = finder.findRequiredView(source, R.id.tv_book_publish_date, "field 'tvBookPublishDate'");
        target.tvBookPublishDate = finder.castView(view, R.id.tv_book_publish_date, "field 'tvBookPublishDate'");
        view = finder.findRequiredView(source, R.id.tv_book_number, "field 'tvBookNumber'");
        target.tvBookNumber = finder.castView(view, R.id.tv_book_number, "field 'tvBookNumber'");
        view = finder.findRequiredView(source, R.id.tv_book_words_count, "field 'tvBookWordsCount'");
        target.tvBookWordsCount = finder.castView(view, R.id.tv_book_words_count, "field 'tvBookWordsCount'");
        view = finder.findRequiredView(source, R.id.tv_book_file_size, "field 'tvBookFileSize'");
        target.tvBookFileSize = finder.castView(view, R.id.tv_book_file_size, "field 'tvBookFileSize'");
        view = finder.findRequiredView(source, R.id.panel_show_feedback, "field 'panelShowFeedback'");
        target.panelShowFeedback = finder.castView(view, R.id.panel_show_feedback, "field 'panelShowFeedback'");
        view = finder.findRequiredView(source, R.id.layout_swipe_refresh, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.layout_swipe_refresh, "field 'swipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.panel_main_detail, "field 'panelMainDetail'");
        target.panelMainDetail = finder.castView(view, R.id.panel_main_detail, "field 'panelMainDetail'");
        view = finder.findRequiredView(source, R.id.panel_show_book_catalog, "field 'panelShowBookCatalog'");
        // The field is a plain View, so the found view is stored without a cast.
        target.panelShowBookCatalog = view;
        // This one view backs both a field and a click handler, so the description names both.
        view = finder.findRequiredView(source, R.id.tv_detail_fav, "field 'tvBookFav' and method 'onBookFavClicked'");
        target.tvBookFav = finder.castView(view, R.id.tv_detail_fav, "field 'tvBookFav'");
        // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession,
        // so one tap calls the handler once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBookFavClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.rv, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.rv, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.relative_books_layout, "field 'relativeBooksLayout'");
        target.relativeBooksLayout = finder.castView(view, R.id.relative_books_layout, "field 'relativeBooksLayout'");
        view = finder.findRequiredView(source, R.id.rootview, "field 'mRootView'");
        target.mRootView = view;
        view = finder.findRequiredView(source, R.id.panel_bottom, "field 'mBottomView'");
        target.mBottomView = view;
        view = finder.findRequiredView(source, R.id.tv_vip_notice_desc, "field 'tvVipNoticeDesc'");
        target.tvVipNoticeDesc = finder.castView(view, R.id.tv_vip_notice_desc, "field 'tvVipNoticeDesc'");
        view = finder.findRequiredView(source, R.id.tv_vip_notice_promotion, "field 'tvVipNoticePromotion'");
        target.tvVipNoticePromotion = finder.castView(view, R.id.tv_vip_notice_promotion, "field 'tvVipNoticePromotion'");
        view = finder.findRequiredView(source, R.id.layout_vip_notice, "field 'layoutVipNotice' and method 'onVipNoticeClicked'");
        target.layoutVipNotice = finder.castView(view, R.id.layout_vip_notice, "field 'layoutVipNotice'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVipNoticeClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_pre_pay_price_info, "field 'tvPrePayPriceInfo'");
        target.tvPrePayPriceInfo = finder.castView(view, R.id.tv_pre_pay_price_info, "field 'tvPrePayPriceInfo'");
        view = finder.findRequiredView(source, R.id.tv_paid_tips, "field 'tvPaidTips'");
        target.tvPaidTips = finder.castView(view, R.id.tv_paid_tips, "field 'tvPaidTips'");
        // The share view only gets a click handler and no field, which is why unbind has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.tv_detail_share, "method 'onBookShareClicked'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBookShareClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.ivBookImage = null;
        target.tvBookName = null;
        target.tvBookAuthor = null;
        target.tvBookOrignPrice = null;
        target.tvBookPrice = null;
        target.pbDownloadBook = null;
        target.tvPayNotice = null;
        target.tvBookIntroduce = null;
        target.layoutBookIntroduce = null;
        target.tvBookCopywriter = null;
        target.tvBookTranslator = null;
        target.tvBookPublishDate = null;
        target.tvBookNumber = null;
        target.tvBookWordsCount = null;
        target.tvBookFileSize = null;
        target.panelShowFeedback = null;
        target.swipeRefreshLayout = null;
        target.panelMainDetail = null;
        target.panelShowBookCatalog = null;
        target.tvBookFav = null;
        target.recyclerView = null;
        target.relativeBooksLayout = null;
        target.mRootView = null;
        target.mBottomView = null;
        target.tvVipNoticeDesc = null;
        target.tvVipNoticePromotion = null;
        target.layoutVipNotice = null;
        target.tvPrePayPriceInfo = null;
        target.tvPaidTips = null;
    }
}
