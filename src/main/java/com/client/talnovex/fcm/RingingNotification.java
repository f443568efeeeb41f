package com.client.talnovex.fcm;

import android.app.NotificationManager;
import android.content.Context;

import com.client.talnovex.IncomingCall;
import com.client.talnovex.incomingcall.LightVibrationSoundAlert;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

/**
 * The notification that rings for an incoming call. clearRingingNotifcation stops the ringing
 * and removes the notification; terminated tells the incoming call screen that the call is over
 * (NOTIFICATION_TERMINATED), so it goes back to the start when it resumes.
 */
public class RingingNotification {

    private static RingingNotification instance;
    private Context context;

    private RingingNotification(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RingingNotification getIstance(Context context) {
        if (instance == null)
            instance = new RingingNotification(context);
        return instance;
    }

    public void clearRingingNotifcation(boolean terminated, boolean fromRemote) {
        LightVibrationSoundAlert.getInstance(context).stop();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(IncomingCall.notifyID);
        new SharedPreferencesManagerImpl(context).getEncryptedSharedPreferences().edit()
                .putBoolean("NOTIFICATION_TERMINATED", terminated).commit();
    }
}
