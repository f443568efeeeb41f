package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.client.talnovex.businesses.BusinessesDbManager;
import com.client.talnovex.host.Backend;
import com.client.talnovex.restyle.AccountMenuActivity;
import com.client.talnovex.restyle.ChooseContactRestyle;
import com.client.talnovex.restyle.TacWebView;
import com.google.android.material.tabs.TabLayout;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home after a login: tabs, minutes, drawer, search, stored notice, exit question, privacy page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTabsMinutesDrawerSearchNoticeAndAsksBeforeExit() throws Exception {
        Backend backend = backend();
        LoginTest.account(backend, "anna@mail.example", "Secret#123").premiumMinutes = 5;
        LoginTest.typeAndLogin("anna@mail.example", "Secret#123");
        Intent homeIntent = waitForStarted(ChooseContactRestyle.class);
        // the services directory that the login fetched
        waitUntil(() -> new BusinessesDbManager(app()).getVisibleBusinessesArrayList().size() == 2);

        OSNotification notice = new OSNotification();
        notice.displayType = OSNotification.DisplayType.Notification;
        notice.payload = new OSNotificationPayload();
        notice.payload.title = "Credit";
        notice.payload.body = "Your minutes were topped up";
        ((TalnovexApplication) app()).notificationReceived(notice);
        // kept for the next open, in the encrypted preferences only
        assertTrue(app().getSharedPreferences("ENC_com.client.talnovex", 0).getAll().keySet().stream().noneMatch(k -> k.equals("to_show")));

        ChooseContactRestyle home = open(ChooseContactRestyle.class, homeIntent);
        assertEquals("Your minutes were topped up", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3, ((TabLayout) home.findViewById(R.id.indicator)).getTabCount());
        MenuItem minutes = shadowOf(home).getOptionsMenu().findItem(R.id.minutes);
        waitUntil(() -> "15 min".contentEquals(minutes.getTitle()));

        ((TabLayout) home.findViewById(R.id.indicator)).getTabAt(2).select();
        RecyclerView services = waitForServices(home);
        SearchView search = (SearchView) shadowOf(home).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("hosp", false);
        assertEquals(1, services.getAdapter().getItemCount());

        ListView drawer = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        assertEquals(5, drawer.getAdapter().getCount());
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        assertEquals(AccountMenuActivity.class.getName(), nextStarted().getComponent().getClassName());

        home.onBackPressed();
        assertEquals(app().getString(R.string.home_quit_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private static RecyclerView waitForServices(ChooseContactRestyle home) {
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments())
                if (f instanceof com.client.talnovex.restyle.FragmentServices && f.getView() != null)
                    list[0] = f.getView().findViewById(R.id.contacts_list);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 2;
        });
        return list[0];
    }

    /** Opens the privacy page the home asks for, presses a button, and hands its answer back to the home. */
    private static void answerPrivacyPage(ChooseContactRestyle home, int button) {
        Intent tac = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(TacWebView.class.getName(), tac.getComponent().getClassName());
        TacWebView page = open(TacWebView.class, tac);
        page.findViewById(button).performClick();
        shadowOf(home).receiveResult(tac, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void privacyPageAcceptedIsRecordedAndRefusedLogsOut() throws Exception {
        Backend backend = backend();
        Backend.User user = LoginTest.account(backend, "dora@mail.example", "Secret#123");
        user.privacyAccepted = false;

        LoginTest.typeAndLogin("dora@mail.example", "Secret#123");
        answerPrivacyPage(open(ChooseContactRestyle.class, waitForStarted(ChooseContactRestyle.class)), R.id.btn_tac_agree);
        waitUntil(() -> user.privacyAccepted);

        user.privacyAccepted = false;
        LoginTest.typeAndLogin("dora@mail.example", "Secret#123");
        ChooseContactRestyle second = open(ChooseContactRestyle.class, waitForStarted(ChooseContactRestyle.class));
        int tokens = user.refreshTokens.size();
        answerPrivacyPage(second, R.id.btn_tac_cancel);
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitUntil(() -> user.refreshTokens.size() == tokens - 1);
        assertFalse(user.privacyAccepted);
        assertTrue(second.isFinishing());
    }
}
