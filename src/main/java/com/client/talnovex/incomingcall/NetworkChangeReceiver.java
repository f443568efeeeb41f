package com.client.talnovex.incomingcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.client.talnovex.audio.WebClientStreamingAudio;

/**
 * Reacts to connectivity broadcasts by asking the streaming audio to change network, at most once
 * every 10 seconds.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Static, so the throttle is shared by every receiver instance; starting at 0 means the first
     * change with a network is always handled.
     */
    private static long lastTimeStamp = 0;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        //Reach internet connection service
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        long timestamp = System.currentTimeMillis();
        long diff = timestamp - lastTimeStamp;
        // With no active network the event is ignored and the timestamp stays unchanged, so the
        // next reconnection is handled at once.
        if (activeNetInfo != null) {
            Log.d("WebClientStreamingAudio", "onReceive "+timestamp+" diff: "+lastTimeStamp);
            // Ignore changes within 10 seconds of the last handled one
            if(diff>10000){
                lastTimeStamp = System.currentTimeMillis();
                Log.d("\t", "Rilevo cambio di rete");
                WebClientStreamingAudio.changeNetwork();
            }

        }
    }

}
