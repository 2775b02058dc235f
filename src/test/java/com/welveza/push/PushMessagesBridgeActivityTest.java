package com.welveza.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.Drarorel.OwnSandboxAppTest;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import com.obleren.epocket.features.homepage.MainTabActivity;
import com.obleren.epocket.features.user.UserInfoFragment;
import com.obleren.epocket.storage.EPocketStorage;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.encrypt.Rijndael;
import com.tencent.android.tpush.service.channel.security.TpnsSecurity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A tapped push: XG opens PushMessagesBridgeActivity with its click result and the message's
 * encrypted texts; the custom content names the screen, which opens, and the bridge closes. XG
 * encrypts with its native library, which a JVM cannot load: its native calls go to the SDK's own
 * Java cipher (TpnsSecurity.java_*), the rest is the real XG jar.
 */
@Config(shadows = PushMessagesBridgeActivityTest.ShadowTpnsSecurity.class)
public class PushMessagesBridgeActivityTest extends OwnSandboxAppTest {

    @Implements(TpnsSecurity.class)
    public static class ShadowTpnsSecurity {
        @Implementation
        protected static byte[] oiSymmetryEncrypt2Byte(String in) {
            return TpnsSecurity.java_oiSymmetryEncrypt2Byte(in);
        }

        @Implementation
        protected static byte[] oiSymmetryDecrypt2Byte(byte[] in) {
            return TpnsSecurity.java_oiSymmetryDecrypt2Byte(in);
        }
    }

    @Test
    public void aTappedGuidePushOpensTheGuide() {
        PushMessagesBridgeActivity bridge = tap("{\"intentType\":\"TO_GUIDELINE\",\"param\":\"5001\"}");

        Intent guide = shadowOf(bridge).getNextStartedActivity();
        assertEquals(ClinicalGuideInfoActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(5001, guide.getIntExtra("clinicalGuideID", 0));
        assertTrue(guide.getBooleanExtra("from_push", false));
        assertTrue(bridge.isFinishing());

        // the push cleared the task: closing the guide opens the main screen by its action
        ClinicalGuideInfoActivity info = Robolectric.buildActivity(ClinicalGuideInfoActivity.class, guide).setup().get();
        info.finish();
        Intent main = shadowOf(info).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), info.getPackageManager().resolveActivity(main, 0).activityInfo.name);
    }

    @Test
    public void aRevenuePushOpensTheMeTab() {
        PushMessagesBridgeActivity bridge = tap("{\"msgType\":\"14\"}");

        MainTabActivity main = next(bridge, MainTabActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(UserInfoFragment.class.getName()).isVisible());
        EPocketStorage.getInstance().remove(MainTabActivity.KEY_IS_SELECTED_TAB_USER_INFO);
    }

    @Test
    public void aBridgeOpenedWithoutAPushClosesWithoutNavigating() {
        Intent other = new Intent(RuntimeEnvironment.getApplication(), PushMessagesBridgeActivity.class)
                .putExtra("from", "launcher");
        PushMessagesBridgeActivity bridge = Robolectric.buildActivity(PushMessagesBridgeActivity.class, other).create().get();

        assertNull(shadowOf(bridge).getNextStartedActivity());
        assertTrue(bridge.isFinishing());
    }

    /** XG's start of the bridge for a tapped notification with the given custom content. */
    private static PushMessagesBridgeActivity tap(String customContent) {
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), PushMessagesBridgeActivity.class)
                .putExtra("tag.tpush.NOTIFIC", new XGPushClickedResult())
                .putExtra("title", Rijndael.encrypt("指南更新"))
                .putExtra("content", Rijndael.encrypt("高血压指南已更新"))
                .putExtra("custom_content", Rijndael.encrypt(customContent));
        return Robolectric.buildActivity(PushMessagesBridgeActivity.class, tapped).create().get();
    }
}
