package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.client.talnovex.host.Backend;
import com.client.talnovex.restyle.ChooseContactRestyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up from the intro to the home, and the refusals of the screen and of the backend. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    private static Signup signup(String email, String password, boolean accept) {
        ScreenSlideActivity intro = open(ScreenSlideActivity.class, launch());
        intro.findViewById(R.id.btn_signup).performClick();
        Signup signup = open(Signup.class, nextStarted());
        ((EditText) signup.findViewById(R.id.txt_email)).setText(email);
        ((EditText) signup.findViewById(R.id.txt_pass)).setText(password);
        ((CheckBox) signup.findViewById(R.id.privacy_policy_chek)).setChecked(accept);
        signup.findViewById(R.id.id_button_signup).performClick();
        return signup;
    }

    @Test
    public void newAccountIsCreatedAndLoggedIn() throws Exception {
        Backend backend = backend();
        signup("bruno@mail.example", "Secret#123", true);
        Intent login = waitForStarted(LoginEmail.class);
        Backend.User user = backend.users.get("bruno@mail.example");
        assertEquals(Backend.sha256("Secret#123"), user.sha256);
        assertTrue(user.privacyAccepted);
        open(LoginEmail.class, login);
        Intent home = waitForStarted(ChooseContactRestyle.class);
        assertEquals(user, backend.sessions.get(home.getStringExtra("cookie")));
    }

    @Test
    public void refusals() throws Exception {
        Backend backend = backend();
        Signup badEmail = signup("bruno@", "Secret#123", true);
        assertEquals(app().getString(R.string.registration_invalid_email), ((EditText) badEmail.findViewById(R.id.txt_email)).getError());

        Signup weak = signup("bruno@mail.example", "secret12", true);
        assertNotNull(((EditText) weak.findViewById(R.id.txt_pass)).getError());

        signup("bruno@mail.example", "Secret#123", false);
        assertEquals(app().getString(R.string.login_privacy_policy_missing),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(backend.users.isEmpty());

        LoginTest.account(backend, "bruno@mail.example", "Other#456");
        signup("bruno@mail.example", "Secret#123", true);
        waitUntil(() -> app().getString(R.string.registration_email_already_exists).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(Backend.sha256("Other#456"), backend.users.get("bruno@mail.example").sha256);
    }
}
