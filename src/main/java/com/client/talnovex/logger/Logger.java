/*
 * Holds one lazily created Logger and, on sendLog, starts a new Log_sender background task with
 * the given activity, writing a debug line just before it runs.
 */
package com.client.talnovex.logger;

import android.util.Log;

import com.client.talnovex.TalnovexBaseActivity;

public class Logger {

    private static Logger instance;

    public static Logger getInstace() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void sendLog(TalnovexBaseActivity activity) {
        Log_sender log_sender = new Log_sender();
        Log.d("dcall", "exec");
        log_sender.execute(activity);

    }
}
