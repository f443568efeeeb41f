/*
 * Incoming-call alert that plays the default ringtone unless SHOW_SOUND_ACTIVATION is false,
 * vibrates in a repeating pattern, and on Android M and later blinks the first camera's torch from
 * a background thread. start and stop share the inNotification flag. start sets the flag and
 * launches FlashCamera, which toggles the torch until stop clears the flag and then switches the
 * torch off. getInstance keeps a single instance built with the first context passed to it.
 */
package com.client.talnovex.incomingcall;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import com.client.talnovex.util.SharedPreferencesManagerImpl;

public class LightVibrationSoundAlert {


    private static LightVibrationSoundAlert instance;
    private Vibrator v;
    private Context context;
    private boolean inNotification = true;
    private Ringtone ringtone;
    private long[] pattern = {0,800,200,1200,300,2000};
    private CameraManager camManager;
    private String cameraId = null;

    public LightVibrationSoundAlert(Context context) {
        this.context = context;
        v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
    }

    public static LightVibrationSoundAlert getInstance(Context context){
        if(instance==null){
            // Later calls ignore their context argument, because the first context is kept in the
            // static field.
            instance = new LightVibrationSoundAlert(context);

        }
        return instance;
    }

    public void start(){
        Log.d("NOTIFICONA","ok partita 1");
        inNotification = true;
        SharedPreferencesManagerImpl sharedPreferencesManagerImpl = new SharedPreferencesManagerImpl(context);
        SharedPreferences settings = sharedPreferencesManagerImpl.getEncryptedSharedPreferences();
        // The sound defaults to on when the preference has never been set.
        if(settings.getBoolean("SHOW_SOUND_ACTIVATION",true)){
            ringtone.play();
            Log.d("NOTIFICONA","RINGTONE PLAY");
        }


        long[] pattern = {0,400,800,600,800,800,800,1000};

        // Repeat index 1 means that after the first pass the pattern loops from its second entry:
        // on 400, off 800, on 600, off 800, on 800, off 800, on 1000, until stop calls cancel.
        v.vibrate(pattern, 1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Takes the first id in the camera list, so the list must not be empty.
                cameraId = camManager.getCameraIdList()[0];
                Log.d("NOTIFICONA","Ccamera id: "+cameraId);

                try {
                    // The torch is turned on here and the thread then runs its own on and off
                    // cycle; if setting the torch fails, the thread is not started.
                    camManager.setTorchMode(cameraId, true);
                    new Thread(new FlashCamera()).start();
                } catch (Exception e) {
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        Log.d("NOTIFICONA","ok partita");
    }

    public void stop(){
        v.cancel();

        // Clearing the flag ends the FlashCamera loop, which then turns the torch off itself; stop
        // does not touch the camera.
        inNotification = false;
        if(ringtone.isPlaying()) {
            ringtone.stop();
        }
        Log.d("NOTIFICONA","stop");
    }

    private class FlashCamera implements Runnable{

        @Override
        public void run() {
            int flashSleepTime = 100;
            boolean camOn = true;
            // Each pass sets the torch and sleeps 100 ms, so the light changes state about ten
            // times a second; an exception skips the flip, so the same state is tried again.
            while(inNotification) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        camManager.setTorchMode(cameraId, camOn);
                        Thread.sleep(flashSleepTime);
                        camOn = !camOn;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // A final off call so the torch is not left lit when the loop exits partway through a
            // cycle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    camManager.setTorchMode(cameraId, false);
                    Thread.sleep(flashSleepTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
