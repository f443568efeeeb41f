package com.client.talnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.datatheorem.android.trustkit.TrustKit;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.onesignal.OSNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The application start, and a push notice received in focus, which is not kept. */
@RunWith(RobolectricTestRunner.class)
public class TalnovexApplicationTest {

    @Test
    public void startInitialisesImagesAndPinning() {
        TalnovexApplication app = (TalnovexApplication) RuntimeEnvironment.getApplication();
        assertTrue(Fresco.hasBeenInitialized());
        TrustKit.getInstance(); // throws unless the network security configuration was read
        assertEquals(app, TalnovexApplication.getAppContext());
    }

    /** A notice that arrives while the app is in focus is shown by OneSignal and not kept (HomeTest: one out of focus is). */
    @Test
    public void noticeReceivedInFocusIsNotKept() {
        TalnovexApplication app = (TalnovexApplication) RuntimeEnvironment.getApplication();
        OSNotification inFocus = new OSNotification();
        inFocus.isAppInFocus = true;
        inFocus.displayType = OSNotification.DisplayType.InAppAlert;
        app.notificationReceived(inFocus);
        assertEquals("none", new SharedPreferencesManagerImpl(app).getEncryptedSharedPreferences().getString("to_show", "none"));
    }
}
