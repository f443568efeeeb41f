/*
 * Email-and-password login screen that animates a circular progress bar while it waits. On each
 * resume it reads EMAIL, PASS and REFTOKEN from the intent extras and starts a password login, a
 * refresh-token login or both through the LoginAbstract methods. When the base class reports
 * success, saveCred stores the remember flag, login type, user name and refresh token in encrypted
 * preferences. With no extras it shows an error toast and finishes.
 */
package com.client.talnovex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

/**
 * Login Activity for registered users that want to login with their username and password.
 */
public class LoginEmail extends LoginAbstract {

    /**
     * Sent to the server as the login type and saved under s_typelogin by saveCred.
     */
    private static final String TYPELOGIN = "normal";
    private String str_username;
    private String str_password;
    private String str_refreshtoken;
    private SharedPreferences preferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and again in onResume, so the base class can dispatch saveCred to this
        // class.
        initSuperclass(this);
        setContentView(R.layout.login_wait);
        preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();

        CircleProgressbar circularProgressbar=(CircleProgressbar)findViewById(R.id.circularProgressbar);

        circularProgressbar.setForegroundProgressColor(getResources().getColor(R.color.blue_talnovex));
        circularProgressbar.setBackgroundProgressWidth(15); // in pixel
        circularProgressbar.setForegroundProgressWidth(20);

        circularProgressbar.setRoundedCorner(true); // if true, then set cap as round, else flat
        circularProgressbar.setClockwise(false);
        // Fills to 100 over 6000 ms; nothing here ties it to the request's progress.
        circularProgressbar.setProgressWithAnimation(100,6000); // second argument represents duration of progress animation in millisecond

    }

    /**
     * Called by loginSuccess with the stored user and the server's refresh token. It also writes
     * an empty s_google_token.
     */
    public void saveCred(String user,String refresh_token)
    {

        Log.d("credenziali salvate","user: "+user);

            preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();

            preferences.edit()
                    .putBoolean("s_remeber", true)
                    .putString("s_typelogin", TYPELOGIN)
                    .putString("s_username", user)
                    .putString("s_refreshToken", refresh_token)
                    .putString("s_google_token", "")
                    .commit();
    }

    /**
     * Runs on every resume, so returning to this screen repeats the login with the same extras.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initSuperclass(this);

        Bundle extras=getIntent().getExtras();
        if(extras != null)
        {
            str_username=extras.getString("EMAIL");
            str_password=extras.getString("PASS");
            // If both PASS and REFTOKEN are present, both requests start, and each replaces the
            // base class's task and analytics object.
            if(str_password!=null) {
                login_on_Ws(str_username, str_password, TYPELOGIN, false);
            }
            str_refreshtoken=extras.getString("REFTOKEN");
            if(str_refreshtoken!=null)
            {
                auto_login_on_Ws(str_username, str_refreshtoken, TYPELOGIN, false);
            }
        }
        else {
            Toast.makeText(this,"Error 1: "+ getString(R.string.unex_error), Toast.LENGTH_LONG).show();
            finish();
        }

        if(isNormalUser()) {

            Tracker mTracker = TalnovexTraker.getTracker(this);
            mTracker.setScreenName("Email login");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }

    }

    /**
     * Listener on close button.
     */
    public void onClose(){
        finish();
    }
}
