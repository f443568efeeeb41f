/*
 * Posts the user's choice string and cookie to a user-choice service whose URL is built from the
 * configured server address. The constructor reads the address and builds the URL, and
 * doInBackground sends the request. onPostExecute is empty, so the outcome only appears in the
 * log.
 */
package com.client.talnovex.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.zenlarix.restmobile.RestClient;

public class SendChoiceSwisscom extends AsyncTask<Object, Void, String> {

	private String cookie;
	private SharedPreferences sharedPref_server;
	private String syncConnPref;
	private static final String swiscom_ws = "swisscomanswers/webapi/userchoice";
	private String url;
	private String choice;

	/**
	 * Values callers can pass as choice; the constructor accepts any string without checking it
	 * against these.
	 */
	public static final String TALNOVEX = "TALNOVEX";
	public static final String LINK = "LINK";
	public static final String OPERATOR = "OPERATOR";
	
	
	public SendChoiceSwisscom(String cookie, Context context, String choice) {

		this.cookie = cookie;
		
		SharedPreferencesManagerImpl sp = new SharedPreferencesManagerImpl(context);
		syncConnPref = sp.getEncryptedSharedPreferences().getString("pref_server_address", "");
		
		this.choice = choice;
		
		// Replaces the "core/ws/" segment with swiscom_ws; without that segment the base address
		// itself becomes the URL.
		String swiscom_server = syncConnPref.replace("core/ws/", swiscom_ws);


		url = swiscom_server;
		Log.d("SWISSCOM", url + " " + this.choice);

	}

	@Override
	protected String doInBackground(Object... params) {
		String result = send();

		return result;

	}

	@Override
	protected void onPostExecute(String result) {
	}

	private String send() {

		final int timeout = 80000; // milliseconds
		
		RestClient client = new RestClient(url, timeout);

		// Add the params
		client.AddParam("cookie", cookie);
		client.AddParam("choice", choice);

		try {
			RestClient.RequestMethod rm = RestClient.RequestMethod.POST;
			client.Execute(rm);

		} catch (Exception e) {
			client.getErrorMessage();
			e.printStackTrace();
		}

		String response = client.getResponse();
		if (response != null)
			Log.d("SWISSCOM_result", "Result " + response);
		else 
			Log.d("SWISSCOM_result", "Null result");

		// Null when the request produced no response; no caller reads it.
		return response;

	}

}
