/*
 * Puts the offline drug DB in place minus its newest drug, then opens the home screen on Wi-Fi and
 * waits until search finds that drug again. It also checks that the sync request reported the
 * highest drug id still in the DB. The DB singleton's process-wide state is reset before and after
 * the test, so other tests in the JVM neither affect nor see this one.
 */
package com.obleren.epocket.storage.db;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.Drarorel.AppTest;
import com.obleren.epocket.features.drug.DrugUtil;
import com.obleren.epocket.features.homepage.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The offline drug DB's incremental sync over Wi-Fi, started once the home shows. */
public class DrugDBTest extends AppTest {

    @Before
    @After
    public void withoutOfflineDb() throws ReflectiveOperationException {
        OfflineDrugDb.reset();
    }

    @Test
    public void onWifiTheHomeSyncsDrugsNewerThanTheOfflineDbs() throws Exception {
        // the offline DB in place (as its download leaves it), but without its newest drug 6009 (连花清瘟胶囊)
        OfflineDrugDb.install();
        // The check has to finish before the deletes run, so they act on the DB that the check
        // found in place.
        waitUntil("the drug db check", OfflineDrugDb.check());
        // The drug is removed from both the drug table and the search table, so search misses it
        // and a later hit can only come from the sync.
        DBHelper.getDrugDatabase().execute("DELETE FROM t_drug WHERE id = 6009");
        DBHelper.getDrugDatabase().execute("DELETE FROM " + DrugUtil.getDrugSearchTable() + " WHERE drug_id = 6009");
        assertTrue(DrugUtil.searchByChinese("连花清瘟", 1, null).toBlocking().first().isEmpty());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The home screen starts the incremental sync only on Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(MainTabActivity.class).setup();
        waitUntil("the synced drug", () -> !DrugUtil.searchByChinese("连花清瘟", 1, null).toBlocking().first().isEmpty());
        // The request carries 6008 as the highest id left after 6009 was deleted, so the server
        // answers with 6009.
        assertTrue(requested("GET", "/drug/v2/synchronize", "maxDrugId=6008"));
    }
}
