package com.Dordara.Medclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.base.utils.PropertyUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A04-8 medical case detail with its favourite, A04-10 one of the case's images. */
public class MedclipDetailActivityTest extends AppTest {

    @Test
    public void showsTheCaseAndFavouritesItOnlyWhenLoggedIn() {
        MedclipDetailActivity detail = Robolectric.buildActivity(MedclipDetailActivity.class,
                MedclipDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), "9004", "病例列表页")).setup().get();
        TextView title = detail.findViewById(R.id.activity_medclipdetail_authorlist_title);
        waitUntil("the case", () -> "重症社区获得性肺炎合并脓毒症休克".contentEquals(title.getText()));

        TextView fav = detail.findViewById(R.id.tv_detail_fav);
        fav.performClick();  // guest: login prompt only
        idleFor(200);
        assertFalse(requested("POST", "/medicalCase/9004/collection"));
        logIn();
        try {
            fav.performClick();
            waitUntil("the favourite", () -> requested("POST", "/medicalCase/9004/collection"));
            idleFor(200);
            fav.performClick();
            waitUntil("the removal", () -> requested("DELETE", "/medicalCase/9004/collection"));
        } finally {
            logOut();
        }
    }

    @Test
    public void caseImageOpensWithItsCaption() {
        List<MedclipImageEntity> images = MedclipImageUtil.getImgStr(
                "<p>检查：</p><p><img src=\"" + PropertyUtils.getStaticUrl() + "/images/case/9001-1.png\" alt=\"影像资料\" title=\"影像资料\"/></p>");
        assertEquals(1, images.size());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedclipImageDetailActivity.class);
        intent.putExtra("entity_key", images.get(0));
        MedclipImageDetailActivity image = Robolectric.buildActivity(MedclipImageDetailActivity.class, intent).setup().get();
        assertEquals("影像资料", ((TextView) image.findViewById(R.id.activity_medclipimagedetail_layout_altTextView)).getText().toString().trim());
        ImageView view = image.findViewById(com.obleren.R.id.image);
        waitUntil("the picture", () -> view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        image.findViewById(R.id.activity_medclipimagedetail_layout_back).performClick();
        assertTrue(image.isFinishing());
    }
}
