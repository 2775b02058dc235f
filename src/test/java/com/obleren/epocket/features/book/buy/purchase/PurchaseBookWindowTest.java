package com.obleren.epocket.features.book.buy.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.network.download.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A06-6 buying a single book: the pay SDK (unpaid here) leaves the order cancelled and the book
 * locked; paying with credits buys it and the book downloads.
 */
public class PurchaseBookWindowTest extends AppTest {

    @Test
    public void unpaidOrderIsCancelledAndCreditsBuyAndDownloadTheBook() {
        DownloadService.onWifi();
        DownloadService.bind();
        logIn();
        BookDetailsActivity detail = Robolectric.buildActivity(BookDetailsActivity.class,
                BookDetailsActivity.getStartIntent(RuntimeEnvironment.getApplication(), "7", "图书首页")).setup().get();
        waitUntil("the book's detail", () -> requested("GET", "/book/getBookDetail?bookID=7"));
        idleFor(300);
        detail.findViewById(R.id.pb_book_download).performClick();
        OpenVIPActivity vip = next(detail, OpenVIPActivity.class);

        vip.findViewById(R.id.tv_buy_single_book).performClick();
        idleFor(300);
        PurchaseBookWindow window = (PurchaseBookWindow) vip.getSupportFragmentManager().findFragmentByTag("Book pay");
        assertNotNull(window);
        waitUntil("the user's credits", () -> requested("POST", "/credits/getTotalCredits"));
        idleFor(300);

        window.getView().findViewById(R.id.tv_pay_with_alipay).performClick();
        waitUntil("the cancelled order", () -> requested("DELETE", "/book/orders/"));
        assertTrue(requested("POST", "/book/order/android/alipay/v2/newOrderNo"));
        assertFalse(requested("GET", "/v2/book/7/file"));
        assertTrue(TextUtils.isEmpty(BookUtil.getLocalBookPath(7)));

        // 150 credits buy book 7 (120)
        window.getView().findViewById(R.id.tv_buy_book_use_credit).performClick();
        waitUntil("the book's file", () -> !TextUtils.isEmpty(BookUtil.getLocalBookPath(7)));
        assertTrue(requested("POST", "/book/creditsExchangeBook"));
        assertTrue(requested("GET", "/v2/book/7/file", "deviceTicket="));
        assertTrue(vip.isFinishing());
    }
}
