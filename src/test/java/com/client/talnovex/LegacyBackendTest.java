package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.client.talnovex.host.Backend;
import com.client.talnovex.ivr.leaf_activity.BnlCall;
import com.client.talnovex.ivr.leaf_activity.BnlFieldSuperclass;
import com.client.talnovex.ivr.leaf_activity.SamarcandaCall;
import com.client.talnovex.restyle.FeedbackSwiss;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The legacy screens that call the backend, each against the backend stand-in, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class LegacyBackendTest {

    static Backend.User loggedIn() throws Exception {
        Backend backend = backend();
        CallSetUpTest.home();
        return backend.users.get("anna@mail.example");
    }

    static SharedPreferences preferences() {
        return new SharedPreferencesManagerImpl(app()).getEncryptedSharedPreferences();
    }

    @Test
    public void accountScreensShowAndConfirmTheAccount() throws Exception {
        Backend.User user = loggedIn();
        user.name = "Anna";
        user.surname = "Bianchi";
        AccountNew account = open(AccountNew.class, new Intent(app(), AccountNew.class));
        waitUntil(() -> account.findViewById(R.id.layout_account_info).getVisibility() == View.VISIBLE);
        assertEquals("anna@mail.example", ((TextView) account.findViewById(R.id.id_txt_email)).getText().toString());
        assertEquals("Bianchi Anna", ((TextView) account.findViewById(R.id.id_txt_name)).getText().toString());

        AccountConfirmData confirm = open(AccountConfirmData.class, new Intent(app(), AccountConfirmData.class));
        EditText surname = confirm.findViewById(R.id.id_txt_surname);
        waitUntil(() -> "Bianchi".equals(surname.getText().toString()));
        surname.setText("Verdi");
        confirm.findViewById(R.id.id_btn_confirm).performClick();
        waitUntil(confirm::isFinishing);
        assertEquals("Verdi", user.surname);

        // the wait cancelled closes the screen: a refusal then offers no retry on it
        AccountConfirmData again = open(AccountConfirmData.class, new Intent(app(), AccountConfirmData.class));
        EditText name = again.findViewById(R.id.id_txt_name);
        waitUntil(() -> "Anna".equals(name.getText().toString()));
        name.setText("");
        again.findViewById(R.id.id_btn_confirm).performClick();
        cancelWaitAndLetTheRequestAnswer();
        assertTrue(again.isFinishing());
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void creditScreensShowTheMinutes() throws Exception {
        loggedIn();
        CreditInfo credit = open(CreditInfo.class, new Intent(app(), CreditInfo.class));
        TextView minutes = credit.findViewById(R.id.txt_free_min);
        waitUntil(() -> "10".equals(minutes.getText().toString()));
        // the answer lists free and premium minutes, not unlimited: only the listed areas show, each with its values and buy control
        assertTrue(credit.findViewById(R.id.txt_buy_premium_min).isShown());
        assertFalse(credit.findViewById(R.id.txt_buy_unlimited_min).isShown());
        CCreditInfo details = open(CCreditInfo.class, new Intent(app(), CCreditInfo.class));
        TextView free = details.findViewById(R.id.id_title_freemin);
        waitUntil(() -> free.getText().toString().endsWith(" 10"));
        details.findViewById(R.id.id_tilte_credit_ric).performClick();
        assertEquals(app().getString(R.string.str_credit_rates_it), waitForStarted(RatesWebView.class).getStringExtra("html"));
    }

    @Test
    public void promoCodeAddsMinutesAndOpensTheCredit() throws Exception {
        Backend.User user = loggedIn();
        PromoCode promo = open(PromoCode.class, new Intent(app(), PromoCode.class));
        ((EditText) promo.findViewById(R.id.promo_code_filed)).setText("WELCOME10");
        promo.findViewById(R.id.id_btn_promocode_send).performClick();
        waitForStarted(CreditInfo.class);
        assertEquals(10, user.premiumMinutes);

        // the wait cancelled closes the screen: the refusal then shows nothing on it
        PromoCode again = open(PromoCode.class, new Intent(app(), PromoCode.class));
        ((EditText) again.findViewById(R.id.promo_code_filed)).setText("NOPE");
        again.findViewById(R.id.id_btn_promocode_send).performClick();
        cancelWaitAndLetTheRequestAnswer();
        assertTrue(again.isFinishing());
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** Each legacy call screen places its call and sends its first words. */
    @Test
    public void legacyCallScreensCall() throws Exception {
        Backend backend = backend();
        CallSetUpTest.home();
        preferences().edit().putString("pref_user_bnl_number", "+390612345").commit();
        String cookie = preferences().getString("COOKIE", "");
        for (Class<? extends Activity> type : java.util.Arrays.asList(ChiamataOld.class, ChiamataTelecom.class)) {
            int before = backend.calls.size();
            Activity screen = open(type, new Intent(app(), type).putExtra("cookie", cookie).putExtra("contact_number", "+39333123456")
                    .putExtra("contact_name", "Elena").putExtra("contact_displayed", "Elena").putExtra("message", "Hello from " + type.getSimpleName()));
            waitUntil(() -> !"0".equals(((ChiamataSuperclass) screen).callId));
            // the Telecom screen puts the first words in its field, to be sent by the user
            if (type == ChiamataTelecom.class)
                screen.findViewById(R.id.Button_Send_call).performClick();
            waitUntil(() -> backend.calls.get(before).sent.contains("Hello from " + type.getSimpleName()));
            // the called party's words show in the screen's conversation
            backend.speak(backend.calls.get(before), "who is calling", 0.9);
            android.view.ViewGroup conversation = screen.findViewById(R.id.Main_Linear_Layout_call);
            waitUntil(() -> conversation.getChildCount() == 1);
            assertEquals("who is calling", ((TextView) conversation.getChildAt(0)).getText().toString());
            screen.findViewById(R.id.img_stop_call_call).performClick();
            waitUntil(() -> backend.calls.get(before).ended);
        }

        Samarcanda taxi = open(Samarcanda.class, new Intent(app(), Samarcanda.class));
        ((EditText) taxi.findViewById(R.id.custom_field_name)).setText("Anna");
        ((EditText) taxi.findViewById(R.id.custom_field_surname)).setText("Bianchi");
        ((EditText) taxi.findViewById(R.id.txt_sm_add)).setText("Via Roma 1");
        taxi.findViewById(R.id.Button_custom_call).performClick();
        SamarcandaCall taxiCall = open(SamarcandaCall.class, waitForStarted(SamarcandaCall.class));
        waitUntil(() -> backend.calls.size() == 3 && backend.calls.get(2).sent.size() == 1);
        assertTrue(backend.calls.get(2).sent.get(0).contains("Via Roma 1"));
        taxiCall.findViewById(R.id.img_stop_call_call).performClick();
        waitUntil(() -> backend.calls.get(2).ended);

        BnlFieldSuperclass bank = open(BnlFieldSuperclass.class, new Intent(app(), BnlFieldSuperclass.class));
        bank.findViewById(R.id.Button_custom_call).performClick();
        open(BnlCall.class, org.robolectric.Shadows.shadowOf(bank).getNextStartedActivityForResult().intent);
        waitUntil(() -> backend.calls.size() == 4 && backend.calls.get(3).sent.size() == 1);
        assertEquals("+390612345", backend.calls.get(3).number);
    }

    /** The legacy web logins get a new token from the login and open its sign-in page with it. */
    @Test
    public void legacyWebLoginsOpenTheirSignInPages() throws Exception {
        backend();
        launch();
        app().getPackageManager().getActivityInfo(new android.content.ComponentName(app(), LoginGoogle.class), 0);
        open(LoginGoogle.class, new Intent(app(), LoginGoogle.class));
        Intent google = waitForStarted(LoginGoogleWebView.class);
        assertEquals(preferences().getString("s_google_token", ""), google.getStringExtra("token"));
        open(LoginFacebook.class, new Intent(app(), LoginFacebook.class));
        Intent facebook = waitForStarted(LoginFacebookWebView.class);
        assertEquals(preferences().getString("s_facebook_token", ""), facebook.getStringExtra("token"));
        assertTrue(!google.getStringExtra("token").equals(facebook.getStringExtra("token")));
    }

    @Test
    public void swisscomFeedbackIsSentOnLeaving() throws Exception {
        Backend backend = backend();
        CallSetUpTest.home();
        String cookie = preferences().getString("COOKIE", "");
        FeedbackSwiss feedback = open(FeedbackSwiss.class, new Intent(app(), FeedbackSwiss.class).putExtra("theCookie", cookie).putExtra("theCallID", "1042"));
        ((android.widget.SeekBar) feedback.findViewById(R.id.seekbar_listener1)).setProgress(7);
        feedback.onBackPressed();
        waitUntil(() -> !backend.feedbacks.isEmpty());
        assertEquals("1042", backend.feedbacks.get(0).get("callid"));
        assertEquals("7", backend.feedbacks.get(0).get("answ1"));
    }
}
