// Host side: what a real device gives the app and Robolectric doesn't: an ANDROID_ID, an IMEI, a
// ringtone, a camera with its flash, a contacts provider (ContactsStandIn), and the start of the content providers its manifest declares
// (FirebaseInitProvider, which starts the default FirebaseApp). Called by the tests and by StartApp
// before the first screen opens.
package com.client.talnovex.host;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.hardware.camera2.CameraManager;
import android.media.RingtoneManager;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class Device {
    /** The phone's contacts of this run. */
    public static ContactsStandIn contacts;

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        contacts = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the app's own sounds play too, addressed by their resource number
        for (java.lang.reflect.Field raw : com.client.talnovex.R.raw.class.getFields()) {
            try {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, android.net.Uri.parse("android.resource://"
                        + app.getPackageName() + "/" + raw.getInt(null))), new ShadowMediaPlayer.MediaInfo(3000, 0));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return app;
    }
}
