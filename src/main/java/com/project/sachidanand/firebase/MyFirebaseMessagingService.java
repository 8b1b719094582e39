/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open
 * SplashActivity. onMessageReceived builds a Notifications object through getNotification and
 * passes it to showNotification. Both methods share an integer counter stored under "NOTI" in the
 * default SharedPreferences. getNotification stores the new item ID as the counter, and
 * showNotification posts under the counter's current value and then stores that value plus one.
 * For example, with NOTI at 3, a data message gets ID 4, is posted as notification 4, and leaves
 * NOTI at 5.
 */
package com.project.sachidanand.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.project.sachidanand.R;
import com.project.sachidanand.SplashActivity;
import com.project.sachidanand.models.Notifications;
import com.project.sachidanand.utils.Utils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private Notifications notifications;
    private SharedPreferences sp;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The data-map branch runs after the notification-payload branch. When a message carries
        // both, the second getNotification call replaces the object, so the title and body from
        // the data map win.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A notification payload gives the title and body; crId comes only from the data map. A
        // key that is absent gives null.
        if(remoteMessage.getNotification() != null) {
            // SharedPreferences.apply updates the in-memory value at once, so the counter read
            // below already sees the ID that getNotification just stored.
            notifications = getNotification(this, remoteMessage, sp.getInt("NOTI",0));
            notifications.setnTitle(remoteMessage.getNotification().getTitle());
            notifications.setnMessage(remoteMessage.getNotification().getBody());
        }
        if(remoteMessage.getData().size() > 0){
            notifications = getNotification(this, remoteMessage, sp.getInt("NOTI",0));
        }
        if(notifications != null)
            showNotification(notifications, sp.getInt("NOTI",0),this);
    }

    /**
     * Builds an unread, active item from the data map's title, body and crId keys, with the ID set
     * to noti plus one. It also writes that ID back as the new counter. If an exception is thrown
     * after the object is created, the partly filled object is still returned.
     */
    public Notifications getNotification(Context ctx, RemoteMessage remoteMessage, int noti) {
        Notifications notifications = null;
        int notiId = noti+1;
        try {
            notifications = new Notifications();
            notifications.setId(notiId);
            notifications.setnTitle(remoteMessage.getData().get("title"));
            notifications.setnMessage(remoteMessage.getData().get("body"));
            notifications.setnCrFk(remoteMessage.getData().get("crId"));
            notifications.setIsRead("N");
            notifications.setIsActive("Y");
            notifications.setCreatedDate(Utils.getCurrentDateTime());
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            sp.edit().putInt("NOTI",notiId).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notifications;
    }


    /**
     * Posts the notification under noti_no, so a new number shows as a separate entry while a
     * reused number replaces the earlier one. The counter is advanced only when a
     * NotificationManager was obtained.
     */
    private void showNotification(Notifications n, int noti_no, Context ctx) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);
        sp = PreferenceManager.getDefaultSharedPreferences(ctx);

              /* Get Default ringtone */
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Android O and later require a channel. This branch attaches the notification to channel
        // "0", while the older branch builds it without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "0";
            Intent intent = new Intent(ctx, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // setFlags replaces the flags instead of adding to them, so only NEW_TASK and
            // CLEAR_TASK take effect. This launches SplashActivity in a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The channel takes its name and description from the current message. Creating a
            // channel whose ID already exists updates that text rather than adding a second
            // channel.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, n.getnTitle(), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(true);
            notificationChannel.setDescription(n.getnMessage());
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx, NOTIFICATION_CHANNEL_ID);
            int requestID = 1251;
            // Uses a fixed request code with FLAG_ONE_SHOT, so this pending intent can be sent
            // only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, requestID, intent, PendingIntent.FLAG_ONE_SHOT);

            notificationBuilder.setContentTitle(n.getnTitle())
                    .setSmallIcon(getNotificationIcon())
                    .setContentText(n.getnMessage())
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.logo))
                    .setContentIntent(pendingIntent)
                    .setSound(uri);

            Notification notification = notificationBuilder.build();
            if (notificationManager != null) {
                notificationManager.notify(noti_no, notification);
                sp.edit().putInt("NOTI",noti_no+1).apply();
            }
        } else {
            Intent i = new Intent(ctx, SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);


            // Before Android O, the request code is the notification number, so each posted
            // notification gets its own pending intent.
            PendingIntent pi = PendingIntent.getActivity(ctx, noti_no, i, 0);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx)
                    .setContentTitle(n.getnTitle())
                    .setContentText(n.getnMessage())
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(ctx, R.color.colorPrimary))
                    .setSound(uri)
                    .setSmallIcon(getNotificationIcon())
                    .setContentIntent(pi)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(n.getnTitle())
                            .bigText(n.getnMessage()));
            if (notificationManager != null) {
                notificationManager.notify(noti_no, notificationBuilder.build());
                sp.edit().putInt("NOTI",noti_no+1).apply();
            }
        }
    }

    /**
     * Both API branches return the same logo drawable.
     */
    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return R.drawable.logo;
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
    }
}
