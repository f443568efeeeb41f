package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.client.talnovex.host.Backend;
import com.client.talnovex.restyle.ChooseContactRestyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Google login: the account picked, its token, the googleNative login, home; the next start logs in again; a cancelled picker ends it. */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {

    static GoogleNativeLogin fromLogin() {
        ScreenSlideActivity intro = open(ScreenSlideActivity.class, launch());
        intro.findViewById(R.id.btn_login).performClick();
        Login login = open(Login.class, nextStarted());
        ((android.view.ViewGroup) login.findViewById(R.id.btn_google_login)).getChildAt(0).performClick();
        return open(GoogleNativeLogin.class, nextStarted());
    }

    @Test
    public void pickedAccountLogsInAndIsRemembered() throws Exception {
        Backend backend = backend();
        GoogleNativeLogin google = fromLogin();
        Intent picker = shadowOf(google).getNextStartedActivityForResult().intent;
        shadowOf(google).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "gina@gmail.example"));
        Intent home = waitForStarted(ChooseContactRestyle.class);
        Backend.User user = backend.sessions.get(home.getStringExtra("cookie"));
        assertEquals("gina@gmail.example", user.email);

        Intent again = launch();
        assertEquals(GoogleNativeLogin.class.getName(), again.getComponent().getClassName());
        open(GoogleNativeLogin.class, again);
        assertEquals(user, backend.sessions.get(waitForStarted(ChooseContactRestyle.class).getStringExtra("cookie")));
    }

    @Test
    public void cancelledPickerEndsWithoutLogin() throws Exception {
        Backend backend = backend();
        GoogleNativeLogin google = fromLogin();
        Intent picker = shadowOf(google).getNextStartedActivityForResult().intent;
        shadowOf(google).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // a login would run in the background: give it time
        long settled = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertTrue(backend.sessions.isEmpty() && backend.users.isEmpty());
        Intent next;
        while ((next = shadowOf(google).getNextStartedActivity()) != null)
            assertTrue(next.getComponent() == null || !next.getComponent().getClassName().equals(ChooseContactRestyle.class.getName()));
    }
}
