/*
 * Service that vibrates the phone once per start, but only while the NEW_INCOMING_CALL flag in
 * encrypted preferences is true. onBind returns null, so the service is started rather than bound.
 */
package com.client.talnovex.incomingcall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Vibrator;

import com.client.talnovex.util.SharedPreferencesManagerImpl;

public class IncomingCallVibrateService extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);

        SharedPreferencesManagerImpl sharedPreferencesManagerImpl = new SharedPreferencesManagerImpl(this);
        SharedPreferences settings = sharedPreferencesManagerImpl.getEncryptedSharedPreferences();
        if(settings.getBoolean("NEW_INCOMING_CALL", false)==true){
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // The 2000 ms vibration is replaced at once by the pattern: wait 0, on 800, off 200,
            // on 1200 and so on, where -1 means the pattern plays once.
            v.vibrate(2000);
            long[] pattern = {0, 800, 200, 1200, 300, 2000, 400, 4000 };
            v.vibrate(pattern,-1);
        }

    }
}
