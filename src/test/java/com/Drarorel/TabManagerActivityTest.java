/*
 * Builds TabManagerActivity and reads its tabs through the static ConstantData.tabHost, which must
 * be set once setup() returns. For each tag "0" to "3" the spec must launch the screen listed at
 * that index, and its indicator must show the matching name. Setting Tab_Magazine must then make
 * tag "1" current.
 */
package com.Drarorel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.Drarorel.Magazine.MagazineActivity;
import com.Drarorel.Package.PackageActivity;
import com.Drarorel.main.MainActivity;
import com.Drarorel.myliterature.MyLiteratureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The tab host: four tabs, each with its indicator and its screen (see LegacyTest on the shadow). */
public class TabManagerActivityTest extends LegacyTest {

    @Test
    public void fourTabsOpenTheirScreens() {
        Robolectric.buildActivity(TabManagerActivity.class).setup();
        Class<?>[] screens = {MainActivity.class, MagazineActivity.class, PackageActivity.class, MyLiteratureActivity.class};
        String[] names = {"首页", "期刊", "文献包", "我的文献"};
        for (int i = 0; i < screens.length; i++) {
            // Tags are the tab indices as strings, so index i of both arrays lines up with tag
            // String.valueOf(i).
            TabHost.TabSpec spec = shadowOf(ConstantData.tabHost).getSpecByTag(String.valueOf(i));
            assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
            View indicator = shadowOf(spec).getIndicatorAsView();
            assertEquals(names[i], ((TextView) indicator.findViewById(R.id.tab_item_text)).getText().toString());
        }
        // Tab_Magazine must equal the journal tab's index 1, or the tag check below fails.
        ConstantData.tabHost.setCurrentTab(TabManagerActivity.Tab_Magazine);
        assertEquals("1", ConstantData.tabHost.getCurrentTabTag());
    }
}
