/*
 * Movement method for a TextView that opens tapped links in the app's browser and reports taps on
 * other text as the word under the finger. A single shared instance holds at most one word
 * listener, so registering a new listener replaces the old one. On each touch release, the tap
 * point is turned into a text offset. A URLSpan there takes priority; otherwise checkEnWord
 * extracts the surrounding run of word characters.
 */
package com.obleren.epocket.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.Dordara.Browser.IntentUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslateLinkHandler extends ArrowKeyMovementMethod {

    private static TranslateLinkHandler sInstance;

    private EnglishWordClickListener englishWordClickListener;

    public static TranslateLinkHandler getInstance() {
        if (sInstance == null) {
            sInstance = new TranslateLinkHandler();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        boolean result = true;
        int off = 0;
        // Only the release is handled here; other events keep the default cursor and selection
        // behaviour.
        if (action != MotionEvent.ACTION_UP) {
            result = super.onTouchEvent(widget, buffer, event);
        } else {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Padding is removed and scroll added so the point is in the text layout's coordinates
            // before it is mapped to a line and offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            off = layout.getOffsetForHorizontal(line, x);
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                // A link tap is consumed without passing the release on to the parent method.
                onLinkClick(link[0].getURL());
            } else {
                int lineBottomY = layout.getLineBottom(line);
                int lineTopY = layout.getLineTop(line);
                checkEnWord(widget, buffer, off, event, lineTopY, lineBottomY);
                result = super.onTouchEvent(widget, buffer, event);
            }
        }

        return result;
    }

    // Finds the English word around the touched offset and reports it to the listener.
    private void checkEnWord(TextView widget, Spannable buffer, int off, MotionEvent event, int lineTopY, int lineBottomY) {
        // right stops at the first non-word character at or after off, and left starts just after
        // the first one before it. In "hi there" with off 4, right is 8 and left is 3, giving
        // "there". A tap on the space (off 2) gives right 2 and left 3, so no word is reported.
        int right = buffer.length();
        int left = 0;
        for (int i = off; i < buffer.length(); i++) {

            String charString = String.valueOf(buffer.charAt(i));
            if (isNotEnglishLetter(charString)) {
                right = i;
                break;
            }

        }

        for (int start = off; start >= 0; start--) {

            // off can equal the text length for a tap after the last character, where there is no
            // char to read.
            if (start == buffer.length()) {
                continue;
            }
            String charString = String.valueOf(buffer.charAt(start));
            if (isNotEnglishLetter(charString)) {
                left = start + 1;
                break;
            }
        }

        if (left >= 0 && right >= 0 && right >= left) {
            String result = buffer.subSequence(left, right).toString();
            if (englishWordClickListener != null) {
                englishWordClickListener.onClick(widget, result, event, left, right, lineTopY, lineBottomY);
            }
        }
    }


    public void onLinkClick(String url) {
        IntentUtil.goAppBrower(EPocketApplicationDelegate.getInstance(), null, url);
    }


    public void registerEnglishWordClickListener(EnglishWordClickListener englishWordClickListener) {
        this.englishWordClickListener = englishWordClickListener;
    }

    public void unregisterEnglishWordClickListener(EnglishWordClickListener englishWordClickListener) {
        // Only the currently registered listener is cleared, so unregistering an older listener
        // cannot remove a newer one.
        if (this.englishWordClickListener == englishWordClickListener) {
            this.englishWordClickListener = null;
        }
    }

    public static boolean isNotEnglishLetter(String word) {
        // Digits count as word characters here, as well as letters.
        Pattern pattern = Pattern.compile("^[a-z-A-Z0-9]+$");
        Matcher matcher = pattern.matcher(word);
        return !matcher.matches();
    }

    public interface EnglishWordClickListener {
        void onClick(TextView view, String word, MotionEvent motionEvent, int startWordIndex, int endWordIndex, int lineTop, int lineBottom);
    }
}
