/*
 * Shows a window reporting that a voucher amount was obtained. getStartIntent stores the amount as
 * an int extra. onCreate sets the window to 80% of the display width, reads that amount (0 if it
 * is missing) and closes at once if it is negative. Otherwise it puts the amount into the message
 * text. The confirm button opens the recommendation screen and closes this window; the close icon
 * only closes it.
 */
package com.obleren.epocket.features.book.buy.voucher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Drarorel.R;
import com.obleren.epocket.features.book.recommendation.BookRecommendationActivity;

/**
 * 获取优惠券弹框
 */

public class BookVoucherTipsActivity extends Activity {

    private static final String EXTRA_BOOK_VOUCHER_MONEY = "EXTRA_BOOK_VOUCHER_MONEY";
    protected TextView tvContent;

    protected ImageView ivClose;

    protected Button btnConfirm;

    public static Intent getStartIntent(Context context, int bookVoucherTips) {
        Intent intent = new Intent(context, BookVoucherTipsActivity.class);
        intent.putExtra(EXTRA_BOOK_VOUCHER_MONEY, bookVoucherTips);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_voucher_tips);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // For example, on a display 1080 pixels wide this gives 864; the cast truncates any
        // fraction.
        p.width = (int) (d.getWidth() * 0.8);
        getWindow().setAttributes(p);

        int bookVoucherTips = getIntent().getIntExtra(EXTRA_BOOK_VOUCHER_MONEY, 0);
        // Zero, including a missing extra, still shows the message. Only negative values close the
        // window, and they do so before any view is looked up.
        if (bookVoucherTips < 0) {
            finish();
            return;
        }
        tvContent = (TextView) findViewById(R.id.tips_content_tv);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        TextView tv = (TextView) findViewById(R.id.dialog_cancel_tv);
        tvContent.setText(getString(R.string.tips_get_book_voucher_success, bookVoucherTips));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is closed after starting the recommendation screen, so pressing back
                // from that screen does not return here.
                BookRecommendationActivity.go(v.getContext(), "");
                finish();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
