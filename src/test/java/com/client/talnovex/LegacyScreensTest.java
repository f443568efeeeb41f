package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Each legacy screen opens from an Intent with its layout, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

    @Test
    public void legacyScreensOpen() throws Exception {
        backend();
        CallSetUpTest.home();
        // the legacy home first: the legacy call lists read its database; LegacyBackendTest opens the other legacy screens
        String[] screens = {"ChooseContanctOld", "AccountOld", "CreditNew", "CreditOld",
                "RatesWebView", "InviteAFriend", "ListLastCallNew", "ListLastCallOld",
                "ServiceNew", "Modelli", "LoginNew", "LoginGoogleWebView",
                "LoginFacebookWebView", "TalnovexIvr", "restyle.ChiamataRestyle", "SettingsActivity", "Splash",
                "restyle.SwisscomWebview"};
        Intent extras = new Intent()
                .putExtra("html", "<p>Rates</p>").putExtra("token", "t0k3n").putExtra("EXTRA_CALL_FIRST_MESSAGE", "Hello")
                .putExtra("nodes", "1,1,Bookings,NO_ACTION##2,2,Information,NO_ACTION").putExtra("connections", "0=1,2")
                .putExtra("ivr_bc", "#1E88E5").putExtra("ivr_tc", "#FFFFFF").putExtra("ivr_title", "City Hospital").putExtra("ivr_img", "ic_launcher");
        List<String> failed = new ArrayList<>();
        for (String name : screens) {
            try {
                Class<? extends Activity> type = Class.forName("com.client.talnovex." + name).asSubclass(Activity.class);
                app().getPackageManager().getActivityInfo(new android.content.ComponentName(app(), type), 0);
                Robolectric.buildActivity(type, new Intent(extras).setClass(app(), type)).setup();
                shadowOf(android.os.Looper.getMainLooper()).idle();
            } catch (Throwable e) {
                Throwable root = e;
                while (root.getCause() != null) root = root.getCause();
                failed.add(name + ": " + root);
            }
        }
        assertEquals(java.util.Collections.emptyList(), failed);
    }

    /** A legacy call list's row, or its call button, hands its contact back to the screen that asked. */
    @Test
    public void legacyCallListPicksTheCall() throws Exception {
        backend();
        CallSetUpTest.home();
        open(ChooseContanctOld.class, new Intent(app(), ChooseContanctOld.class));
        Choose_contact_superclass.getDatabaseHelper().AddCall("+39333123456", "Elena", "out");
        ListLastCall list = open(ListLastCall.class, new Intent(app(), ListLastCall.class));
        android.widget.ListView calls = list.findViewById(R.id.listlastcall);
        android.view.View row = row(calls, 0);
        calls.performItemClick(row, 0, 0);
        assertEquals("Elena", shadowOf(list).getResultIntent().getStringExtra("contact_name_selected"));
        list.setResult(0, null);
        row.findViewById(R.id.imageButton1).performClick();
        assertEquals("+39333123456", shadowOf(list).getResultIntent().getStringExtra("selected_num"));
    }
}
