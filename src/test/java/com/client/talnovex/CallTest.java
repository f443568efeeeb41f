package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.client.talnovex.host.Backend;
import com.client.talnovex.restyle.FragmentContactDetails;
import com.client.talnovex.widget.RatingDialog;

import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A text relay call from the call set-up: messages out, the party's words in, hang-up, rating, credit. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /** From the call set-up to the call screen: ChooseContactNew logs the call and opens ChiamataNew. */
    static ChiamataNew startCall(Backend backend, String message) throws Exception {
        return startCall(message, false);
    }

    static ChiamataNew startCall(String message, boolean voice) throws Exception {
        return open(ChiamataNew.class, callIntent(message, voice));
    }

    static Intent callIntent(String message, boolean voice) {
        Intent setUp = new Intent(app(), ChooseContactNew.class);
        setUp.putExtra(FragmentContactDetails.callParams.EXTRA_CALL_FIRST_MESSAGE.toString(), message);
        setUp.putExtra(FragmentContactDetails.callParams.EXTRA_CALL_NUMBER.toString(), "+39333123456");
        setUp.putExtra(FragmentContactDetails.callParams.EXTRA_CALL_NAME.toString(), "Elena Rossi");
        setUp.putExtra(FragmentContactDetails.callParams.EXTRA_CALL_VOICE.toString(), voice);
        setUp.putExtra("m_type", "custom");
        ChooseContactNew trampoline = open(ChooseContactNew.class, setUp);
        Intent call = shadowOf(trampoline).getNextStartedActivityForResult().intent;
        assertEquals(ChiamataNew.class.getName(), call.getComponent().getClassName());
        return call;
    }

    @Test
    public void textCallSendsAndShowsMessagesThenEnds() throws Exception {
        Backend backend = backend();
        CallSetUpTest.home();
        ChiamataNew screen = startCall(backend, "Hello, this is Anna");
        waitUntil(() -> !backend.calls.isEmpty() && backend.calls.get(0).sent.size() == 1);
        Backend.Call call = backend.calls.get(0);
        assertEquals("+39333123456", call.number);
        assertEquals("Hello, this is Anna", call.sent.get(0));

        ((EditText) screen.findViewById(R.id.editText1)).setText("How are you?");
        screen.findViewById(R.id.send).performClick();
        waitUntil(() -> call.sent.size() == 2);

        backend.speak(call, "fine thanks", 0.95);
        backend.speak(call, "see you at five", 0.4, "see you at nine");
        RecyclerView bubbles = screen.findViewById(R.id.recyclerview);
        waitUntil(() -> bubbles.getAdapter().getItemCount() == 4);
        assertEquals("fine thanks", screen.comments.get(2).comment);
        assertEquals("see you at nine", screen.comments.get(3).alternatives[0]);
        assertTrue(screen.comments.get(3).alternativesIsShowed());

        backend.hangUp(call);
        waitUntil(() -> call.ended && ShadowDialog.getLatestDialog() instanceof RatingDialog);
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingbar_voto)).setRating(4);
        rating.findViewById(R.id.ButtonOk).performClick();
        waitUntil(() -> backend.feedbacks.size() == 1);
        assertEquals("4.0", backend.feedbacks.get(0).get("stars"));
        assertTrue(screen.isFinishing());
        assertEquals(9, call.user.freeMinutes);
        assertEquals(1, new com.client.talnovex.restyle.db.DatabaseHelper(app()).getCallCount());
    }

    @Test
    public void callWithoutCreditIsRefused() throws Exception {
        Backend backend = backend();
        CallSetUpTest.home();
        backend.users.get("anna@mail.example").freeMinutes = 0;
        ChiamataNew screen = startCall(backend, "Hello");
        Dialog[] refusal = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing())
                    refusal[0] = d;
            return refusal[0] != null;
        });
        TextView message = refusal[0].findViewById(android.R.id.message);
        assertEquals(app().getString(R.string.credit_no_credit_message), message.getText().toString());
        assertTrue(backend.calls.isEmpty());
    }

    @Test
    public void callScreenClosedByTheSystemEndsTheCall() throws Exception {
        Backend backend = backend();
        CallSetUpTest.home();
        ActivityController<ChiamataNew> screen = Robolectric.buildActivity(ChiamataNew.class, callIntent("Hello", false)).setup();
        waitUntil(() -> !backend.calls.isEmpty() && backend.calls.get(0).sent.size() == 1);
        screen.pause().stop().destroy();
        waitUntil(() -> backend.calls.get(0).ended);
    }

    /** The voice call streams G.711 frames once "connected" comes back; the mic button stops it; typing is notified once per 4 s. */
    @Test
    public void voiceStreamsAudioAndTypingIsNotified() throws Exception {
        Backend backend = backend();
        shadowOf(app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        CallSetUpTest.home();
        ChiamataNew screen = startCall("", true);
        waitUntil(() -> !backend.calls.isEmpty() && backend.calls.get(0).audioFrames > 10);
        Backend.Call call = backend.calls.get(0);
        assertTrue(call.streaming);

        screen.findViewById(R.id.audio).performClick();
        waitUntil(() -> !call.streaming);

        EditText text = screen.findViewById(R.id.editText1);
        text.setText("H");
        text.setText("He");
        text.setText("Hel");
        waitUntil(() -> call.typingNotices == 1);
        backend.hangUp(call);
        waitUntil(() -> call.ended);
    }

    /** When the socket falls silent for more than 8 s the call goes on over startHttpGetMessages.json and the long-poll. */
    @Test
    public void silentSocketFallsBackToHttpAndWordsStillArrive() throws Exception {
        Backend backend = backend();
        CallSetUpTest.home();
        ChiamataNew screen = startCall(backend, "Hello");
        // the call is up on the socket, which then falls silent
        waitUntil(() -> !backend.calls.isEmpty() && backend.calls.get(0).socket != null);
        Backend.Call call = backend.calls.get(0);
        assertTrue(!call.httpFallback);
        call.silent = true;
        waitUntil(() -> call.httpFallback);
        backend.speak(call, "still here", 0.9);
        waitUntil(() -> screen.comments.size() == 2);
        assertEquals("still here", screen.comments.get(1).comment);
        backend.hangUp(call);
        waitUntil(() -> call.ended);
    }
}
