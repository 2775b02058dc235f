/*
 * Runs the older reader's comment screens in Robolectric against the local server's seeded data,
 * after logging in from the first tab. The first test opens one article's comment list by intent,
 * posts a comment and checks that it shows in the user's own comment list, then likes an older
 * comment. The second test checks that the my-comments screen leaves volume keys to the window.
 * The third shrinks the page size to make that list's load-more footer fetch a second page.
 * ConstantData.PageSize is a static field, so it is restored in a finally block.
 */
package com.Drarorel.Comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Drarorel.ConstantData;
import com.Drarorel.LegacyTest;
import com.Drarorel.R;
import com.Drarorel.main.MainActivity;
import com.Drarorel.myliterature.MyCommentListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * An article's comments (opened as the detail page's comment button does): post one, find it in my
 * comments, like another.
 */
public class CommentListActivityTest extends LegacyTest {

    @Test
    public void postThenLike() {
        MainActivity main = openTab(0, MainActivity.class);
        legacyLogIn(main, "13800000011", "doctor123");
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class,
                new Intent(main, CommentListActivity.class).putExtra("itemUID", "LIT30005")).setup().get();
        ListView list = comments.findViewById(R.id.commentlist_main_listview);
        // rows leaves out header and footer views, so 3 counts only the article's existing
        // comments.
        waitUntil("the comments", () -> rows(list) == 3);

        comments.findViewById(R.id.commentlist_main_addcomment_view).performClick();
        ((EditText) comments.findViewById(R.id.addcomment_contentedit_view)).setText("样本量还需要更大的研究确认。");
        // Cleared so the toast read after publishing must come from this publish, not from the
        // log-in or an earlier step.
        ShadowToast.reset();
        comments.findViewById(R.id.addcomment_publish_btn).performClick();
        // The list reloads with the posted comment added, so 3 rows become 4.
        waitUntil("the new comment", () -> rows(list) == 4);
        assertEquals(comments.getString(R.string.commentlistactivity_0_send_success), ShadowToast.getTextOfLatestToast());

        // my comments (the screen has no opener: opened by its intent) show it under its article
        MyCommentListActivity mine = Robolectric.buildActivity(MyCommentListActivity.class,
                new Intent(main, MyCommentListActivity.class)).setup().get();
        ListView myList = mine.findViewById(R.id.upfresh_listview);
        waitUntil("my comments", () -> rows(myList) > 0);
        // Position getHeaderViewsCount() is the first data row, so the assertion expects the new
        // comment to be listed first.
        View article = myList.getAdapter().getView(myList.getHeaderViewsCount(), null, myList);
        assertEquals("样本量还需要更大的研究确认。",
                ((TextView) article.findViewById(R.id.mycomment_list_comment_item_content)).getText().toString());

        // like the oldest comment (another user's)
        int last = list.getHeaderViewsCount() + rows(list) - 1;
        // A null convertView makes the adapter build a fresh row for that item, whose like view
        // gets the adapter's click handling.
        View row = list.getAdapter().getView(last, null, list);
        ShadowToast.reset();
        row.findViewById(R.id.commentlist_item_support_view).performClick();
        // No toast right after the click means the click returns before the server replies; the
        // toast only comes with the reply.
        assertNull("the tap waits for no reply", ShadowToast.getTextOfLatestToast());
        waitUntil("the like", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(comments.getString(R.string.commentlistadapter_0_operate_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCommentsPassTheVolumeKeysOn() {
        // Built with no intent and with no user logged in.
        MyCommentListActivity mine = Robolectric.buildActivity(MyCommentListActivity.class).setup().get();
        KeyEvent volumeUp = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // false means the activity did not consume the key, so it goes on to the window. The
        // screen must also not start finishing.
        assertFalse("the window handles the volume key", mine.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeUp));
        assertFalse(mine.isFinishing());
    }

    @Test
    public void myCommentsFooterLoadsTheNextPage() {
        MainActivity main = openTab(0, MainActivity.class);
        legacyLogIn(main, "13800000011", "doctor123");      // has commented on six articles
        int pageSize = ConstantData.PageSize;
        // This user has six commented articles, so with a page size of 4 the first page shows 4
        // and the next page adds 2.
        ConstantData.PageSize = 4;
        try {
            MyCommentListActivity mine = Robolectric.buildActivity(MyCommentListActivity.class,
                    new Intent(main, MyCommentListActivity.class)).setup().get();
            ListView list = mine.findViewById(R.id.upfresh_listview);
            waitUntil("the first page", () -> rows(list) == 4);
            // The adapter's last position is the footer, because rows() subtracts the footer
            // count; tapping it asks for the next page.
            list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();  // the load-more footer
            waitUntil("the next page", () -> rows(list) > 4);
            // 4 + 2 = 6: the second page adds only the remaining two, with no repeats.
            assertEquals(6, rows(list));
        } finally {
            ConstantData.PageSize = pageSize;
        }
    }
}
