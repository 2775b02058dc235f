/*
 * Walks a drug's favourite button: the folder dialog loads the user's folders, one folder is
 * chosen and confirmed, and the dialog's header starts the screen that makes a new folder. The
 * detail screen is built from the intent showDetail started, and the dialog can only be opened a
 * second time after the first one has left the window.
 */
package com.obleren.epocket.features.favourate.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.Drarorel.AppTest;
import com.Drarorel.R;
import com.obleren.epocket.features.drug.view.DrugDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A drug's favourite button: the folder dialog puts the drug in a folder; a new folder is made. */
public class ModifyFavDialogTest extends AppTest {

    @Test
    public void drugGoesIntoTheChosenFolderAndANewFolderIsMade() {
        logIn();
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            DrugDetailActivity.showDetail(from, "1", 6002, "阿托伐他汀", "收藏");
            Intent intent = shadowOf(from).getNextStartedActivity();
            // Building from the started intent gives the detail screen drug 6002 and the other
            // values showDetail put in it.
            DrugDetailActivity drug = Robolectric.buildActivity(DrugDetailActivity.class, intent).setup().get();
            // Lets the detail's loading settle before the favourite button is tapped.
            idleFor(500);
            drug.findViewById(R.id.tv_detail_fav).performClick();
            waitUntil("the folders", () -> requested("GET", "/drug/drugFavoriteEditList"));
            waitUntil("the default folder", () -> findContaining(drug.getWindow().getDecorView(), "我的收藏") != null);
            clickListRow(findContaining(drug.getWindow().getDecorView(), "我的收藏"));
            drug.getWindow().getDecorView().findViewById(R.id.btn_confirm).performClick();
            // The drug id and the folder id end the request path: 6002, then 1.
            waitUntil("the drug in the folder", () -> requested("PUT", "/drug/drugCollect/6002/1"));
            // the dialog closes on the reply, which comes after the server's log; while it is on the window
            // a new DialogPlus shows nothing
            waitUntil("the dialog closed", () -> drug.getWindow().getDecorView().findViewById(R.id.activity_favcatalog_layout_addnewcata) == null);

            // a new folder from the dialog's header
            drug.findViewById(R.id.tv_detail_fav).performClick();
            waitUntil("the dialog again", () -> drug.getWindow().getDecorView().findViewById(R.id.activity_favcatalog_layout_addnewcata) != null);
            drug.getWindow().getDecorView().findViewById(R.id.activity_favcatalog_layout_addnewcata).performClick();
            // The header entry starts the adder for a result, so its intent is read from the
            // for-result record and not from getNextStartedActivity.
            Intent add = shadowOf(drug).getNextStartedActivityForResult().intent;
            AddFavCatalogActivity adder = Robolectric.buildActivity(AddFavCatalogActivity.class, add).setup().get();
            ((EditText) adder.findViewById(R.id.et_catalog_name)).setText("抗凝");
            adder.findViewById(R.id.btn_confirm).performClick();
            // Confirming a name must send a POST that creates the folder.
            waitUntil("the new folder", () -> requested("POST", "/drug/drugFavorite/"));
        } finally {
            // Logs out even when a step fails, so later tests start logged out.
            logOut();
        }
    }
}
