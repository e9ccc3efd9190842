package com.seltavan.usedcars;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Firebase Cloud Messaging pushes. The data payload only sets extra_information. A
 * notification is shown only when the message also has a notification payload.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    Bitmap bitmap;
    String extra_information;

    private static final String TAG = "FirebaseMessagingServic";
    private static final String CHANNEL_ID = "push";

    @Override
    public void onDeletedMessages() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // There are two types of messages data messages and notification messages. Data messages are handled
        // here in onMessageReceived whether the app is in the foreground or background. Notification messages
        // are only received here in onMessageReceived when the app is in the foreground. When the app is in
        // the background an automatically generated notification is displayed.
        //
        //check for data payload == true or not
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData()); // print data
            //if data is in json format or not
            try {
                // Wraps the data map, whose keys and values are all strings, so that a missing key
                // surfaces as JSONException.
                JSONObject jsonObject = new JSONObject(remoteMessage.getData());

                // getString throws JSONException when "main_picture" is absent. The catch below
                // then leaves extra_information holding whatever value it had before.
                extra_information = jsonObject.getString("main_picture");

                Log.d(TAG, "onMessageReceived: \n" + "Extra Information: " + extra_information);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // check for notification payload ==true or not

        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            String clickAction = remoteMessage.getNotification().getClickAction();

            Log.d(TAG, "Message Notification Title: " + title);
            Log.d(TAG, "Message Notification Body: " + body);
            Log.d(TAG, "Message Notification click_action: " + clickAction);

            sendNotification(title, body, clickAction);

        }
    }

    private void sendNotification(String title, String body, String clickAction) {

        Intent intent;
        // A switch on a null String throws NullPointerException, so a missing click action becomes
        // "" and takes the default branch.
        switch (clickAction == null ? "" : clickAction) {
            // Only the exact click action "LULU" opens MainActivity directly. Any other value, or
            // none, opens Splash_Screen.
            case "LULU":
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                break;
            default:
                intent = new Intent(this, Splash_Screen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // FLAG_ONE_SHOT lets this PendingIntent fire only once. Request code 0 is the same for
        // every notification built here.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // Both branches set the same fields and differ only in the small icon. API 21 and up uses
        // the status-bar drawable, older devices the launcher mipmap.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_name);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(body);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(pendingIntent);
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(body);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(pendingIntent);

        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only on a channel that exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed id 0 makes each new notification replace the one already shown instead of
        // stacking beside it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
