package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.client.talnovex.host.Backend;
import com.client.talnovex.restyle.ChooseContactRestyle;
import com.client.talnovex.restyle.CreditActivityNew;
import com.client.talnovex.restyle.InviteAfriends;
import com.client.talnovex.restyle.PromoCodeActivity;
import com.client.talnovex.restyle.SendOtpActivity;
import com.client.talnovex.restyle.SendYourNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Credit (fares, purchase, the TIM number check), and promo code and invite. */
@RunWith(RobolectricTestRunner.class)
public class CreditTest {

    static CreditActivityNew credit(ChooseContactRestyle home) {
        shadowOf(home).clickMenuItem(R.id.minutes);
        CreditActivityNew credit = open(CreditActivityNew.class, waitForStarted(CreditActivityNew.class));
        ListView fares = credit.findViewById(R.id.fares_list);
        waitUntil(() -> fares.getAdapter() != null && fares.getAdapter().getCount() == 3);
        return credit;
    }

    @Test
    public void faresPurchaseAndTimNumberCheck() throws Exception {
        Backend backend = backend();
        ChooseContactRestyle home = CallSetUpTest.home();
        Backend.User user = backend.users.get("anna@mail.example");
        CreditActivityNew credit = credit(home);
        ListView fares = credit.findViewById(R.id.fares_list);
        fares.performItemClick(row(fares, 1), 1, 1);
        ViewPager pager = credit.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        row(pager, 1);
        credit.findViewById(R.id.purchaseButton).performClick();
        CountryListConfirm country = open(CountryListConfirm.class, nextStarted());
        ListView countries = country.findViewById(R.id.listView1);
        countries.performItemClick(row(countries, 0), 0, 0);
        country.findViewById(R.id.id_btn_confirm).performClick();
        waitUntil(() -> user.countryAccuracy.equals("101") && country.isFinishing());
        // with the country confirmed, buying opens the vendor's offer page with the session
        credit.findViewById(R.id.purchaseButton).performClick();
        Intent offer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertTrue(offer.getDataString().endsWith("/?cookie=" + backend.sessions.keySet().iterator().next()));

        // TIM: with no SIM the number is typed; the code the backend sends by SMS confirms it
        shadowOf((android.telephony.TelephonyManager) app().getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setSimState(android.telephony.TelephonyManager.SIM_STATE_ABSENT);
        verify(credit);
        SendYourNumberActivity number = open(SendYourNumberActivity.class, waitForStarted(credit, SendYourNumberActivity.class));
        ((EditText) number.findViewById(R.id.number)).setText("3471234567");
        number.findViewById(R.id.sendNumber).performClick();
        SendOtpActivity otp = open(SendOtpActivity.class, waitForStarted(SendOtpActivity.class));
        String sms = backend.sms.get(0).body;
        ((EditText) otp.findViewById(R.id.otpNumber)).setText("000000");
        otp.findViewById(R.id.sendOtp).performClick();
        waitForMessage(app().getString(R.string.tim_error_wrong_otp));
        ((EditText) otp.findViewById(R.id.otpNumber)).setText(sms.substring(sms.lastIndexOf(' ') + 1));
        otp.findViewById(R.id.sendOtp).performClick();
        waitUntil(() -> "3471234567".equals(user.msisdn));

        // with a SIM and Wi-Fi off, the mobile network tells the number (ip2msisdn.json) and the credit refreshes
        user.timStatus = "DISABLED";
        user.country = "IT";
        user.simMsisdn = "3479876543";
        shadowOf((android.telephony.TelephonyManager) app().getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
        ((android.net.wifi.WifiManager) app().getSystemService(android.content.Context.WIFI_SERVICE)).setWifiEnabled(false);
        credit.finish();
        verify(credit(home));
        waitUntil(() -> "3479876543".equals(LegacyBackendTest.preferences().getString("msisdn", "")));
        assertEquals(app().getString(R.string.tim_number_verified_message), ShadowToast.getTextOfLatestToast());

        // with Wi-Fi on, the user turns it off from the offer; the wait shows while the mobile network comes up
        user.simMsisdn = "3475550000";
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app().getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        verify(credit(home));
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> "3475550000".equals(LegacyBackendTest.preferences().getString("msisdn", "")));
    }

    /** The TIM fare's page, and its button that verifies the number. */
    static void verify(CreditActivityNew credit) {
        ViewPager pager = credit.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        row(pager, 2);
        android.view.View verify = null;
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).findViewById(R.id.verifyButton) != null)
                verify = pager.getChildAt(i).findViewById(R.id.verifyButton);
        verify.performClick();
    }

    @Test
    public void promoCodesAndInvite() throws Exception {
        Backend backend = backend();
        ChooseContactRestyle home = CallSetUpTest.home();
        Backend.User user = backend.users.get("anna@mail.example");
        ListView drawer = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        drawer.performItemClick(row(drawer, 3), 3, 3);
        PromoCodeActivity promo = open(PromoCodeActivity.class, nextStarted());
        EditText code = promo.findViewById(R.id.editpromoCode);

        code.setText("NOPE");
        promo.findViewById(R.id.buttonPromoCode).performClick();
        positive(waitForMessage(app().getString(R.string.promo_code_wrong)));

        code.setText("WELCOME10");
        promo.findViewById(R.id.buttonPromoCode).performClick();
        waitForStarted(CreditActivityNew.class);
        assertEquals(10, user.premiumMinutes);

        // the screen closed on success; opened again, it refuses the used code and an expired one
        assertTrue(promo.isFinishing());
        promo = open(PromoCodeActivity.class, new Intent(app(), PromoCodeActivity.class));
        code = promo.findViewById(R.id.editpromoCode);
        code.setText("WELCOME10");
        promo.findViewById(R.id.buttonPromoCode).performClick();
        positive(waitForMessage(app().getString(R.string.promo_reus)));
        code.setText("OLD2020");
        promo.findViewById(R.id.buttonPromoCode).performClick();
        waitForMessage(app().getString(R.string.promo_code_expired));

        promo.findViewById(R.id.buttonInviteAfriend).performClick();
        InviteAfriends invite = open(InviteAfriends.class, nextStarted());
        // the share offers the invite link and the bonus the login stored
        invite.findViewById(R.id.buttonShare).performClick();
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        String link = "https://app.relay.example/invite/" + backend.sessions.keySet().iterator().next().substring(0, 8);
        assertEquals(app().getString(R.string.str_share_message_normal_to_share, "10") + " " + link, mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
