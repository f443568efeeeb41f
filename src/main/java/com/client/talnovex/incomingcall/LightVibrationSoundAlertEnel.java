/*
 * Follows the same alert flow as LightVibrationSoundAlert but differs in sound and vibration. The
 * ringtone comes from an android.resource URI built from the package name and a fixed numeric path
 * segment, and vibration uses the pattern field with a different repeat index. start plays the
 * sound unless SHOW_SOUND_ACTIVATION is false, vibrates, and on M and later blinks the first
 * camera's torch on a thread that runs until stop clears inNotification. getInstance keeps a
 * single instance built from the first context.
 */
package com.client.talnovex.incomingcall;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import com.client.talnovex.util.SharedPreferencesManagerImpl;

import java.io.File;

public class LightVibrationSoundAlertEnel {


    private static LightVibrationSoundAlertEnel instance;
    private Vibrator v;
    private Context context;
    private boolean inNotification = true;
    private Ringtone ringtone;
    long[] pattern = {0,100,1000,300,200,100,500,200,100};
    private CameraManager camManager;
    private String cameraId = null;

    public LightVibrationSoundAlertEnel(Context context) {
        this.context = context;
        v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        ringtone = RingtoneManager.getRingtone(context, Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + File.pathSeparator
                + File.separator + File.separator + this.context.getPackageName() + File.separator + "2131755011"));
    }

    public static LightVibrationSoundAlertEnel getInstance(Context context){
        // Later calls ignore their context, because the first one is kept in the static field.
        if(instance==null){
            instance = new LightVibrationSoundAlertEnel(context);

        }
        return instance;
    }

    public void start(){
        Log.d("NOTIFICONA","ok partita 1");
        inNotification = true;
        SharedPreferencesManagerImpl sharedPreferencesManagerImpl = new SharedPreferencesManagerImpl(context);
        SharedPreferences settings = sharedPreferencesManagerImpl.getEncryptedSharedPreferences();
        // The sound is played by default when the preference is absent.
        if(settings.getBoolean("SHOW_SOUND_ACTIVATION",true)){
            ringtone.play();
            Log.d("NOTIFICONA","RINGTONE PLAY");
        }


        v.vibrate(2000);
        // The 2000 ms call is replaced immediately by the pattern. Repeat index 3 loops from the
        // fourth entry, so after one full pass it repeats on 300, off 200, on 100, off 500, on
        // 200, off 100, until stop cancels it.
        v.vibrate(pattern,3);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Needs at least one camera id, and the first one listed is used for the torch.
                cameraId = camManager.getCameraIdList()[0];
                Log.d("NOTIFICONA","Ccamera id: "+cameraId);

                try {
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

        // The vibrator is cancelled first; clearing the flag then ends the FlashCamera loop, which
        // switches the torch off on its own.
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
            // Toggles every 100 ms; a failed set leaves camOn unchanged, so the same state is
            // tried again on the next pass.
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // Leaves the torch off however the loop ended.
                    camManager.setTorchMode(cameraId, false);
                    Thread.sleep(flashSleepTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
