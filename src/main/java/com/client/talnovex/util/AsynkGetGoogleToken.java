/*
 * Fetches a Google OAuth token for one account and scope on an AsyncTask worker thread, then hands
 * the account and token to the GoogleNativeLogin activity's performLogin. GoogleAuthUtil.getToken
 * blocks on the network, which is why it runs from doInBackground.
 */
package com.client.talnovex.util;

import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.GoogleNativeLogin;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

public class AsynkGetGoogleToken extends AsyncTask<Void, Void, Void> {
    protected GoogleNativeLogin mActivity;

    protected String mScope;
    protected String mEmail;
    private static final String TAG = "TokenInfoTask";
    private static final String NAME_KEY = "given_name";

    public AsynkGetGoogleToken(GoogleNativeLogin activity, String name, String scope) {
        this.mActivity = activity;
        this.mScope = scope;
        this.mEmail = name;
    }

    @Override
    protected Void doInBackground(Void... params) {
    	printEmailAndToken();
       return null;
    }

    protected void onError(String msg, Exception e) {
        if (e != null) {
              Log.e(TAG, "Exception: ", e);
        }
    }
    
    private void printEmailAndToken(){
    	try {
			String token=GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
			// performLogin runs here on the worker thread, not on the UI thread.
			mActivity.performLogin(mEmail, token);
			Log.d("AAA", mEmail+" token received");
			
		} catch (UserRecoverableAuthException e) {
			// Recoverable errors, such as missing user consent, go back to the activity;
			// IOException and GoogleAuthException are only printed, and performLogin is not
			// called.
			mActivity.handleException(e);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GoogleAuthException e) {
			e.printStackTrace();
		}

    	
    }
}
