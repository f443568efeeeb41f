/*
 * Posts a high-priority, ongoing "call" notification whose tap and full-screen intent open
 * EnelAlert with the raw JSON payload. The title and message are taken from that JSON before the
 * notification is built. After posting, it starts the light, vibration and sound alert on the main
 * thread. One shared instance is handed out by getIstance; it keeps the first Context it was
 * created with and takes the latest messaging service on every call.
 */
package com.client.talnovex.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.client.talnovex.EnelAlert;
import com.client.talnovex.R;
import com.client.talnovex.incomingcall.LightVibrationSoundAlertEnel;

import org.json.JSONException;
import org.json.JSONObject;

public class EnelNotification {

    /**
     * Lazily created singleton; it outlives the service that first asked for it.
     */
    private static EnelNotification insatnce;
    private Context context;
    private MyFirebaseMessagingService service;

    /**
     * Only the first caller's Context is stored, but the service field is overwritten on every
     * call, so it always refers to the most recent caller.
     */
    public static EnelNotification  getIstance(Context c, MyFirebaseMessagingService s) {
        if (insatnce == null) {
            insatnce = new EnelNotification(c);
        }
        insatnce.service = s;
        return  insatnce;
    }

    public EnelNotification(Context context) {
        this.context = context;
    }

    public void buildRingingNotification(String fields) {

        String name = "";
        String message = "";
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Creating a channel with an existing id
        // updates it, so this can safely run on every ring. Before O the channel id passed to the
        // builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_id_02";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    "My Notifications 2",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Channel description 2");
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // The channel may sound through Do Not Disturb and shows its full content on the lock
            // screen.
            notificationChannel.setBypassDnd(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // The whole JSON string is forwarded unparsed, so EnelAlert receives every field even if
        // parsing below fails.
        Intent myIntent = new Intent(context, EnelAlert.class);
        myIntent.putExtra("FIELDS", fields);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "my_channel_id_02");

        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same
        // target, so a new ring never reuses stale "FIELDS" extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // If "title" is missing or the string is not JSON, getString throws and both texts stay
        // "". If only "message" is missing, the title is kept and the text stays empty.
        try {
            JSONObject fieldsJson = new JSONObject(fields);
            name = fieldsJson.getString("title");
            message = fieldsJson.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Ongoing keeps the notification from being swiped away, and the call category with
        // maximum priority lets the full-screen intent open EnelAlert directly on a locked device.
        mBuilder
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.restyle_notification_call_talnovex_white)
                .setColor(context.getResources().getColor(R.color.blu_talnovex))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(name)
                .setContentText(message)
                //only for full screen intent
                .setFullScreenIntent(pendingIntent, true);
        mBuilder.setContentInfo("Info");
        // The fixed id 1002 makes each new ring replace the previous ringing notification instead
        // of stacking.
        mNotificationManager.notify(1002, mBuilder.build());
        // Posting to the main looper runs the alert start on the UI thread whatever thread this
        // method is called from.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LightVibrationSoundAlertEnel.getInstance(context).start();
            }
        });

    }
}
