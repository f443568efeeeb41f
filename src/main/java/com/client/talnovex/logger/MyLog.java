/*
 * Writes debug lines under the MyLog tag, each prefixed with the current epoch milliseconds, then
 * the event and message.
 */
package com.client.talnovex.logger;

import android.util.Log;

public class MyLog {

    private static final String TAG = "MyLog";

    public static void printLog(String event, String message) {
        Log.d(TAG, System.currentTimeMillis() + " - " + event + " - " + message);
    }
}
