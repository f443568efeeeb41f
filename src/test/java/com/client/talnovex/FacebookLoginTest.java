package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.client.talnovex.host.Backend;
import com.client.talnovex.host.FacebookStandIn;
import com.client.talnovex.restyle.ChooseContactRestyle;
import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Facebook login: the login result, /me, the facebookNative login, home; the next start logs in again; no e-mail, no login. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    /** Login → the Facebook button → its login activity, answered for this person, over the screen. */
    static FacebookNativev4 signIn(String name, String email) throws Exception {
        ScreenSlideActivity intro = open(ScreenSlideActivity.class, launch());
        intro.findViewById(R.id.btn_login).performClick();
        Login login = open(Login.class, nextStarted());
        AccessToken.setCurrentAccessToken(null);
        login.findViewById(R.id.btn_facebook_login).performClick();
        ActivityController<FacebookNativev4> screen = Robolectric.buildActivity(FacebookNativev4.class, nextStarted()).setup();
        Intent dialog = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        screen.pause().stop();
        shadowOf(screen.get()).receiveResult(dialog, Activity.RESULT_OK, FacebookStandIn.answer(dialog, name, email));
        return screen.restart().resume().get();
    }

    @Test
    public void signedInPersonLogsInAndIsRemembered() throws Exception {
        Backend backend = backend();
        signIn("Fabio Rossi", "fabio@mail.example");
        Backend.User user = backend.sessions.get(waitForStarted(ChooseContactRestyle.class).getStringExtra("cookie"));
        assertEquals("fabio@mail.example", user.email);

        Intent again = launch();
        assertEquals(FacebookNativev4.class.getName(), again.getComponent().getClassName());
        open(FacebookNativev4.class, again);
        assertEquals(user, backend.sessions.get(waitForStarted(ChooseContactRestyle.class).getStringExtra("cookie")));
    }

    @Test
    public void accountWithoutEmailIsRefused() throws Exception {
        Backend backend = backend();
        FacebookNativev4 facebook = signIn("Nora Senzamail", null);
        waitUntil(facebook::isFinishing);
        assertEquals(null, AccessToken.getCurrentAccessToken());
        assertEquals(FacebookNativev4.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(backend.sessions.isEmpty());
    }
}
