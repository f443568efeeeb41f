package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.client.talnovex.host.Backend;
import com.client.talnovex.restyle.ChooseContactRestyle;
import com.client.talnovex.restyle.FragmentContactDetails;
import com.client.talnovex.restyle.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Dial pad to call set-up; a first message is needed; the call starts ChooseContactNew with its extras. */
@RunWith(RobolectricTestRunner.class)
public class CallSetUpTest {

    /** Logs in to the home; the test has called backend() (and set up the phone) first. */
    static ChooseContactRestyle home() throws Exception {
        Backend backend = Backend.start();
        LoginTest.account(backend, "anna@mail.example", "Secret#123");
        LoginTest.typeAndLogin("anna@mail.example", "Secret#123");
        Intent home = waitForStarted(ChooseContactRestyle.class);
        // the services directory that the login fetched
        waitUntil(() -> new com.client.talnovex.businesses.BusinessesDbManager(app()).getVisibleBusinessesArrayList().size() == 2);
        return open(ChooseContactRestyle.class, home);
    }

    static <T extends Fragment> T shown(ChooseContactRestyle home, Class<T> type) {
        Object[] found = new Object[1];
        waitUntil(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments())
                if (type.isInstance(f))
                    found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    @Test
    public void dialPadToCallSetUpAndCall() throws Exception {
        backend();
        ChooseContactRestyle home = home();
        home.findViewById(R.id.containerButtonToCall).performClick();
        ChooseContactRestyle.NumericKeypadFragment pad = shown(home, ChooseContactRestyle.NumericKeypadFragment.class);
        String prefix = ((TextView) pad.getView().findViewById(R.id.prefix)).getText().toString();
        for (int key : new int[]{R.id.three, R.id.three, R.id.three, R.id.one, R.id.two, R.id.three})
            pad.getView().findViewById(key).performClick();
        pad.getView().findViewById(R.id.buttonCall).performClick();

        FragmentContactDetails details = shown(home, FragmentContactDetails.class);
        details.getView().findViewById(R.id.buttonCallMessages).performClick();
        TextView refusal = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app().getString(R.string.start_call_avoid_message), refusal.getText().toString());

        ((EditText) details.getView().findViewById(R.id.edit_first_message)).setText("Hello, this is Anna");
        details.getView().findViewById(R.id.star_border).performClick();
        details.getView().findViewById(R.id.buttonCallMessages).performClick();
        Intent call = nextStarted();
        assertEquals(ChooseContactNew.class.getName(), call.getComponent().getClassName());
        assertEquals("Hello, this is Anna", call.getStringExtra("EXTRA_CALL_FIRST_MESSAGE"));
        assertEquals(prefix + "333123", call.getStringExtra("EXTRA_CALL_NUMBER"));
        assertFalse(call.getBooleanExtra("EXTRA_CALL_VOICE", true));
        assertEquals("favorite", call.getStringExtra("m_type"));
        assertEquals(1, new DatabaseHelper(app()).getIdOfMessage("Hello, this is Anna"));

        // voice: the microphone is asked for through the explanation sheet
        details.getView().findViewById(R.id.buttonCall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_ok).performClick();
        assertEquals(android.Manifest.permission.RECORD_AUDIO, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void typedCountryPrefixSwitchesTheFlag() throws Exception {
        backend();
        ChooseContactRestyle home = home();
        home.findViewById(R.id.containerButtonToCall).performClick();
        ChooseContactRestyle.NumericKeypadFragment pad = shown(home, ChooseContactRestyle.NumericKeypadFragment.class);
        for (int key : new int[]{R.id.zero, R.id.zero, R.id.four, R.id.four, R.id.seven, R.id.nine})
            pad.getView().findViewById(key).performClick();
        assertEquals("+44", ((TextView) pad.getView().findViewById(R.id.prefix)).getText().toString());
        assertEquals("79", ((EditText) pad.getView().findViewById(R.id.insertCallNumber)).getText().toString());

        // outside the "+1" area 011 is a domestic area code, even when a country code follows
        ((EditText) pad.getView().findViewById(R.id.insertCallNumber)).setText("");
        for (int key : new int[]{R.id.zero, R.id.one, R.id.one, R.id.three, R.id.nine, R.id.one})
            pad.getView().findViewById(key).performClick();
        assertEquals("011391", ((EditText) pad.getView().findViewById(R.id.insertCallNumber)).getText().toString());
    }
}
