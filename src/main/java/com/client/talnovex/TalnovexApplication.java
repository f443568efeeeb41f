/*
 * Sets up the whole application at startup. It stores the application context in a static field,
 * then sets up, in order, the Fresco image pipeline, the Places client, TrustKit certificate
 * pinning and OneSignal push notifications. It also acts as OneSignal's handler for opened,
 * received and in-app message events. Notifications that arrive while the app is not in focus are
 * saved as JSON in encrypted preferences under "to_show" for later reading.
 */
package com.client.talnovex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.datatheorem.android.trustkit.TrustKit;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.nativecode.ImagePipelineNativeLoader;
import com.google.android.libraries.places.api.Places;
import com.onesignal.OSInAppMessageAction;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class TalnovexApplication extends MultiDexApplication implements OneSignal.NotificationOpenedHandler, OneSignal.NotificationReceivedHandler, OneSignal.InAppMessageClickHandler {

    /**
     * Set in onCreate; getAppContext returns null if it is called before the application has been
     * created.
     */
    private static Context context;

    @Override
    public void onCreate() {

        super.onCreate();

        context = getApplicationContext();

        //START FRESCO MANAGER
        // codice per FRESCO pipeline
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
        ImagePipelineConfig config = builder.build();
        // Fresco starts with native code first; the try block below falls back if the native
        // library cannot be loaded.
        Fresco.initialize(context, config);
        //END FRESCO
        //INITIALIZE GOOGLE PLACES
        Places.initialize(getApplicationContext(), getResources().getString(R.string.google_api_key));
        //END GOOGLE PLACES

        try {
            // TentativoFresco
            ImagePipelineNativeLoader.load();
        } catch (UnsatisfiedLinkError e) {
            // On UnsatisfiedLinkError, Fresco is shut down and started again from the same builder
            // with native code disabled, so image loading keeps working without the native
            // library.
            Fresco.shutDown();
            builder.experiment().setNativeCodeDisabled(true);
            ImagePipelineConfig config2 = builder.build();
            Fresco.initialize(context, config2);
            e.printStackTrace();
            Log.d("FRESCO_TAG", "The Fresco error "+e.toString());
        }

        //START TRUSTKIT
        try {
            // Pinning rules are read from the network security configuration. Any exception is
            // only logged, and startup goes on to OneSignal without TrustKit.
            TrustKit.initializeWithNetworkSecurityConfiguration(this);
        }
        catch (Exception e) {
            Log.d("TRUSTKIT_TAG", "ups error: "+e.toString());
        }


        //START ONESIGNAL NOTIFICATION
        OneSignal
                .startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.InAppAlert)
                .setInAppMessageClickHandler(this)
                .setNotificationOpenedHandler(this)
                .setNotificationReceivedHandler(this)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        //END ONESIGNAL
    }

    @Override
    public void onConfigurationChanged(Configuration config) {

        super.onConfigurationChanged(config);
    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();


    }

    public static Context getAppContext(){
        return TalnovexApplication.context;
    }

    @Override
    public void inAppMessageClicked(OSInAppMessageAction arg0) {
        Log.d("ONESIGNAL_S", "in app message click "+arg0.toJSONObject().toString());
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult openResult) {
    }

    public void writeAStringSharedPreferences(Context context, String key, String value) {

        SharedPreferences preferences = new SharedPreferencesManagerImpl(getApplicationContext())
                .getEncryptedSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        // Each call replaces any earlier value under the key; commit writes it before returning.
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    public void notificationReceived(OSNotification notification) {
        // Only one notification is kept: a later background notification replaces the earlier one
        // under "to_show". Notifications received while the app is in focus are only logged, never
        // stored.
        if (notification.isAppInFocus == false) {
            Log.d("ONESIGNAL_S", "NOTIFICATION RECEIVED "+notification.toJSONObject().toString());

            //salvo la notifica per essere letta in seguito
            this.writeAStringSharedPreferences(this, "to_show", notification.toJSONObject().toString());
        }
        else {
            Log.d("ONESIGNAL_S", "NOTIFICATION RECEIVED MA IN APP FOCUS NON SALVO");
        }
    }



}
