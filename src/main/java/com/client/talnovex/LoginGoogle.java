/*
 * Drives the Google sign-in step against the web service. Each time the screen resumes, it reads
 * the stored Google token from encrypted preferences and passes it to the inherited login_on_Ws
 * call with the login type "google". requestLoginOnGoogle stores the new token from the server
 * reply and opens LoginGoogleWebView with it. That screen saves the token again on success and
 * restarts this activity, so the next onResume retries with it. saveCred records the login type to
 * remember, which LoginNew reads to choose automatic sign-in.
 */
package com.client.talnovex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.json.ParseLoginCookie;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class LoginGoogle extends com.client.talnovex.LoginAbstract {

    private SharedPreferences preferences;
    private String user_toke = "";
    private  static final String TYPELOGIN="google";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState); 
        setContentView(R.layout.login_google);

        //carico preferenze utente
        preferences = new SharedPreferencesManagerImpl(getApplicationContext())
                .getEncryptedSharedPreferences();
    }//fine OnCreate( )


    @Override
    protected void onResume() {

        super.onResume();
        // Runs on every resume, before the login request, so the superclass is set up for that
        // call.
        initSuperclass(this);
        if (isNormalUser()) {
            Tracker mTracker = TalnovexTraker.getTracker(this);
            mTracker.setScreenName("Google login");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }
        //carico token user
        preferences = new SharedPreferencesManagerImpl(getApplicationContext())
                .getEncryptedSharedPreferences();
        // The empty-string default is used when no token has been stored yet.
        user_toke = preferences.getString("s_google_token", "");

        login_on_Ws("demo.user@mail.example", user_toke, TYPELOGIN, false);
    }

    public void requestLoginOnGoogle(ParseLoginCookie result) {

        //gestisco il click salvo sulle preferences il token
        saveTempToken(result);

        Intent in = new Intent(LoginGoogle.this,
                LoginGoogleWebView.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("token", result.getNewToken());
        in.putExtras(mBundle);
        startActivity(in);


        // finish follows startActivity, so this screen leaves the back stack while the web view
        // takes over.
        finish();
    }

    public void saveCred() {

        preferences = new SharedPreferencesManagerImpl(getApplicationContext())
                .getEncryptedSharedPreferences();

        SharedPreferences.Editor editor = preferences.edit();
        // LoginNew.autoLogin reads these two keys; the values true and "google" make it reopen a
        // Google login on its next resume.
        editor.putBoolean("s_remeber", true);
        editor.putString("s_typelogin", TYPELOGIN);
        editor.commit();

    }// salvo le credeziali

    // serve per salvare il token su SharedPreferences
    public void saveTempToken(ParseLoginCookie result)
    {
        preferences = new SharedPreferencesManagerImpl(getApplicationContext())
                .getEncryptedSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("s_google_token", result.getNewToken());
        editor.commit();
    }
}   //end class
