/*
 * Checks the case detail screen against test-server cases picked by id. Case 9004 loads its title
 * and comment and has a favourite button that sends nothing for a guest. After login, the same
 * button posts and then deletes the case's collection. An empty id closes the screen, and case
 * 9099 shows the retry view. For case 9002, the more menu's correction opens feedback with
 * prefilled text, and sharing starts a chooser with the case's share page. A case image parsed
 * from HTML opens with its alt text as caption.
 */
package com.Dordara.Medclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dordara.more.FeedBackActivity;
import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.base.utils.PropertyUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Medical case detail with its favourite, correction and share, and one of the case's images. */
public class MedclipDetailActivityTest extends AppTest {

    @Test
    public void showsTheCaseAndFavouritesItOnlyWhenLoggedIn() {
        // The second argument is the case id and the third the source label.
        MedclipDetailActivity detail = Robolectric.buildActivity(MedclipDetailActivity.class,
                MedclipDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), "9004", "病例列表页")).setup().get();
        TextView title = detail.findViewById(R.id.activity_medclipdetail_authorlist_title);
        // contentEquals compares the CharSequence from the TextView without converting it.
        waitUntil("the case", () -> "重症社区获得性肺炎合并脓毒症休克".contentEquals(title.getText()));
        assertEquals("本例提示：重症社区获得性肺炎合并脓毒症休克的早期识别与规范处理至关重要，临床医师应提高警惕。",
                ((TextView) detail.findViewById(R.id.activity_medclipdetail_authorlist_comment)).getText().toString());
        assertFalse(detail.findViewById(R.id.tv_button).isShown());  // the bottom bar has no button here

        TextView fav = detail.findViewById(R.id.tv_detail_fav);
        fav.performClick();  // guest: login prompt only
        // Idling before the check gives any request from the guest tap time to show up, so its
        // absence means something.
        idleFor(200);
        assertFalse(requested("POST", "/medicalCase/9004/collection"));
        logIn();
        try {
            fav.performClick();
            waitUntil("the favourite", () -> requested("POST", "/medicalCase/9004/collection"));
            waitUntil("the favourite shown", () -> favouriteShown(fav));  // else the second tap adds again
            fav.performClick();
            // Because the favourite is now shown as set, the same tap removes it with a DELETE.
            waitUntil("the removal", () -> requested("DELETE", "/medicalCase/9004/collection"));
        } finally {
            logOut();
        }
    }

    @Test
    public void aCaseWithoutItsIdClosesTheScreen() {
        MedclipDetailActivity detail = Robolectric.buildActivity(MedclipDetailActivity.class,
                MedclipDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), "", "病例列表页")).setup().get();
        // With an empty id, the screen is already finishing right after setup.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aCaseTheServerRefusesShowsTheErrorViewToRetry() {
        MedclipDetailActivity detail = Robolectric.buildActivity(MedclipDetailActivity.class,
                MedclipDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), "9099", "病例列表页")).setup().get();
        View error = detail.findViewById(R.id.activity_medclipdetail_neterrorLayout);
        // Case 9099 is one the server refuses; the test passes once the error layout becomes
        // visible.
        waitUntil("the error view", () -> error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void moreMenuCorrectsTheCaseAndTheCaseIsShared() {
        MedclipDetailActivity detail = Robolectric.buildActivity(MedclipDetailActivity.class,
                MedclipDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), "9002", "病例列表页")).setup().get();
        TextView title = detail.findViewById(R.id.activity_medclipdetail_authorlist_title);
        waitUntil("the case", () -> "2型糖尿病合并酮症酸中毒的救治".contentEquals(title.getText()));

        // more → correct: the feedback screen with the case named
        shadowOf(detail).clickMenuItem(R.id.action_more);
        // The more menu opens as a popup window, so its view is taken from the application's
        // latest popup.
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        more.findViewById(R.id.error).performClick();
        Intent feedback = shadowOf(detail).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        // The prefilled text is "[病例库]", then the case title, then the fixed request to fix it.
        assertEquals("[病例库]2型糖尿病合并酮症酸中毒的救治有错误啦，请修改下吧。具体错误是：", feedback.getStringExtra("content"));

        // share: the platforms, then the case's share page
        detail.findViewById(R.id.tv_detail_share).performClick();
        // Item 0 of the platform dialog is expected to start a chooser directly.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // Only the share page path, the id 9002 and the presence of a share_ticket parameter are
        // checked, not its value.
        assertTrue(text, text.contains("/epocketShare/view/medical.html?id=9002&share_ticket="));
    }

    @Test
    public void caseImageOpensWithItsCaption() {
        List<MedclipImageEntity> images = MedclipImageUtil.getImgStr(
                "<p>检查：</p><p><img src=\"" + PropertyUtils.getStaticUrl() + "/images/case/9001-1.png\" alt=\"影像资料\" title=\"影像资料\"/></p>");
        assertEquals(1, images.size());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedclipImageDetailActivity.class);
        intent.putExtra("entity_key", images.get(0));
        MedclipImageDetailActivity image = Robolectric.buildActivity(MedclipImageDetailActivity.class, intent).setup().get();
        // The caption is compared after trimming.
        assertEquals("影像资料", ((TextView) image.findViewById(R.id.activity_medclipimagedetail_layout_altTextView)).getText().toString().trim());
        ImageView view = image.findViewById(com.obleren.R.id.image);
        // The picture counts as shown once the image view holds a BitmapDrawable.
        waitUntil("the picture", () -> view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        image.findViewById(R.id.activity_medclipimagedetail_layout_back).performClick();
        assertTrue(image.isFinishing());
    }
}
