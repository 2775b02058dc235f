package com.obleren.epocket.features.book.buy.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A06-7 vouchers: the user's list and redeeming a code (once). */
public class BookVoucherListActivityTest extends AppTest {

    @Test
    public void redeemedCodeJoinsTheListAndCannotBeRedeemedTwice() {
        logIn("13800000003", "newuser123");  // a user of its own: redeeming changes the server's vouchers
        BookVoucherListActivity vouchers = Robolectric.buildActivity(BookVoucherListActivity.class,
                BookVoucherListActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        ListView list = vouchers.findViewById(R.id.listView);
        waitUntil("the voucher list", () -> requested("GET", "/vouchers/books/user/all"));
        idleFor(300);
        int before = rows(list);

        EditText code = vouchers.findViewById(R.id.et_book_voucher);
        code.setText("EPBOOK-FREE50");
        vouchers.findViewById(R.id.btn_add_book_voucher).performClick();
        waitUntil("the redeemed voucher", () -> rows(list) == before + 1);
        assertTrue(requested("POST", "/vouchers/books/EPBOOK-FREE50/exchange"));
        assertEquals("", code.getText().toString());

        code.setText("EPBOOK-FREE50");
        vouchers.findViewById(R.id.btn_add_book_voucher).performClick();
        TextView tips = vouchers.findViewById(R.id.tv_err_tips);
        waitUntil("the refusal", () -> tips.getText().toString().contains("已兑换"));
        assertEquals(before + 1, rows(list));
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
