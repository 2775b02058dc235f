package com.Dordara.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.Drarorel.AppTest;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Preset data: the packaged preset data is installed into the app's data folder on the card. */
public class InitDataUtilTest extends AppTest {

    @Test
    public void installsThePackagedPresetData() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // a first install: the data folder is not there yet (an earlier test of the JVM may have made it)
        delete(new File(InitDataUtil.SdCardDataPackPath));
        assertEquals(InitDataUtil.ReturnDataState.succeed, InitDataUtil.getInstance().InitLocalData(app));
        File installed = new File(InitDataUtil.SdCardDataPackPath, "dordara_v2.zip");
        try (InputStream packaged = app.getAssets().open("initPresetData/dordara_v2.zip")) {
            assertEquals(packaged.available(), installed.length());
        }
        assertTrue(new File(InitDataUtil.SdCardDataPackPath, ".nomedia").exists());
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
