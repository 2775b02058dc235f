package com.obleren.epocket.features.book.buy.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.Dordara.Book.POJO.BookDownloadStatus;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.obleren.epocket.features.book.BookUtil;
import com.obleren.epocket.features.book.buy.vip.OpenVIPActivity;
import com.obleren.epocket.features.book.details.BookDetailsActivity;
import com.obleren.epocket.network.download.DownloadService;
import com.obleren.epocket.network.download.DownloaderTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Buying a single book: the pay SDK (unpaid here) leaves the order cancelled and the book
 * locked; paying with credits buys it and the book downloads. WeChat's pay answer reaches the window
 * through the app's pay entry: cancelled, the order is cancelled; paid, the server verifies it.
 */
public class PurchaseBookWindowTest extends AppTest {

    @Test
    public void unpaidOrderIsCancelledAndCreditsBuyAndDownloadTheBook() {
        PurchaseBookWindow window = openPurchaseWindow();
        OpenVIPActivity vip = (OpenVIPActivity) window.getActivity();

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

    @Test
    public void weChatsCancelCancelsTheOrderAndItsSuccessHasTheServerVerifyIt() {
        PackageInfo weChat = new PackageInfo();  // WeChat on the device, with the pay SDK level it reports
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Robolectric.setupContentProvider(WeChatSettings.class, "com.tencent.mm.sdk.plugin.provider");
        PurchaseBookWindow window = openPurchaseWindow();

        window.getView().findViewById(R.id.tv_pay_with_wxpay).performClick();
        waitUntil("the WeChat order", () -> orderStates().size() == 1);
        weChatAnswersPayment(-2);
        waitUntil("the cancelled order", () -> "cancelled".equals(orderStates().get(0)));

        window.getView().findViewById(R.id.tv_pay_with_wxpay).performClick();
        waitUntil("the second WeChat order", () -> orderStates().size() == 2);
        weChatAnswersPayment(0);
        waitUntil("the verification", () -> requested("GET", "/book/order/android/client/v2/verify"));
        // no payment reached the server: the order stays unpaid and the book's download ends refused
        waitUntil("the refused download", () -> requested("GET", "/v2/book/7/file", "-> 403") && downloadFailed("7"));
        assertEquals("unpaid", orderStates().get(1));
        assertTrue(TextUtils.isEmpty(BookUtil.getLocalBookPath(7)));
    }

    /** Logged in, book 7's detail → its bar → the VIP page → 单独购买此书: the purchase window, ready. */
    public static PurchaseBookWindow openPurchaseWindow() {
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
        return window;
    }

    /** Whether the download engine gave up the book's download (after its retries). */
    private static boolean downloadFailed(String bookId) {
        BookDownloadStatus status = DownloaderTaskManager.getInstance().getStatus(bookId, "0").toBlocking().firstOrDefault(null);
        return status != null && status.getStatus() == FileDownloadStatus.error;
    }

    /** The statuses of the server's book orders, oldest first. */
    private static List<Object> orderStates() {
        List<Object> states = new ArrayList<>();
        for (Map<String, Object> order : server.store().table("book_orders").all()) {
            states.add(order.get("status"));
        }
        return states;
    }

    /** WeChat's settings as its pay SDK reads them (key, type 1 = int, value): the SDK level. */
    public static class WeChatSettings extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor settings = new MatrixCursor(new String[]{"_id", "key", "type", "value"});
            settings.addRow(new Object[]{1, "_build_info_sdk_int_", 1, "570490883"});
            return settings;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
