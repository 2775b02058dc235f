package com.Dordara.DBUtil.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.Drarorel.AppTest;
import com.obleren.epocket.features.homepage.MainTabActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

/** The bundled product DB: the home copies it out of assets/Epocket.zip, only where there is room. */
public class EpocketDBTest extends AppTest {

    @Test
    public void theHomeCopiesTheBundledDbOnlyWhereThereIsRoom() throws Exception {
        // a device where it was never copied (EpocketDB keeps its state for the whole test JVM: its
        // own delDataBase puts it back), with no free space (Robolectric's StatFs reports none)
        Method delete = EpocketDB.class.getDeclaredMethod("delDataBase");
        delete.setAccessible(true);
        delete.invoke(EpocketDB.getInstance());
        Robolectric.buildActivity(MainTabActivity.class).setup();
        waitUntil("the failed copy", () -> EpocketDB.getInstance().getDatabaseStatus() == EpocketDB.DB_COPY_FAILED_NO_SPACE);
        assertFalse(EpocketDB.getInstance().isAvailable());

        // with room, the home's next start copies and opens it
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Robolectric.buildActivity(MainTabActivity.class).setup();
        waitUntil("the copy", () -> EpocketDB.getInstance().getDatabaseStatus() == EpocketDB.DB_COPY_SUCCESS);
        // (it is opened by the first query)
        assertEquals("肌酐清除率（Cockcroft-Gault）", CalculatorDBController.getInstance().getCalculatorByID(3).getTitle());
    }
}
