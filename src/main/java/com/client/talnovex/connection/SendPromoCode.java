/*
 * Runs entirely from doInBackground's params: it reads the cookie and server address from
 * encrypted preferences, then getData posts the code and keeps the parsed reply in pcr.
 * onPostExecute ignores the returned string and passes pcr to the activity's OnSendResult. pcr
 * stays null when there was no response or the reply was not JSON.
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.PromoCode;
import com.client.talnovex.json.PromoCodeResult;
import com.client.talnovex.restyle.PromoCodeActivity;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.zenlarix.restmobile.RestClient;

/**
 * Submits a promo code to put_code.json and passes the parsed PromoCodeResult to
 * PromoCodeActivity or the legacy PromoCode.
 */
public class SendPromoCode extends AsyncTask<Object, Void, String> {
	
	private android.app.Activity activity;
	private SharedPreferences preferences;
	
	private String cookie, promocode;
	private String syncConnPref;
	public static final String ERROR = "-1";
	private SharedPreferences sharedPref_server;
	private static final String PROMOCODE = "promocode";
	
	private PromoCodeResult pcr;


	@Override
	protected String doInBackground(Object... params) {
		
		// params, in order: the PromoCodeActivity (or the legacy PromoCode), then the promo code.
		activity = (android.app.Activity) params[0];
		promocode = (String) params[1];
		
		SharedPreferencesManagerImpl sp = new SharedPreferencesManagerImpl(activity.getApplicationContext());
		preferences = sp.getEncryptedSharedPreferences();
        // Null if no cookie is stored; it is still sent as the "cookie" parameter.
        cookie = preferences.getString("COOKIE", null);
        
        String result = getData();
        
        return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		
        // PromoCode is checked first; every other activity is cast to PromoCodeActivity, so only
        // these two types work here.
        if (activity instanceof PromoCode)
            ((PromoCode) activity).OnSendResult(pcr);
        else
            ((PromoCodeActivity) activity).OnSendResult(pcr);
		
	}
	


	private String getData() {

		syncConnPref = preferences.getString("pref_server_address", "");
		Log.d("NEW_API", "url: " + syncConnPref + "put_code.json");
		RestClient client = new RestClient(syncConnPref + "put_code.json", 15000);

		// Add the params
		client.AddParam("cookie", cookie);
		client.AddParam(PROMOCODE, promocode);
		try {
			RestClient.RequestMethod rm = RestClient.RequestMethod.POST;
			client.Execute(rm);

		} catch (Exception e) {
			Log.d("NEW_API", "exep");
			client.getErrorMessage();
			e.printStackTrace();
		}

		String response = client.getResponse();
		Log.d("NEW_API", "result " + response);
		if (response == null) {
			return ERROR;
		}
		// Only replies starting with "{" are parsed; e.g. a bare "-1" returns ERROR and leaves pcr
		// null.
		if (response.startsWith("{")) {
			Gson g = new Gson();
			pcr = g.fromJson(response, PromoCodeResult.class);
		} else
			return ERROR;
		
		// Returns the server's result string as it is; onPostExecute reads pcr, not this value.
		return pcr.getResult();
	}


}
