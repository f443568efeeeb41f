package com.client.talnovex.ivr.leaf_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.client.talnovex.TalnovexBaseActivity;
import com.client.talnovex.R;
import com.client.talnovex.json.bnl.BnlFieldJson;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;

/**
 * Form that collects the fields for a Bnl call. It is prefilled from the last saved entry, saves
 * the entry as JSON, then opens BnlCall.
 */
public class BnlFieldSuperclass extends TalnovexBaseActivity implements View.OnClickListener {

    /**
     * Preference key holding the JSON of the last submitted fields.
     */
    private static final String SH_SAVED_BNL_FIELDS = "sh_saved_bnl_fields";

    protected TextView name;
    protected TextView surname;
    protected TextView date;
    protected TextView cf;
    protected TextView card;
    protected ImageButton btn_call;

    private String nome_cognome;
    private String data;
    private String str_cf;
    private String str_card;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before loadSavedData runs at the end of onCreate.
        preferences = new SharedPreferencesManagerImpl(getBaseContext()).getEncryptedSharedPreferences();
        setContentView(R.layout.bnl_fileds);

        // Requires a theme that provides a support action bar.
        ActionBar acBar = getSupportActionBar();
        ColorDrawable colore = new ColorDrawable(getResources().getColor(R.color.blue_talnovex));
        acBar.setBackgroundDrawable(colore);

        SpannableString s_chiamata = new SpannableString(getResources().getString(R.string.app_name_talnovex));
        s_chiamata.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s_chiamata.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s_chiamata.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s_chiamata.length(), 0);
        s_chiamata.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, s_chiamata.length(), 0);
        s_chiamata.setSpan(new RelativeSizeSpan(1.1f), 0, s_chiamata.length(), 0);
        acBar.setTitle(s_chiamata);

        btn_call = (ImageButton) findViewById(R.id.Button_custom_call);
        btn_call.setOnClickListener(this);

        name = (TextView) findViewById(R.id.custom_field_name);
        surname = (TextView) findViewById(R.id.custom_field_surname);
        date = (TextView) findViewById(R.id.custom_field_date);
        cf = (TextView) findViewById(R.id.custom_field_cf);
        card = (TextView) findViewById(R.id.custom_field_card);

        loadSavedData();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.Button_custom_call) {

            String _name = name.getText().toString();
            String _surname = surname.getText().toString();

            // Joined with one space, so two empty fields give " ".
            nome_cognome = _name + " " + _surname;
            data = date.getText().toString();
            str_cf = cf.getText().toString();
            str_card = card.getText().toString();

            BnlFieldJson bnlFieldJson = new BnlFieldJson(_name, _surname, data, str_cf, str_card);
            Gson gson = new Gson();
            String test = gson.toJson(bnlFieldJson);
            Log.d("TESTJSON", test);
            // Saved before leaving, so the form is prefilled next time.
            writeAStringSharedPreferences(BnlFieldSuperclass.SH_SAVED_BNL_FIELDS, test);

            // Passed to the BnlPad singleton before BnlCall starts, so the pad on the call screen
            // already has the values.
            BnlPad.getInstance().setField(nome_cognome, data, str_card, str_cf);

            Intent intent;
            if (Build.VERSION.SDK_INT >= 11)
                intent = new Intent(BnlFieldSuperclass.this, BnlCall.class);
            else
                intent = new Intent(BnlFieldSuperclass.this, BnlCall.class);
            // Both the cookie and the number fall back to "" when not stored.
            String cookie = readAStringStringSharedPreferences("COOKIE", "");
            Bundle extra_bundle = new Bundle();
            String test_phone_number = readAStringStringSharedPreferences("pref_user_bnl_number", "");
            extra_bundle.putString("contact_number", test_phone_number);
            // The same stored number is used as both number and name.
            extra_bundle.putString("contact_name", test_phone_number);
            extra_bundle.putString("contact_displayed", "Sample Bank");
            extra_bundle.putString("message", "Questa telefonata è effettuata tramite Voxlink");
            extra_bundle.putString("cookie", cookie);
            intent.putExtras(extra_bundle);
            // This screen finishes right after starting the call, so no result reaches it and
            // going back does not return to the form.
            startActivityForResult(intent, 4);
            finish();
        }
    }

    private void validate_fields() {

    }

    private void loadSavedData() {
        String savedData = readAStringStringSharedPreferences(BnlFieldSuperclass.SH_SAVED_BNL_FIELDS, "");
        // "" means nothing has been saved yet; malformed JSON would make Gson throw.
        if (!savedData.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            BnlFieldJson bnlFieldJson = gson.fromJson(savedData, BnlFieldJson.class);
            name.setText(bnlFieldJson.getNome());
            surname.setText(bnlFieldJson.getCognome());
            date.setText(bnlFieldJson.getData());
            cf.setText(bnlFieldJson.getStr_cf());
            card.setText(bnlFieldJson.getStr_card());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared on every preparation, so this screen never shows options menu items.
        menu.clear();
        return true;
    }

}
