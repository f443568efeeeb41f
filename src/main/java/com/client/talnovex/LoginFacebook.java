/*
 * Facebook login screen that, on every resume, reads the saved facebook token from encrypted
 * preferences. It sends that token as the password of a login request, with a fixed username and
 * the type facebook. When the server asks for a Facebook request, requestLoginOnFacebook saves the
 * new token, opens LoginFacebookWebView with it and closes this screen. On success, saveCred
 * records the remember flag and the login type.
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

/**
 * Activity for login with user's facebook account.
 */
public class LoginFacebook extends LoginAbstract {

    private static final String TYPELOGIN = "facebook";
    private String user_toke = "";
    private SharedPreferences preferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_google);
        preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume, before the login request is started below.
        initSuperclass(this);
        if(isNormalUser())
        {

            Tracker mTracker = TalnovexTraker.getTracker(this);
            mTracker.setScreenName("Facebook login");
            mTracker.send(new HitBuilders.AppViewBuilder().build());

        }

        preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
        // An empty string is sent when no token has been saved yet.
        user_toke=preferences.getString("s_facebook_token", "");
        // The username argument is fixed; the token travels in the password position.
        login_on_Ws("sample.user@mail.example", user_toke, TYPELOGIN, false);

    }

    public void requestLoginOnFacebook(ParseLoginCookie parseLoginCookie)
    {

        saveTempToken(parseLoginCookie);
        Intent i = new Intent(this, LoginFacebookWebView.class);
        Bundle extras=new Bundle();
        extras.putString("token",parseLoginCookie.getNewToken());
        i.putExtras(extras);
        startActivity(i);
        finish();
    }

    /**
     * Stores only the remember flag and type, not a username or refresh token.
     */
    public void saveCred()
    {
        preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
        preferences.edit()
                .putBoolean("s_remeber", true)
                .putString("s_typelogin", TYPELOGIN)
                .commit();
    }

    /**
     * Overwrites s_facebook_token with the response's new token, so the next resume sends that
     * token.
     */
    public void saveTempToken(ParseLoginCookie parseLoginCookie){
        preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
        preferences.edit().putString("s_facebook_token",parseLoginCookie.getNewToken())
                .commit();

    }

}
