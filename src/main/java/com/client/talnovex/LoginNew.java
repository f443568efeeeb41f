/*
 * Shows the login chooser with Google, Facebook and email buttons, plus a terms link that depends
 * on the language. On each resume it records itself in a static field, so other code can close it
 * through finishActivity. It then checks the remembered login type in encrypted preferences; a
 * saved type opens the matching login screen at once and closes this one. Button taps open the
 * same three screens without closing the chooser. The options menu is kept empty.
 */
package com.client.talnovex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public class LoginNew extends TalnovexBaseActivity implements View.OnClickListener {
    private Button googleLogin,emaillLogin,facebookLogin;
    private TextView text_accept;
    private SharedPreferences preferences;
    private static LoginNew instance;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        ActionBar actionBar = getSupportActionBar();
        preferences = new SharedPreferencesManagerImpl(getApplicationContext())
                .getEncryptedSharedPreferences();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));
        TypefaceSpan tf;
        // Every span below covers the whole title, from 0 to its length, so every character is
        // bold and italic and sized by the factor 1.1, that is, 10% larger than the normal title
        // text.
        SpannableString s = new SpannableString(getResources().getString(R.string.app_name_talnovex));
        tf = new TypefaceSpan("fonts/Roboto-Bold_0.ttf");
        s.setSpan(tf, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s.length(), 0);
        s.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan((float) 1.1), 0, s.length(), 0);
        actionBar.setTitle(s);
        initloginActivity();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This is set on every resume, so finishActivity targets the chooser that resumed most
        // recently.
        instance = this;
        if (isNormalUser()) {
            Tracker mTracker = TalnovexTraker.getTracker(this);
            mTracker.setScreenName("Login");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }
        autoLogin();
    }

    private void autoLogin() {
        preferences = new SharedPreferencesManagerImpl(getApplicationContext())
                .getEncryptedSharedPreferences();

        //caso di un'autenticznione precendete
        boolean ridorda_cred = preferences.getBoolean("s_remeber", false);
        String type_login = preferences.getString("s_typelogin", "none");

        //lancio automaticamente l'attivazione
        if (ridorda_cred && !type_login.equalsIgnoreCase("none")) {
            // The type is compared without regard to case. If remember is set but the value is not
            // one of the three listed, the chooser also stays open.
            if (type_login.equalsIgnoreCase("normal")) {
                startActivity(new Intent(LoginNew.this, com.client.talnovex.LoginEmail.class));
                // The chooser closes after handing over, so pressing back in the opened login
                // screen does not return here.
                finish();
            }
            if (type_login.equalsIgnoreCase("google")) {
                //firebase nativ api inplement
                startActivity(new Intent(LoginNew.this, com.client.talnovex.GoogleNativeLogin.class));
                finish();
            }
            if (type_login.equalsIgnoreCase("facebook")) {
                //facebook Native implemented
                startActivity(new Intent(LoginNew.this, com.client.talnovex.FacebookNativev4.class));
                finish();
            }
        }
    }

    private void initloginActivity() {
        setLanguage();


        googleLogin = (Button) findViewById(R.id.buttonGoogleLogin);
        facebookLogin = (Button)findViewById(R.id.buttonFacebookLogin);
        emaillLogin = (Button)findViewById(R.id.buttonEmailLogin);

        googleLogin.setOnClickListener(this);
        facebookLogin.setOnClickListener(this);
        emaillLogin.setOnClickListener(this);

        text_accept=(TextView)findViewById(R.id.text_accept);
        // Each listed locale gets its own terms page. Any other locale keeps whatever text the
        // layout provides, and that text is still made clickable below.
        if (getLanguage().equalsIgnoreCase("it_IT")) {
            text_accept.setText(Html.fromHtml("<a href=\"http://service.example/registration/terminiecondizioni\">"+getString(R.string.signup_tac)+"</a>"));
        }
        else if (getLanguage().equalsIgnoreCase("en_GB")) {
            text_accept.setText(Html.fromHtml("<a href=\"http://service.example/registration/termsandcondition\">"+getString(R.string.signup_tac)+"</a>"));

        }
        else if (getLanguage().equalsIgnoreCase("en_IE")) {
            text_accept.setText(Html.fromHtml("<a href=\"http://service.example/registration/termsandcondition\">"+getString(R.string.signup_tac)+"</a>"));
        }
        else if (getLanguage().equalsIgnoreCase("en_US")) {
            text_accept.setText(Html.fromHtml("<a href=\"http://service.example/registration/termsandcondition\">"+getString(R.string.signup_tac)+"</a>"));
        }
        else if (getLanguage().equalsIgnoreCase("fr_FR")) {
            text_accept.setText(Html.fromHtml("<a href=\"http://service.example/registration/les-termes-et-les-conditions.html\">"+getString(R.string.signup_tac)+"</a>"));
        }
        else if (getLanguage().equalsIgnoreCase("es_ES")) {
            text_accept.setText(Html.fromHtml("<a href=\"http://service.example/registration/terminos-y-condiciones.html\">"+getString(R.string.signup_tac)+"</a>"));
        }
        else if (getLanguage().equalsIgnoreCase("de_DE")) {
            text_accept.setText(Html.fromHtml("<a href=\"http://service.example/registration/Allgemeine-Gechaftsbedingungen.html\">"+getString(R.string.signup_tac)+"</a>"));
        }

        // LinkMovementMethod makes the anchor built by Html.fromHtml respond to taps and open its
        // link.
        text_accept.setMovementMethod(LinkMovementMethod.getInstance());

        // Any default locale whose text contains "zh" or "CN" hides the terms text, so zh_TW is
        // hidden as well as zh_CN. The first test ignores case, but the contains tests do not.
        if(Locale.getDefault().toString().equalsIgnoreCase("zh_CN") || Locale.getDefault().toString().contains("zh") || Locale.getDefault().toString().contains("CN")){
            text_accept.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Unlike autoLogin, these starts leave the chooser open, so pressing back in a login
        // screen returns here.
        switch (v.getId()) {
            case R.id.buttonFacebookLogin:
                //facebook Native implemented
                startActivity(new Intent(LoginNew.this, com.client.talnovex.FacebookNativev4.class));
                break;
            case R.id.buttonGoogleLogin:
                //FIREBASE Native Imlemented
                startActivity(new Intent(LoginNew.this, com.client.talnovex.GoogleNativeLogin.class));
                break;
            case R.id.buttonEmailLogin:
                //login credeziali
                startActivity(new Intent(LoginNew.this, com.client.talnovex.LoginEmail.class));
                break;

        }

    }
    /**
     * Closes the chooser last recorded in onResume, and does nothing if none has resumed yet.
     */
    public static void finishActivity() {

        if (instance != null)
            instance.finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Clearing the menu and returning true keeps the options menu shown but empty each time it
        // is prepared.
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false after the base call lets the system go on with its default handling of
        // the item.
        super.onOptionsItemSelected(item);
        return false;
    }}   // fine classe
