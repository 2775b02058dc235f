/*
 * Builds the voucher list shown to the user and handles redeeming and choosing vouchers.
 * getVoucherList chooses one of two server requests, depending on whether book details were given,
 * and maps the reply into display rows. Available vouchers come first; if any unavailable vouchers
 * exist, a tips row follows, then those vouchers. getCommonDataItemList builds each row, and in
 * book mode it marks the row matching mVoucherInfo and adds click handlers that report choices to
 * the view. addVoucher sends a code to the server and, on success, asks the view to reload the
 * list.
 */
package com.obleren.epocket.features.book.buy.voucher;

import android.text.TextUtils;
import android.view.View;

import com.Drarorel.R;
import com.Dordara.Book.POJO.BookDetailInfo;
import com.obleren.epocket.base.adapter.CommonDataItem;
import com.obleren.epocket.exception.ErrorMessageFactory;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.DateUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BookVoucherListPresenter implements BookVoucherListContract.Presenter {

    private BookVoucherListContract.View mBookVoucherListView;
    /**
     * When null, the list shows all of the user's vouchers and no row can be selected. When set,
     * vouchers are requested against this book's price and available rows become selectable.
     */
    private BookDetailInfo mBookDetailInfo;
    /**
     * The currently chosen voucher. Rows are matched to it by id when they are built, and it is
     * set to null when its row is clicked again.
     */
    private BookVoucher mVoucherInfo;

    public BookVoucherListPresenter(BookVoucherListContract.View bookVoucherListView, BookDetailInfo bookDetailInfo,
                                    BookVoucher selectedVoucher) {
        // Only the view is required, because every path calls into it; bookDetailInfo and
        // selectedVoucher may both be null.
        Preconditions.checkNotNull(bookVoucherListView);
        mBookVoucherListView = bookVoucherListView;
        mBookDetailInfo = bookDetailInfo;
        mVoucherInfo = selectedVoucher;
    }

    @Override
    public void addVoucher(String voucherCode) {
        // Null, empty and whitespace-only codes send no request; for example, "  " trims to length
        // 0.
        if (!TextUtils.isEmpty(voucherCode) && voucherCode.trim().length() != 0) {
            // The current time in milliseconds is sent with the code. Work runs on the io
            // scheduler and results are delivered on the main thread, so the callbacks can touch
            // the view directly.
            EPocketHttpService.getEPocketApi().exchangeBookVoucher(System.currentTimeMillis(), voucherCode)
                    .lift(new OperatorNewRequestMap<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // On success the list is reloaded, the input is cleared and any
                            // earlier failure tip is hidden before the toast appears.
                            mBookVoucherListView.reloadListView();
                            mBookVoucherListView.clearInputVoucherData();
                            mBookVoucherListView.hideAddVoucherFailedTips();
                            mBookVoucherListView.showToast(R.string.tips_add_book_voucher_success);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the typed code stays in the input and the error is shown
                            // as a tip, with text from ErrorMessageFactory.
                            mBookVoucherListView.showAddVoucherFailedTips(ErrorMessageFactory.create(throwable));
                        }
                    });
        }
    }

    @Override
    public Observable<List<CommonDataItem>> getVoucherList() {
        // Book mode asks for vouchers against the book's price; otherwise the full voucher list is
        // requested and unavailable vouchers are labelled as expired.
        if (mBookDetailInfo != null) {
            return getVoucherListForBook();
        } else {
            return EPocketHttpService.getEPocketApi().getAllBookVoucherList()
                    .lift(new OperatorNewRequestMap<BookVoucherList>())
                    .map(new Func1<BookVoucherList, List<CommonDataItem>>() {
                        @Override
                        public List<CommonDataItem> call(BookVoucherList bookVoucherList) {
                            List<CommonDataItem> itemList = new ArrayList<>();
                            // A null reply yields an empty list, not an error.
                            if (bookVoucherList != null) {
                                itemList.addAll(getCommonDataItemList(bookVoucherList.getAvailableVouchers(), true));
                                // The tips row is added only when there is at least one
                                // unavailable voucher, so a list with only available vouchers has
                                // no separator.
                                if (!ListUtils.isEmpty(bookVoucherList.getUnavailableVouchers())) {
                                    CommonDataItem voucherTipsCommonData = new CommonDataItem(R.layout.item_voucher_tips);
                                    voucherTipsCommonData.bindView(R.id.tv_voucher_tips, mBookVoucherListView.context().getString(R.string.tips_expired_voucher));
                                    itemList.add(voucherTipsCommonData);
                                    itemList.addAll(getCommonDataItemList(bookVoucherList.getUnavailableVouchers(), false));
                                }
                            }
                            return itemList;
                        }
                    });
        }
    }

    private Observable<List<CommonDataItem>> getVoucherListForBook() {
        // The price string is parsed before the request is built, so a non-numeric price makes
        // Double.parseDouble throw NumberFormatException here. In book mode the tips row uses the
        // "cannot use" text instead of the expired text.
        return EPocketHttpService.getEPocketApi().getBookVoucherList(Double.parseDouble(mBookDetailInfo.getCuPrice()))
                .lift(new OperatorNewRequestMap<BookVoucherList>())
                .map(new Func1<BookVoucherList, List<CommonDataItem>>() {
                    @Override
                    public List<CommonDataItem> call(BookVoucherList bookVoucherList) {
                        List<CommonDataItem> itemList = new ArrayList<>();
                        if (bookVoucherList != null) {
                            itemList.addAll(getCommonDataItemList(bookVoucherList.getAvailableVouchers(), true));
                            if (!ListUtils.isEmpty(bookVoucherList.getUnavailableVouchers())) {
                                CommonDataItem voucherTipsCommonData = new CommonDataItem(R.layout.item_voucher_tips);
                                voucherTipsCommonData.bindView(R.id.tv_voucher_tips, mBookVoucherListView.context().getString(R.string.tips_cannot_use_voucher));
                                itemList.add(voucherTipsCommonData);
                                itemList.addAll(getCommonDataItemList(bookVoucherList.getUnavailableVouchers(), false));
                            }
                        }
                        return itemList;
                    }
                });
    }

    /**
     * Turns vouchers into display rows. isAvailable picks the layout and whether selection
     * applies. A null or empty input gives an empty list.
     */
    private List<CommonDataItem> getCommonDataItemList(List<BookVoucher> bookVoucherList, boolean isAvailable) {
        final List<CommonDataItem> itemList = new ArrayList<>();

        if (!ListUtils.isEmpty(bookVoucherList)) {
            for (final BookVoucher voucher : bookVoucherList) {
                CommonDataItem item;
                if (isAvailable) {
                    item = new CommonDataItem(R.layout.item_book_voucher_enable);
                    // Outside book mode, available rows get false bound to the selection icon and
                    // no click handler.
                    if (mBookDetailInfo == null) {
                        item.bindView(R.id.iv_voucher_selected, false);
                    } else {
                        if (mVoucherInfo != null && mVoucherInfo.getId() == voucher.getId()) {
                            item.bindView(R.id.iv_voucher_selected, R.drawable.book_voucher_selector_pre);
                        } else {
                            item.bindView(R.id.iv_voucher_selected, R.drawable.book_voucher_selector_nor);
                        }

                        // The anonymous listener can only capture a final local, so the row is
                        // copied here for the click handler to update.
                        final CommonDataItem finalItem = item;
                        item.bindView(R.id.rootview, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicking the chosen row clears mVoucherInfo and resets its icon
                                // here. Clicking any other row only notifies the view;
                                // mVoucherInfo and the icons are not changed here.
                                if (mVoucherInfo != null && mVoucherInfo.getId() == voucher.getId()) {
                                    mVoucherInfo = null;
                                    finalItem.bindView(R.id.iv_voucher_selected, R.drawable.book_voucher_selector_nor);
                                    mBookVoucherListView.notifyVoucherCancelSelected(voucher);
                                } else {
                                    mBookVoucherListView.notifyVoucherSelected(voucher);
                                }

                            }
                        });
                    }
                } else {
                    // Unavailable rows never get a click handler. They use the expired layout
                    // outside book mode and the disabled layout in book mode.
                    if (mBookDetailInfo == null) {
                        item = new CommonDataItem(R.layout.item_book_voucher_expired);
                    } else {
                        item = new CommonDataItem(R.layout.item_book_voucher_disable);
                    }
                }

                // Start and end dates are rewritten from dash-separated to dot-separated form for
                // the expiry text.
                String effectiveTime = DateUtils.formatDate(voucher.getEffectiveTime(), "yyyy-MM-dd", "yyyy.MM.dd");
                String invalidTime = DateUtils.formatDate(voucher.getInvalidTime(), "yyyy-MM-dd", "yyyy.MM.dd");

                item.bindView(R.id.tv_expiry_date, mBookVoucherListView.context().getString(R.string.voucher_expiry_time, effectiveTime, invalidTime));
                // Both the discount amount and the spending threshold go through
                // BookUtil.getVoucherMoney, so the two values share one money format.
                item.bindView(R.id.tv_voucher_reduce, BookUtil.getVoucherMoney(voucher.getReduce()));
                item.bindView(R.id.tv_book_voucher_info, mBookVoucherListView.context()
                        .getString(R.string.voucher_reach, BookUtil.getVoucherMoney(voucher.getReach())));

                itemList.add(item);
            }
        }

        return itemList;
    }

    @Override
    public void start() {
        // The link to the book store is shown only outside book mode.
        mBookVoucherListView.showGoBookStore(mBookDetailInfo == null);
    }

    @Override
    public void destroy() {

    }
}
