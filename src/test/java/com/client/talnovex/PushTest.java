package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.client.talnovex.fcm.MyFirebaseMessagingService;
import com.client.talnovex.host.Backend;
import com.client.talnovex.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import core.talnovex.contacts.SendContactsToWebClientActivity;

/** The web client's request for the contacts (sent, or refused), and push notices (the push token, the Enel alert). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static Map<String, String> push(String type) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        return data;
    }

    @Test
    public void contactsRequestIsAnsweredWithTheContactsOrRefused() throws Exception {
        Backend backend = backend();
        CallSetUpTest.home();
        Backend.User user = backend.users.get("anna@mail.example");
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Device.contacts.add("Elena", "Rossi", null, "+393471112222");

        IncomingCallTest.push(push("GET_CONTACTS"));
        SendContactsToWebClientActivity ask = open(SendContactsToWebClientActivity.class, waitForStarted(SendContactsToWebClientActivity.class));
        ask.findViewById(R.id.button_yes).performClick();
        waitUntil(() -> user.contactsZip != null);
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(user.contactsZip.getBytes(StandardCharsets.ISO_8859_1)));
        ZipEntry entry = zip.getNextEntry();
        assertEquals("ContactList.json", entry.getName());
        assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("Elena Rossi"));

        waitUntil(() -> !new com.client.talnovex.util.SharedPreferencesManagerImpl(app()).getEncryptedSharedPreferences().getBoolean("load_contact_is_running", true));
        IncomingCallTest.push(push("GET_CONTACTS"));
        SendContactsToWebClientActivity again = open(SendContactsToWebClientActivity.class, waitForStarted(SendContactsToWebClientActivity.class));
        again.findViewById(R.id.button_no).performClick();
        waitUntil(() -> user.contactsDenied);
    }

    @Test
    public void newPushTokenIsRegisteredAndEnelAlertRings() throws Exception {
        Backend backend = backend();
        CallSetUpTest.home();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-42");
        waitUntil(() -> "token-42".equals(backend.users.get("anna@mail.example").pushRegistration));

        Map<String, String> alert = push("enel_alert");
        alert.put("FIELDS", "{\"title\":\"Power cut\",\"message\":\"Works in your street until 18:00\"}");
        IncomingCallTest.push(alert);
        android.app.NotificationManager manager = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.PendingIntent alertScreen = shadowOf(manager).getNotification(1002).fullScreenIntent;
        assertEquals(EnelAlert.class.getName(), shadowOf(alertScreen).getSavedIntent().getComponent().getClassName());
        EnelAlert shown = open(EnelAlert.class, shadowOf(alertScreen).getSavedIntent());
        assertEquals("Power cut", ((android.widget.TextView) shown.findViewById(R.id.id_enel_alert_title)).getText().toString());
        assertTrue(shadowOf((android.webkit.WebView) shown.findViewById(R.id.id_enel_web_view)).getLastLoadDataWithBaseURL().data
                .contains("Works in your street until 18:00"));
    }
}
