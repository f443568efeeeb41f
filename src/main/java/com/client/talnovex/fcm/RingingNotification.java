package com.client.talnovex.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.client.talnovex.IncomingCall;
import com.client.talnovex.IncomingCallNew;
import com.client.talnovex.R;
import com.client.talnovex.incomingcall.LightVibrationSoundAlert;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

/**
 * The notification that rings for an incoming call: showRingingNotification posts it, full screen,
 * opening IncomingCallNew with the invite (extra FIELDS), and starts the ringing.
 * clearRingingNotifcation stops the ringing, removes the notification and ends the ringing state
 * (so the next invite rings); terminated tells the
 * incoming call screen that the call is over (NOTIFICATION_TERMINATED), so it goes back to the
 * start when it resumes.
 */
public class RingingNotification {

    private static final String CHANNEL_ID = "incoming_calls";
    private static RingingNotification instance;
    private Context context;

    private RingingNotification(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RingingNotification getIstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new RingingNotification(context);
        return instance;
    }

    /** The flags IncomingCallNew reads: it was opened for a call that still rings. */
    public void markRinging() {
        new SharedPreferencesManagerImpl(context).getEncryptedSharedPreferences().edit()
                .putBoolean("OPEN_FROM_NOTIFICATION", true).putBoolean("NOTIFICATION_TERMINATED", false).commit();
    }

    public void showRingingNotification(String fields, String caller) {
        markRinging();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.incoming_call_channel), NotificationManager.IMPORTANCE_HIGH));
        Intent intent = new Intent(context, IncomingCallNew.class);
        intent.putExtra("FIELDS", fields);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(IncomingCall.notifyID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.restyle_notification_call_talnovex_white)
                .setContentTitle(context.getString(R.string.incoming_call_title))
                .setContentText(caller)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true)
                .build());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LightVibrationSoundAlert.getInstance(context).start();
            }
        });
    }

    public void clearRingingNotifcation(boolean terminated, boolean fromRemote) {
        LightVibrationSoundAlert.getInstance(context).stop();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(IncomingCall.notifyID);
        new SharedPreferencesManagerImpl(context).getEncryptedSharedPreferences().edit()
                .putBoolean("NOTIFICATION_TERMINATED", terminated)
                .putBoolean("NEW_INCOMING_CALL", false).remove("RINGING_CALL").commit();
    }
}
