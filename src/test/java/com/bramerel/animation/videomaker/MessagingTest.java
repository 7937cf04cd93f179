/*
 * Feeds RemoteMessage data maps straight into MessagingService.onMessageReceived and inspects the
 * single notification it posts through the shadow NotificationManager. The first case passes an
 * image URL on the stub server and expects title, text, a decoded big picture and an immutable
 * content intent for StartActivity. The second passes an image that fails to load and no desc, and
 * expects the notification to be posted anyway, without text or picture.
 */
package com.bramerel.animation.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bramerel.animation.videomaker.activity.StartActivity;
import com.bramerel.animation.videomaker.methods.MessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push message posts a notification that opens the Start screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends AppHost {

    /**
     * The size check right after the call requires the notification, image fetch included, to be
     * posted before onMessageReceived returns; a notification posted later would fail here.
     */
    private Notification receive(RemoteMessage message) {
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(message);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void messageWithImagePostsNotificationOpeningStart() {
        Notification n = receive(new RemoteMessage.Builder("app").addData("id", "7").addData("title", "New effects")
                .addData("desc", "Try them").addData("img", server.baseUrl() + "files/effects/sparkle/thumb.png").build());
        assertEquals("New effects", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try them", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertNotNull(picture);
        // A zero width would mean a bitmap with no content reached the notification.
        assertFalse(picture.getWidth() == 0);
        // Targeting S+, a PendingIntent without FLAG_IMMUTABLE / FLAG_MUTABLE throws on the device.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        // getSavedIntent gives the intent wrapped by the PendingIntent, so the target screen is
        // checked without firing it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void imageThatFailsToLoadAndNoDescStillNotify() {
        Notification n = receive(new RemoteMessage.Builder("app").addData("title", "Hello")
                .addData("img", server.baseUrl() + "files/missing.png").build());
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
        assertNull(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
    }
}
