/*
 * Asks the server to send a verification email, optionally after first changing the account email.
 * doInBackground takes the AskConfirmEmail activity, the email, the password and a new_email flag.
 * With the flag set, it calls updateEmail.json with the hashed password and goes on to
 * sendVerificationEmail.json only when that returns 0. Both steps write to the shared result
 * field, which onPostExecute passes to activity.getResult; doInBackground itself always returns
 * "".
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.json.ApiIntResult;
import com.client.talnovex.restyle.AskConfirmEmail;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.zenlarix.restmobile.RestClient;

import java.security.MessageDigest;

public class SendRequestForConfirmEmail extends AsyncTask<Object, Void, String> {

	private AskConfirmEmail activity;
	private SharedPreferences preferences;

	private String cookie, password, email;
	private String syncConnPref;
	public static final String ERROR = "-1";
	private SharedPreferences sharedPref_server;
	private static final String NEW_EMAIL = "new_email";
	private boolean new_email;
	private ApiIntResult result;

	@Override
	protected String doInBackground(Object... params) {

		activity = (AskConfirmEmail) params[0];
		email = (String) params[1];
		password = (String) params[2];
		new_email = (Boolean) params[3];

		SharedPreferencesManagerImpl sp = new SharedPreferencesManagerImpl(
				activity.getApplicationContext());
		preferences = sp.getEncryptedSharedPreferences();
		cookie = preferences.getString("COOKIE", null);

		// If the update returns anything other than 0, result keeps that value, so the activity
		// learns why the change failed instead of getting a verification outcome.
		if (new_email) {
			ApiIntResult res = sendNewEmail();
			if (res.getResult() == 0)
				sendRequest();
			
		} else 
			sendRequest();
		return "";
	}

	@Override
	protected void onPostExecute(String result) {

		activity.getResult(this.result);

	}

	private ApiIntResult sendNewEmail() {

		// update email
		result = new ApiIntResult(-3);
		syncConnPref = preferences.getString("pref_server_address", "");
		// The password is sent as its SHA-256 hex digest, not as plain text.
		password = to_sha256(password);
		RestClient client = new RestClient(syncConnPref
				+ "updateEmail.json", 15000);

		Log.d("CCC", "email: " + email);
		// Add the params
		client.AddParam("cookie", cookie);
		client.AddParam(NEW_EMAIL, email);
		client.AddParam("password", password);

		try {
			RestClient.RequestMethod rm = RestClient.RequestMethod.POST;
			client.Execute(rm);

		} catch (Exception e) {
			Log.d("NEW_API", "exep");
			client.getErrorMessage();
			e.printStackTrace();
		}

		String response = client.getResponse();
		Log.d("NEW_API", "result " + result);
		if (response == null) {
			return result;
		}
		if (response.startsWith("{")) {
			Gson g = new Gson();
			result = g.fromJson(response, ApiIntResult.class);
		} else
			return result;

		return result;
		
	}

	/**
	 * Each byte is masked with 0xff into the range 0 to 255, so byte -1 becomes "ff", and
	 * one-digit values get a leading zero, e.g. 10 becomes "0a". The 32 digest bytes therefore
	 * always give 64 hex characters.
	 */
	private String to_sha256(String pass) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(pass.getBytes("UTF-8"));
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < hash.length; i++) {
				String hex = Integer.toHexString(0xff & hash[i]);
				if (hex.length() == 1)
					hexString.append('0');
				hexString.append(hex);
			}
			return hexString.toString();
		} catch (Exception ex) {
			// getInstance and getBytes declare checked exceptions; they are rethrown unchecked,
			// although SHA-256 and UTF-8 are required on every Java platform.
			throw new RuntimeException(ex);
		}
	}

	private void sendRequest() {

		// Send_verification_email
		result = new ApiIntResult(-3);
		syncConnPref = preferences.getString("pref_server_address", "");
		RestClient client = new RestClient(syncConnPref
				+ "sendVerificationEmail.json", 15000);

		// Add the params
		client.AddParam("cookie", cookie);

		try {
			RestClient.RequestMethod rm = RestClient.RequestMethod.POST;
			client.Execute(rm);

		} catch (Exception e) {
			Log.d("NEW_API", "exep");
			client.getErrorMessage();
			e.printStackTrace();
		}

		String response = client.getResponse();
		Log.d("NEW_API", "result " + result);
		if (response == null) {
			return;
		}
		// A reply that does not start with "{" leaves result at -3 for onPostExecute.
		if (response.startsWith("{")) {
			Gson g = new Gson();
			result = g.fromJson(response, ApiIntResult.class);
		} 
	}
}
