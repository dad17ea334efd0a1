package com.dravonex.evv.Push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dravonex.evv.NotificationActivity;
import com.dravonex.evv.R;

/**
 * Receives push messages and shows each one as a notification that opens NotificationActivity with
 * the message fields as extras.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    //context of MyFirebaseMessagingService
    Context context = this;

    //called when a new registration token is issued
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Resets the context field to this service once the service is created.
        context = this;
       
    }

    //handled foregraound notification
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // With no data payload the intent carries no extras and the title and text below are null.
        super.onMessageReceived(message);
        // The same channel id is used by both helper methods, so all notifications here share one
        // set of channel settings.
        String channel_id = "channel-01";
        String channel_name = "Channel Name";

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        //intent is use even we application is in background it open new activity
        Intent intent = new Intent(MyFirebaseMessagingService.this, NotificationActivity.class);

        //checked public notification received
        if (message.getData().size() > 0) {
            // A missing title is treated as a non-alert message and takes the else branch.
            if ("MyEVV Alert".equalsIgnoreCase(message.getData().get("title"))) {
                String first_data = message.getData().get("first_data");
                String title = message.getData().get("title");
                String body = message.getData().get("message");

                intent.putExtra("first_data", first_data);
                intent.putExtra("title", title);
                intent.putExtra("message", body);
                // Alert messages carry no schedule, so the receiving screen gets this placeholder
                // text in place of an id and table.
                intent.putExtra("schedule_id", "NO DATA");
                intent.putExtra("schedule_table", "NO DATA");

            } else {
                String title = message.getData().get("title");
                String body = message.getData().get("message");
                String schedule_id = message.getData().get("schedule_id");
                String schedule_table = message.getData().get("schedule_table");

                intent.putExtra("title", title);
                intent.putExtra("message", body);
                intent.putExtra("schedule_id", schedule_id);
                intent.putExtra("schedule_table", schedule_table);
            }

        }

        //pendinding intext to be use to perfoem intent when banner clicked
        PendingIntent pendingIntent = null;

        //check for android version if version is 12 and above then flag FLAG_IMMUTABLE
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 is reused for every message, so a newer pending intent matches the
            // earlier one; FLAG_CANCEL_CURRENT makes a new one with this message's extras.
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            // With one-shot, the banner intent can be fired only once; a second tap on the same
            // notification does nothing.
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        }

        //check if version is greather than 0 than is Oreo greather than uses features which is not supported below oreo
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its sound, light or vibration
            // settings, so edits below apply only on a fresh install or after the channel is
            // deleted.
            NotificationChannel notificationChannel = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            // Vibration is turned off on the channel, while sound and green light stay on.
            notificationChannel.enableVibration(false);

            //notifiCationManager our notification is created
            notificationManager.createNotificationChannel(notificationChannel);
            //built notifcaiton using android Builder
            Notification notification = new Notification.Builder(MyFirebaseMessagingService.this, channel_id)
                    .setContentTitle(message.getData().get("title"))
                    .setContentText(message.getData().get("message"))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .build();
            //show notification
            notificationManager.notify(1234, notification);
        } else {
            //foe devide version below Oreo
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Fixed id 1234 means each new message replaces the previous banner rather than
            // stacking.
            Notification notification = new Notification.Builder(MyFirebaseMessagingService.this)
                    .setContentTitle(message.getData().get("title"))

                    .setContentText(message.getData().get("message"))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setSound(sound)
                    .setContentIntent(pendingIntent)
                    .build();
            //show notification
            notificationManager.notify(1234, notification);
        }
    }

    //method for notification 1
    private void sendNotification(String first_data, String title, String messageBody, String schedule_id, String schedule_table,
                                  String classNotifier, Context context) {
        //build the intent with the given values
        Intent intent = new Intent(classNotifier);
        // Unlike onMessageReceived, this intent is built from an action string, not a target
        // class.
        intent.putExtra("first_data", first_data);
        intent.putExtra("title", title);
        intent.putExtra("message", messageBody);
        intent.putExtra("schedule_id", schedule_id);
        intent.putExtra("schedule_table", schedule_table);


        PendingIntent pendingIntent = null;

        //check for android version if version is 12 and above then flag FLAG_IMMUTABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

        }

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        //check if version is greather than 0 than is Oreo greather than uses features which is not supported below oreo
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel-01",
                    "Channel Name",
                    NotificationManager.IMPORTANCE_HIGH);
            // Channel is created without custom sound, so on Oreo and above the builder's sound
            // setting below is ignored in favour of the channel's.
            notificationManager.createNotificationChannel(channel);

        }

        //built notifcaiton using android Builder
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        //show notification
        notificationManager.notify(1, notificationBuilder.build());
    }

    //method for notification 2
    private void sendNotification2(String title, String messageBody, String schedule_id, String schedule_table,
                                   String className) {
        //build the intent with the given values
        Intent intent = new Intent(className);
        intent.putExtra("title", title);
        intent.putExtra("message", messageBody);
        intent.putExtra("schedule_id", schedule_id);
        intent.putExtra("schedule_table", schedule_table);

        PendingIntent pendingIntent = null;

        //check for android version if version is 12 and above then flag FLAG_IMMUTABLE
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

        }
        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Uses the context field, which is this service once onCreate has run.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        //check if version is greather than 0 than is Oreo greather than uses features which is not supported below oreo

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel-01",
                    "Channel Name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);

        }
        //built notifcaiton using android Builder
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(messageBody).setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        //show notification
        notificationManager.notify(1, notificationBuilder.build());
    }

}
