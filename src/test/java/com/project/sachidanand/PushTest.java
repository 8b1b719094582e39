/*
 * Drives the app's messaging service with broadcast intents shaped like incoming push data, then
 * checks the notifications the notification manager ends up holding. Two data messages go in
 * first. The test reads the active notifications through Robolectric's notification manager shadow
 * and fires the second one's content intent to see which screen starts. A message carrying only a
 * notification payload must then add a third notification beside the first two.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.project.sachidanand.firebase.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Comparator;

/** Push messages from the school, delivered to the app's messaging service as the system does. */
public class PushTest extends AppTestSupport {

    /** A data message as Firebase hands it to the service (the intent of the RECEIVE broadcast). */
    private static Intent message(String title, String body, String crId) {
        // The action is the one the push broadcast carries; title, body and crId ride as plain
        // extras, as a data message's fields do.
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", title).putExtra("body", body).putExtra("crId", crId);
    }

    @Test
    public void messagesShowNotificationsThatOpenTheApp() throws PendingIntent.CanceledException {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // handleIntent is the service's entry point for the broadcast, so calling it directly runs
        // the same handling a delivered push gets.
        service.handleIntent(message("Holiday", "School stays closed on Monday", "7"));
        service.handleIntent(message("Sports day", "Sports day is on Friday", "8"));

        ShadowNotificationManager manager = shadowOf(context().getSystemService(NotificationManager.class));
        StatusBarNotification[] shown = manager.getActiveNotifications();
        assertEquals(2, shown.length);
        // The active notifications come back in no set order, so they are sorted by id. With the
        // title check below, this requires ids to grow in arrival order, so the second message
        // adds a notification rather than replacing the first.
        Arrays.sort(shown, Comparator.comparingInt(StatusBarNotification::getId));
        assertTrue(shown[1].getId() > shown[0].getId());
        assertEquals("Holiday", shadowOf(shown[0].getNotification()).getContentTitle().toString());
        Notification second = shown[1].getNotification();
        assertEquals("Sports day", shadowOf(second).getContentTitle().toString());
        assertEquals("Sports day is on Friday", shadowOf(second).getContentText().toString());

        // Sending the PendingIntent records the started activity on the application's shadow,
        // which is where the opened screen is read from.
        second.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());

        // a message with a notification payload alone shows its title and text
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", "Results").putExtra("gcm.n.body", "First term results are out"));
        // gcm.n.e set to 1 marks the intent as a notification message, so the title and body come
        // from the gcm.n keys instead of plain extras. A count of three shows it was added beside
        // the earlier two.
        shown = manager.getActiveNotifications();
        assertEquals(3, shown.length);
        Arrays.sort(shown, Comparator.comparingInt(StatusBarNotification::getId));
        assertEquals("Results", shadowOf(shown[2].getNotification()).getContentTitle().toString());
        assertEquals("First term results are out", shadowOf(shown[2].getNotification()).getContentText().toString());
    }
}
