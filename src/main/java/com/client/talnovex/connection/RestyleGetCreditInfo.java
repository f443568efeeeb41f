/*
 * Fetches the user's available credit from available_credit.json and hands the parsed Credit to
 * whichever activity started the task. The constructor reads the server address up front from the
 * cookie, activity and caller code it is given. doInBackground only runs getCreditInfo, which
 * sends the cookie and a two-letter language code, stores the parsed Credit in a field and returns
 * "0" or "-1". onPostExecute then uses the caller code to pick the cast and the method to call.
 * getLanguage fills the shared CommonUtilities.language from the device locale on first use, and
 * later calls reuse that value.
 */
package com.client.talnovex.connection;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.json.Credit;
import com.client.talnovex.restyle.ChooseContactRestyle;
import com.client.talnovex.restyle.CreditActivityNew;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenlarix.restmobile.RestClient;

import java.util.Locale;

public class RestyleGetCreditInfo extends AsyncTask<Object, Void, String> {
	
	private Credit parse_credit;
	private SharedPreferences sharedPref_server;
	private String cookie;
	private Activity activity_caller;
	private String syncConnPref;
	/**
	 * Caller codes: 0 means ChooseContactRestyle, 1 and 3 mean CreditActivityNew (building the UI
	 * or refreshing it); any other value gets no callback.
	 */
	private int caller;



	public RestyleGetCreditInfo(Object... params) {

		cookie = (String) params[0];
		activity_caller = (Activity) params[1];
		caller = (Integer) params[2];
		
		SharedPreferencesManagerImpl sp = new SharedPreferencesManagerImpl(activity_caller.getBaseContext());
		SharedPreferences preferences = sp.getEncryptedSharedPreferences();
		syncConnPref = preferences.getString("pref_server_address", "");
	}

	@Override
	protected String doInBackground(Object... params) {
		String serverSync =  getCreditInfo();

		return serverSync;
	}

	@Override
	protected void onPostExecute(String result) {
		// parse_credit is only set on the "0" path, so it is safe to hand over here; on failure,
		// only caller 0 is told.
		if (result.equalsIgnoreCase("0")) {
			
			// Check the caller, the getCredit can be called by different activities
			if (caller == 0)
				((ChooseContactRestyle) activity_caller).showMin(parse_credit);
			
			if (caller == 1)
				((CreditActivityNew) activity_caller).buildUI(parse_credit);
			
			if (caller == 3)
				((CreditActivityNew) activity_caller).refreshCredit(parse_credit);

		} else {			
			if (caller == 0)
				((ChooseContactRestyle) activity_caller).showErrMin();
		}
	}




	private String getCreditInfo() {

		Gson gson = new Gson();
		
		String server = syncConnPref + "available_credit.json";

		RestClient client = null;
		// 80 seconds.
		final int timeout = 80000; // milliseconds

		client = new RestClient(server, timeout);
		
		// Keeps the first two characters of the stored language, e.g. "en_US" becomes "en".
		String l = getLanguage().substring(0, 2);

		// Add the params
		client.AddParam("cookie", cookie);
		client.AddParam("language", l);

		try {
			RestClient.RequestMethod rm = RestClient.RequestMethod.POST;
			client.Execute(rm);

		} catch (Exception e) {
			client.getErrorMessage();
			e.printStackTrace();
		}

		String response = client.getResponse();

		// Replies that contain "Problem", equal "-1" or are empty count as failures before any
		// parsing.
		if (response == null || response.contains("Problem") || response.equalsIgnoreCase("-1") || response.equalsIgnoreCase("")) {
			return "-1";
		}
		
		try {
			parse_credit = gson.fromJson(response, Credit.class);
		} catch (JsonSyntaxException e) {
			Log.d("JSON_EXC", e.toString());
			return "-1";
		}
		// "0" only means the reply parsed; the values inside Credit are not checked.
		return "0";
	}

	

	/** LOCALE **/
	public String getLanguage() {
		setLanguage();
		return CommonUtilities.language;
	}

	public void setLanguage() {
		// The language is set once: the five-character locale such as "it_IT" if it is supported,
		// else a BASE_LANGUAGE mapping of the bare language code, else "en_US".
		if (CommonUtilities.language == "") {
			// The length check keeps subSequence(0, 5) in range for a locale string such as "en"
			// that has no country part.
			if (Locale.getDefault().toString().length() >= 5 && CommonUtilities.supported_language_contains(Locale.getDefault().toString().subSequence(0, 5).toString())) {
				CommonUtilities.language = Locale.getDefault().toString().subSequence(0, 5).toString();
			} else if (CommonUtilities.BASE_LANGUAGE.containsKey(Locale.getDefault().getLanguage())) {
				CommonUtilities.language = CommonUtilities.BASE_LANGUAGE.get(Locale.getDefault().getLanguage());
			} else {
				CommonUtilities.language = "en_US";
			}
		}
	}

}
