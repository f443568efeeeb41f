package com.client.talnovex;

import static com.client.talnovex.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.client.talnovex.host.Backend;
import com.client.talnovex.restyle.AccountMenuActivity;
import com.client.talnovex.restyle.AskConfirmEmail;
import com.client.talnovex.restyle.ChangePasswordActivity;
import com.client.talnovex.restyle.ChooseContactRestyle;
import com.client.talnovex.restyle.ModifyNameAndSurnameActivity;
import com.client.talnovex.restyle.VoiceGenderSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account screen from the drawer: its data, name, country, voice, e-mail, password and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static AccountMenuActivity account(ChooseContactRestyle home) {
        ListView drawer = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        drawer.performItemClick(row(drawer, 0), 0, 0);
        AccountMenuActivity account = open(AccountMenuActivity.class, nextStarted());
        ListView items = account.findViewById(R.id.account_items);
        waitUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() >= 5);
        return account;
    }

    static void tap(AccountMenuActivity account, int position) {
        ListView items = account.findViewById(R.id.account_items);
        items.performItemClick(row(items, position), position, position);
    }

    @Test
    public void nameCountryAndVoiceAreChanged() throws Exception {
        Backend backend = backend();
        AccountMenuActivity account = account(CallSetUpTest.home());
        Backend.User user = backend.users.get("anna@mail.example");

        tap(account, 0);
        ModifyNameAndSurnameActivity name = open(ModifyNameAndSurnameActivity.class, nextStarted());
        waitUntil(() -> name.findViewById(R.id.id_btn_confirm).isEnabled());
        ((EditText) name.findViewById(R.id.id_txt_name)).setText("Anna");
        ((EditText) name.findViewById(R.id.id_txt_surname)).setText("Neri");
        name.findViewById(R.id.id_btn_confirm).performClick();
        waitUntil(name::isFinishing);
        assertEquals("Neri", user.surname);

        // the country is confirmed as CreditTest confirms it
        tap(account, 2);
        assertEquals(CountryListConfirm.class.getName(), nextStarted().getComponent().getClassName());

        tap(account, 3);
        VoiceGenderSelect voice = open(VoiceGenderSelect.class, nextStarted());
        ListView genders = voice.findViewById(R.id.listView1);
        genders.performItemClick(row(genders, 0), 0, 0);
        voice.findViewById(R.id.id_btn_confirm).performClick();
        waitUntil(() -> user.gender != -1);
    }

    @Test
    public void emailPasswordAndLogout() throws Exception {
        Backend backend = backend();
        AccountMenuActivity account = account(CallSetUpTest.home());
        Backend.User user = backend.users.get("anna@mail.example");

        tap(account, 1);
        AskConfirmEmail email = open(AskConfirmEmail.class, nextStarted());
        email.findViewById(R.id.show_change_email).performClick();
        ((EditText) email.findViewById(R.id.Edit_text_new_email)).setText("anna.neri@mail.example");
        email.findViewById(R.id.button_send_to_new_email).performClick();
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("Secret#123");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !backend.mailsTo("anna.neri@mail.example").isEmpty());
        assertEquals("anna.neri@mail.example", user.email);

        tap(account, 4);
        ChangePasswordActivity password = open(ChangePasswordActivity.class, nextStarted());
        ((EditText) password.findViewById(R.id.change_pass_old_password)).setText("Secret#123");
        ((EditText) password.findViewById(R.id.change_pass_new_password)).setText("Better#456");
        ((EditText) password.findViewById(R.id.change_pass_rp_new_password)).setText("Better#456");
        password.findViewById(R.id.save).performClick();
        waitUntil(() -> Backend.sha256("Better#456").equals(user.sha256));

        int tokens = user.refreshTokens.size();
        tap(account, 5);
        positive(waitForMessage(app().getString(R.string.account_logout_message)));
        waitUntil(() -> user.refreshTokens.size() == tokens - 1);
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
