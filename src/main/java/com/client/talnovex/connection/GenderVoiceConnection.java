/*
 * Sends the chosen voice gender to the server's setGender.json endpoint off the UI thread and
 * reports the outcome to the VoiceGenderSelect screen. doInBackground reads the server address and
 * session cookie from encrypted preferences. confirm_country_connection then posts the gender and
 * cookie and reduces the reply to a result code. onPostExecute maps that code to a true or false
 * callback that carries the same gender.
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.client.talnovex.json.ConfirmCountryResult;
import com.client.talnovex.restyle.VoiceGenderSelect;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.zenlarix.restmobile.RestClient;

public class GenderVoiceConnection extends AsyncTask<Object, Void, String> {
	private static final String ERROR_GENERIC = "-1";
	private static final String SUCCES_CODE = "0";
	private VoiceGenderSelect activity;
	private static final String GENDER="gender";
	private String cookie;
	private String syncConnPref;
	private String gender;
	
	public GenderVoiceConnection() { }

	@Override
	protected String doInBackground(Object... params) {
		// Params must be the VoiceGenderSelect activity followed by the gender string, or the
		// casts fail.
		activity=(VoiceGenderSelect) params[0];
		gender = (String) params[1];
		SharedPreferences preferences = new SharedPreferencesManagerImpl(activity.getApplicationContext()).getEncryptedSharedPreferences();
		syncConnPref = preferences.getString("pref_server_address", "");
		cookie = preferences.getString("COOKIE", null);
		return confirm_country_connection();
	}

	@Override
	protected void onPostExecute(final String result) {
		// Only "0" and "-1" trigger a callback, so any other result code from the server leaves
		// the screen uncalled.
		if(result.equalsIgnoreCase(SUCCES_CODE)){
			activity.onPostExecute(true, gender);
		}
		if(result.equalsIgnoreCase(ERROR_GENERIC)){
			activity.onPostExecute(false, gender);
		}
		
	}
	
	private String confirm_country_connection(){
		String result=null;
		RestClient conn = new RestClient(syncConnPref + "setGender.json",
				15000);
		conn.AddParam(GENDER, gender);
		conn.AddParam("cookie", cookie);
		try {
				conn.Execute(RestClient.RequestMethod.POST);
		} catch (Exception e1) {
			conn.getErrorMessage();
			e1.printStackTrace();
		}
		result = conn.getResponse();
		if(result!= null){
			Gson gson = new Gson();
			try {
				ConfirmCountryResult parsed = gson.fromJson(result, ConfirmCountryResult.class);
				result = parsed != null ? parsed.getResult() : null;
			} catch (RuntimeException e) {
				e.printStackTrace();
				result = null;
			}
		}
		// A null reply, JSON that Gson can't parse, or a parse that gives null all end up here as
		// "-1". That way onPostExecute always gets a non-null code.
		if(result == null){
			result = ERROR_GENERIC;
		}
		return result;
	}

}
