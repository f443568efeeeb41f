package com.client.talnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.datatheorem.android.trustkit.TrustKit;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J01 (application start) and J24 (a push notice received out of focus is kept for later). */
@RunWith(RobolectricTestRunner.class)
public class TalnovexApplicationTest {

    @Test
    public void startInitialisesImagesAndPinning() {
        TalnovexApplication app = (TalnovexApplication) RuntimeEnvironment.getApplication();
        assertTrue(Fresco.hasBeenInitialized());
        TrustKit.getInstance(); // throws unless the network security configuration was read
        assertEquals(app, TalnovexApplication.getAppContext());
    }

    @Test
    public void noticeReceivedOutOfFocusIsStoredEncrypted() throws Exception {
        TalnovexApplication app = (TalnovexApplication) RuntimeEnvironment.getApplication();
        OSNotification inFocus = new OSNotification();
        inFocus.isAppInFocus = true;
        inFocus.displayType = OSNotification.DisplayType.InAppAlert;
        app.notificationReceived(inFocus);
        assertEquals("none", new SharedPreferencesManagerImpl(app).getEncryptedSharedPreferences().getString("to_show", "none"));

        OSNotification away = new OSNotification();
        away.isAppInFocus = false;
        away.displayType = OSNotification.DisplayType.Notification;
        away.payload = new OSNotificationPayload();
        away.payload.title = "Credit";
        away.payload.body = "Your minutes were topped up";
        app.notificationReceived(away);
        String stored = new SharedPreferencesManagerImpl(app).getEncryptedSharedPreferences().getString("to_show", "none");
        assertEquals(away.toJSONObject().toString(), new JSONObject(stored).toString());
        assertTrue(app.getSharedPreferences("ENC_com.client.talnovex", 0).getAll().keySet().stream().noneMatch(k -> k.equals("to_show")));
    }
}
