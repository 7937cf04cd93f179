/*
 * Handles Firebase Cloud Messaging. Each incoming message becomes a local notification built from
 * its data payload, and each refreshed token is saved to the default PowerPreference file under
 * Constants.fcmTokenKey. showNotification reads title, desc and img from the data map, optionally
 * downloads the image with downloadBitmap for a big-picture style, and sets a tap action that
 * opens StartActivity in a new task. On Android 8.0 and later the channel is created before
 * posting, since a notification on a channel that does not exist is not shown.
 */
package com.bramerel.animation.videomaker.methods;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.activity.StartActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class MessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only the data map is read; a notification block in the message is not used here.
        showNotification(remoteMessage);

        AppHelper.logDebug("MessagingService", "From" + remoteMessage.getFrom());
    }

    @Override
    public void onNewToken(String token) {
        AppHelper.logDebug("FCM_TOKEN", "onNewToken token: " + token);
        com.preference.PowerPreference.getDefaultFile().putString(Constants.fcmTokenKey, token);
    }

    /**
     * A missing key gives null. A null title is passed on as is, while a null or empty desc or img
     * is skipped.
     */
    public void showNotification(RemoteMessage remoteMessage) {
        String id = remoteMessage.getData().get("id");

        String title = remoteMessage.getData().get("title");

        String desc = remoteMessage.getData().get("desc");

        String img = remoteMessage.getData().get("img");


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        Random rnd = new Random();
        // nextInt(8999) gives 0 to 8998, so ids run from 1002 to 10000. The same number serves as
        // the PendingIntent request code and the notification id, so separate messages seldom
        // replace each other.
        int notificationId = rnd.nextInt(9999 - 1000) + 1002;


        Intent intent = new Intent(this, StartActivity.class);



       // NEW_TASK together with CLEAR_TASK makes a tap discard the app's existing task and start
       // StartActivity at its root.
       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);



        // FLAG_IMMUTABLE stops the intent from being filled in by whoever fires it, and apps
        // targeting Android 12 or later must state mutability.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE);

        String CHANNEL_ID = getString(R.string.noti_channel_id);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // From Lollipop on, the small icon is drawn as a silhouette tinted by setColor, so a
        // dedicated icon is used there and the app icon on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.ic_noti);
            mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        } else {
            mBuilder.setSmallIcon(R.drawable.icon);
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);

        mBuilder.setLargeIcon(largeIcon);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        mBuilder.setContentTitle(title);
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(defaultSoundUri);
        mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        if (desc != null && !desc.equalsIgnoreCase("")) {
            mBuilder.setContentText(desc);
        }

        if (img != null && !img.equalsIgnoreCase("")) {
            // The download blocks the calling thread until the image arrives or fails.
            Bitmap myBitmap = downloadBitmap(img);
            mBuilder.setStyle(
                    new NotificationCompat.BigPictureStyle().bigPicture(myBitmap));
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            mBuilder.setPriority(NotificationManager.IMPORTANCE_DEFAULT);
        } else {
            mBuilder.setPriority(NotificationManager.IMPORTANCE_HIGH);
        }

        mBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel that already exists leaves its importance unchanged, so repeating
        // this for every message does not override user settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int imp = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Channel human readable title", imp);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(notificationId, mBuilder.build());

    }

    /**
     * Returns null on any failure, such as a bad URL, a network error or undecodable data. The
     * connection is closed in finally after decoding.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
