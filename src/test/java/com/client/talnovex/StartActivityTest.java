package com.client.talnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens the intro with its four pages and the Login and Sign-up buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherReachesIntroWithLoginAndSignup() {
        TalnovexApplication app = (TalnovexApplication) RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivityStandard.class.getName(), launcher.getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        assertTrue(start.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenSlideActivity.class.getName(), next.getComponent().getClassName());

        ScreenSlideActivity intro = Robolectric.buildActivity(ScreenSlideActivity.class, next).setup().get();
        assertEquals(4, ((ViewPager) intro.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(app.getString(R.string.login), ((Button) intro.findViewById(R.id.btn_login)).getText().toString());
        assertEquals(app.getString(R.string.signup), ((Button) intro.findViewById(R.id.btn_signup)).getText().toString());

        intro.findViewById(R.id.btn_signup).performClick();
        assertEquals(Signup.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
