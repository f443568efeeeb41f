package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.client.talnovex.fcm.MyFirebaseMessagingService;
import com.client.talnovex.host.Backend;
import com.client.talnovex.host.Device;
import com.client.talnovex.restyle.db.DatabaseHelper;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** An incoming call rings, is answered and talked through, or is declined or missed. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    /** The push reaches the app's messaging service, which rings; the ringing screen is what the notification opens. */
    static IncomingCallNew ring(Backend backend) throws Exception {
        CallSetUpTest.home();
        Device.contacts.add("Marco", "Bianchi", null, "+39 333 999 888");
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Map<String, String> push = backend.placeIncomingCall(backend.users.get("anna@mail.example"), "333999888", "");
        push(push);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ringing = shadowOf(manager).getNotification(IncomingCall.notifyID);
        Intent screen = shadowOf(ringing.fullScreenIntent).getSavedIntent();
        return open(IncomingCallNew.class, screen);
    }

    static void push(Map<String, String> data) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
    }

    @Test
    public void answeredCallIsTalkedThroughAndEnds() throws Exception {
        Backend backend = backend();
        IncomingCallNew ringing = ring(backend);
        assertEquals("Marco Bianchi", ((TextView) ringing.findViewById(R.id.id_businesses_name)).getText().toString());
        ringing.findViewById(R.id.accept_call).performClick();
        IncomingCallActivity chat = open(IncomingCallActivity.class, waitForStarted(IncomingCallActivity.class));
        Backend.Call call = backend.calls.get(0);
        waitUntil(() -> call.accepted && call.socket != null);

        ((EditText) chat.findViewById(R.id.editText1)).setText("Hello Marco");
        chat.findViewById(R.id.send).performClick();
        waitUntil(() -> call.sent.contains("Hello Marco"));
        backend.speak(call, "hi anna", 0.9);
        waitUntil(() -> chat.comments.size() == 2);
        backend.hangUp(call);
        waitUntil(() -> call.ended);
    }

    @Test
    public void declinedAndMissedCallsAreLogged() throws Exception {
        Backend backend = backend();
        IncomingCallNew ringing = ring(backend);
        ringing.findViewById(R.id.decline_call).performClick();
        waitUntil(() -> backend.calls.get(0).ended);
        assertEquals(1, new DatabaseHelper(app()).getCallCount());

        Map<String, String> second = backend.placeIncomingCall(backend.users.get("anna@mail.example"), "+39347000111", "");
        push(second);
        // the declined call's ringing is over, so the next invite rings rather than answering busy
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getNotification(IncomingCall.notifyID).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString().contains("+39347000111"));
        second.put("type", "incoming_call_end");
        push(second);
        Notification missed = shadowOf(manager).getNotification(IncomingCall.notifyID);
        assertTrue(missed.contentIntent != null);
        assertEquals("com.client.talnovex.restyle.ChooseContactRestyle", shadowOf(missed.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(2, new DatabaseHelper(app()).getCallCount());
        android.database.Cursor calls = new DatabaseHelper(app()).getAllCall();
        calls.moveToFirst();
        assertEquals("+39347000111", calls.getString(1));
        calls.close();
    }
}
