package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.client.talnovex.host.Backend;
import com.client.talnovex.restyle.ChooseContactRestyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** E-mail login from the intro to the home; a wrong password; the next start logs in again. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static Backend.User account(Backend backend, String email, String password) {
        Backend.User user = new Backend.User();
        user.email = email;
        user.sha256 = Backend.sha256(password);
        user.privacyAccepted = true;
        backend.users.put(email, user);
        return user;
    }

    static LoginEmail typeAndLogin(String email, String password) {
        ScreenSlideActivity intro = open(ScreenSlideActivity.class, launch());
        intro.findViewById(R.id.btn_login).performClick();
        Login login = open(Login.class, nextStarted());
        ((EditText) login.findViewById(R.id.txt_email)).setText(email);
        ((EditText) login.findViewById(R.id.txt_pass)).setText(password);
        login.findViewById(R.id.id_button_login).performClick();
        return open(LoginEmail.class, nextStarted());
    }

    @Test
    public void emailLoginReachesHomeAndIsRemembered() throws Exception {
        Backend backend = backend();
        Backend.User user = account(backend, "anna@mail.example", "Secret#123");

        typeAndLogin("anna@mail.example", "Secret#123");
        Intent home = waitForStarted(ChooseContactRestyle.class);
        assertEquals(user, backend.sessions.get(home.getStringExtra("cookie")));

        // next start: the launcher goes to Login, which logs in again with the refresh token
        Login again = open(Login.class, launch());
        Intent byToken = nextStarted();
        assertTrue(user.refreshTokens.contains(byToken.getStringExtra("REFTOKEN")));
        open(LoginEmail.class, byToken);
        Intent secondHome = waitForStarted(ChooseContactRestyle.class);
        assertEquals(user, backend.sessions.get(secondHome.getStringExtra("cookie")));
        assertTrue(again.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheCredentialsDialog() throws Exception {
        account(backend(), "anna@mail.example", "Secret#123");
        typeAndLogin("anna@mail.example", "Wrong#123");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.error_login_credential), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
