package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.client.talnovex.host.Backend;
import com.client.talnovex.restyle.ChooseContactRestyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The recovery dialog mails a temporary password; the login with it goes through login_set_new_password.json to the home. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    private static String requestRecovery(Login login, String email) {
        login.findViewById(R.id.recovery_pass).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.dialogedittext)).setText(email);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String sending = app().getString(R.string.call_audio_sending);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ask
                && !sending.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void temporaryPasswordLeadsThroughNewPasswordToHome() throws Exception {
        Backend backend = backend();
        Backend.User user = LoginTest.account(backend, "carla@mail.example", "Forgotten#1");

        ScreenSlideActivity intro = open(ScreenSlideActivity.class, launch());
        intro.findViewById(R.id.btn_login).performClick();
        Login login = open(Login.class, nextStarted());
        assertEquals(app().getString(R.string.forgot_password_recovery_unsucces), requestRecovery(login, "nobody@mail.example"));
        assertEquals(app().getString(R.string.forgot_password_recovery_success), requestRecovery(login, "carla@mail.example"));
        String mail = backend.mailsTo("carla@mail.example").get(0).body;
        String temporary = mail.substring(mail.lastIndexOf(' ') + 1);

        ((EditText) login.findViewById(R.id.txt_email)).setText("carla@mail.example");
        ((EditText) login.findViewById(R.id.txt_pass)).setText(temporary);
        login.findViewById(R.id.id_button_login).performClick();
        open(LoginEmail.class, nextStarted());
        Intent home = waitForStarted(ChooseContactRestyle.class);
        assertEquals(user, backend.sessions.get(home.getStringExtra("cookie")));
        assertEquals(Backend.sha256(temporary), user.sha256);
    }
}
