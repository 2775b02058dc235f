/*
 * Reaches book 7's purchase window through PurchaseBookWindowTest.openPurchaseWindow and opens the
 * voucher list from its voucher row. It redeems one code twice and picks the new voucher. The
 * voucher screen's result is then handed back to the VIP page by hand, and the window's voucher
 * and pay labels are checked. rows counts the data rows of a list, and row finds a shown voucher
 * by its amount.
 */
package com.obleren.epocket.features.book.buy.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.book.buy.purchase.PurchaseBookWindow;
import com.obleren.epocket.features.book.buy.purchase.PurchaseBookWindowTest;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;

import org.junit.Test;

/**
 * Vouchers, opened from the voucher row of a single book's purchase: a code is redeemed (only
 * once) and the new voucher picked for the book.
 */
public class BookVoucherListActivityTest extends AppTest {

    @Test
    public void redeemedCodeIsPickedForTheBookAndCannotBeRedeemedTwice() {
        PurchaseBookWindow window = PurchaseBookWindowTest.openPurchaseWindow();
        OpenVIPActivity vip = (OpenVIPActivity) window.getActivity();
        // Kept in a variable because it is checked again after the voucher screen returns its
        // result.
        TextView voucherInfo = window.getView().findViewById(R.id.tv_ticket_use_info);
        // the user's best voucher for the book (39.90) is offered first: 10 off from 30
        waitUntil("the offered voucher", () -> voucherInfo.getText().toString().equals(vip.getString(R.string.book_voucher_use, "10")));
        // what is left to pay has one decimal place: 29.9, not 29.90
        assertEquals("29.9", ((TextView) window.getView().findViewById(R.id.tv_book_payment)).getText().toString());

        window.getView().findViewById(R.id.panel_ticket_area).performClick();
        // The start request is only peeked at, so it stays available to be passed back with the
        // result below.
        Intent request = shadowOf(vip).peekNextStartedActivity();
        BookVoucherListActivity vouchers = next(vip, BookVoucherListActivity.class);
        ListView list = vouchers.findViewById(R.id.listView);
        // The list request sends the price with one decimal, 39.9, as the pay label does.
        waitUntil("the vouchers for the book", () -> requested("GET", "/vouchers/books/user", "bookPrice=39.9") && rows(list) > 0);

        EditText code = vouchers.findViewById(R.id.et_book_voucher);
        code.setText("EPBOOK-FREE50");
        vouchers.findViewById(R.id.btn_add_book_voucher).performClick();
        waitUntil("the redeemed voucher", () -> row(list, "50") != null);
        assertTrue(requested("POST", "/vouchers/books/EPBOOK-FREE50/exchange"));
        // A successful redemption empties the code field, ready for the next entry.
        assertEquals("", code.getText().toString());

        code.setText("EPBOOK-FREE50");
        vouchers.findViewById(R.id.btn_add_book_voucher).performClick();
        TextView tips = vouchers.findViewById(R.id.tv_err_tips);
        // The same code entered again is refused with an error that contains 已兑换.
        waitUntil("the refusal", () -> tips.getText().toString().contains("已兑换"));

        row(list, "50").performClick();
        assertTrue(vouchers.isFinishing());
        // Robolectric does not deliver the finished screen's result by itself, so the code and
        // intent are handed to the VIP page here, which updates the window.
        shadowOf(vip).receiveResult(request, shadowOf(vouchers).getResultCode(), shadowOf(vouchers).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(vouchers).getResultCode());
        assertEquals(vip.getString(R.string.book_voucher_use, "50"), voucherInfo.getText().toString());
        // it covers the whole price: the book is bought without paying
        assertEquals(vip.getString(R.string.free_buy_book), ((TextView) window.getView().findViewById(R.id.tv_pay_with_alipay)).getText().toString());
    }

    /**
     * Counts adapter items minus headers and footers, and returns 0 before the adapter is set.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The shown row of the usable voucher that takes off this much, or null. */
    private static View row(ListView list, String reduce) {
        // Only child views that exist are searched, so a voucher scrolled off screen is not found;
        // the amount must match the text exactly.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.rootview);
            TextView money = list.getChildAt(i).findViewById(R.id.tv_voucher_reduce);
            if (row != null && money != null && reduce.equals(money.getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
