/*
 * Drives the app's FirebaseMessagingService under Robolectric with hand-built RemoteMessages and
 * checks what it posts through the shadowed NotificationManager. message builds the payload, and
 * tapIntent posts one notification and reads back the Intent its tap would start. Each test then
 * checks the notification's text, icon, channel sound and flags, the stored picture address and
 * the tap target. JUnit makes a new test instance for each test, so every test starts with a fresh
 * service and an empty notification record.
 */
package com.seltavan.usedcars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {

    /**
     * setupService also runs the service's onCreate, as the system would before delivering a
     * message.
     */
    private final FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
    private final ShadowNotificationManager notifications =
            shadowOf(service.getSystemService(NotificationManager.class));

    /** A message as FCM delivers it: "gcm.n.e" = "1" marks a notification payload. */
    private static RemoteMessage message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Arguments alternate key and value, so message("a", "1", "b", "2") puts a=1 and b=2; an
        // odd count throws ArrayIndexOutOfBoundsException at i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    private Intent tapIntent(String clickAction) {
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.click_action", clickAction));
        // getNotification looks up by id with no tag, so the service is expected to post under id
        // 0. A second call replaces the first notification under that id, and this then returns
        // the newer one.
        return shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent();
    }

    @Test
    public void notificationWithClickActionLuluOpensMainActivity() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(service.getPackageName());
        // Proves the manifest routes FCM's MESSAGING_EVENT to this class, so real pushes reach
        // onMessageReceived.
        assertEquals(FirebaseMessagingService.class.getName(),
                service.getPackageManager().resolveService(event, 0).serviceInfo.name);
        service.onMessageReceived(message("main_picture", "https://example.com/car.jpg", "gcm.n.e", "1",
                "gcm.n.title", "Offer", "gcm.n.body", "New stock", "gcm.n.click_action", "LULU"));

        assertEquals("https://example.com/car.jpg", service.extra_information);
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(0);
        assertEquals("Offer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New stock", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_name, notification.getSmallIcon().getResId());
        NotificationChannel channel =
                service.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId());
        // The channel must exist under the notification's id, or getSound throws
        // NullPointerException.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, channel.getSound());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void otherOrNoClickActionOpensSplashScreen() {
        // Any click action other than LULU, and none at all, send the tap to the splash screen.
        assertEquals(Splash_Screen.class.getName(), tapIntent("OFFER").getComponent().getClassName());
        assertEquals(Splash_Screen.class.getName(), tapIntent(null).getComponent().getClassName());
    }

    @Test
    public void dataMessageWithoutMainPictureKeepsOldValueAndPostsNothing() {
        service.extra_information = "https://example.com/old.jpg";
        // There is no gcm.n.e key, so this is a data-only message.
        service.onMessageReceived(message("offer", "10%"));

        assertEquals("https://example.com/old.jpg", service.extra_information);
        assertEquals(0, notifications.size());
    }
}
