package com.Drarorel.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.Drarorel.LegacyTest;
import com.Drarorel.detail.DetailActivity;
import com.Drarorel.main.Literature;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The hourly poll: NotificationService (started as its manifest entry lets the system start it)
 * asks the server for a message inside the daily push window and shows it as a notification that
 * opens the pushed article.
 */
public class NotificationServiceTest extends LegacyTest {

    @Test
    public void pollShowsTheServersArticle() {
        // the window (08:00-22:00 local) is compared with the wall clock: a zone where it is about noon now
        TimeZone zone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int offset = Math.round(12 - utc.get(Calendar.HOUR_OF_DAY) - utc.get(Calendar.MINUTE) / 60f);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        try {
            service.startCommand(0, 1);
            waitUntil("the notification", () -> shadowOf(nm).size() > 0);
            Notification n = shadowOf(nm).getNotification(HandlerUtil.notification_id);
            assertEquals("今日推荐", shadowOf(n).getContentTitle().toString());
            assertTrue(requested("/MessageService/MessagePushServlet"));
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("LIT30001", ((Literature) open.getSerializableExtra("mainBundle")).getItemUID());
        } finally {
            service.destroy();
            TimeZone.setDefault(zone);
        }
    }

    /** A second article push opens its own article, not the one pushed before it. */
    @Test
    public void aSecondArticlePushOpensTheNewArticle() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String uid : new String[] { "LIT30001", "LIT30002" }) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("NotificationInfoVOBundle", new NotificationInfoVO("medicalJournals_for_android", "",
                    NotificationInfoVO.NOTIFICATION_TYPE_LITERATURE, "今日推荐", uid, "{\"itemUID\":\"" + uid + "\"}"));
            MessageNotification.getInstance().showNotification(app, nm, bundle);
        }
        Intent open = shadowOf(shadowOf(nm).getNotification(HandlerUtil.notification_id).contentIntent).getSavedIntent();
        assertEquals("LIT30002", ((Literature) open.getSerializableExtra("mainBundle")).getItemUID());
    }
}
