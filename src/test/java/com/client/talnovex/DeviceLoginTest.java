package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.client.talnovex.host.Backend;
import com.client.talnovex.restyle.ChooseContactRestyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The special pair typed in Login opens ImeiLogin, which makes the device account and logs in, again at the next start. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {

    @Test
    public void devicePairCreatesTheDeviceAccountAndLogsInAgainLater() throws Exception {
        Backend backend = backend();
        ScreenSlideActivity intro = open(ScreenSlideActivity.class, launch());
        intro.findViewById(R.id.btn_login).performClick();
        Login login = open(Login.class, nextStarted());
        ((EditText) login.findViewById(R.id.txt_email)).setText("special-access@service.example");
        ((EditText) login.findViewById(R.id.txt_pass)).setText("PLACEHOLDER_PASSWORD");
        login.findViewById(R.id.id_button_login).performClick();
        Intent imei = nextStarted();
        assertEquals(ImeiLogin.class.getName(), imei.getComponent().getClassName());
        open(ImeiLogin.class, imei);
        Intent home = waitForStarted(ChooseContactRestyle.class);
        Backend.User device = backend.sessions.get(home.getStringExtra("cookie"));
        assertTrue(device.email.endsWith("@imei-login.example"));
        assertEquals(1, backend.users.size());

        Intent again = launch();
        assertEquals(ImeiLogin.class.getName(), again.getComponent().getClassName());
        open(ImeiLogin.class, again);
        Intent secondHome = waitForStarted(ChooseContactRestyle.class);
        assertEquals(device, backend.sessions.get(secondHome.getStringExtra("cookie")));
        assertEquals(1, backend.users.size());
    }
}
