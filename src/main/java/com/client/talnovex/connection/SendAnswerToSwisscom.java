/*
 * Posts three integer answers and a call id to an answers service whose URL is built from the
 * configured server address. The constructor stores the values and builds the URL, and
 * doInBackground only performs the POST. onPostExecute is empty, so the reply is only logged and
 * no caller sees it.
 */
package com.client.talnovex.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.zenlarix.restmobile.RestClient;

public class SendAnswerToSwisscom extends AsyncTask<Object, Void, String> {

	private String cookie;
	private SharedPreferences sharedPref_server;
	private String syncConnPref;
	private static final String swiscom_ws = "swisscomanswers/webapi/answers";
	private String url;
	private int callid, answ1, answ2, answ3;
	
	
	public SendAnswerToSwisscom(String cookie, Context context, int answ1, int answ2, int answ3, int callid) {

		this.cookie = cookie;
		this.answ1 = answ1;
		this.answ2 = answ2;
		this.answ3 = answ3;
		this.callid = callid;
		
		SharedPreferencesManagerImpl sp = new SharedPreferencesManagerImpl(context);
		sharedPref_server = sp.getEncryptedSharedPreferences();
		syncConnPref = sharedPref_server.getString("pref_server_address", "");
		
		// The "core/ws/" segment of the base address is swapped for swiscom_ws; an address without
		// that segment is used unchanged as the URL.
		String swiscom_server = syncConnPref.replace("core/ws/", swiscom_ws);

		url = swiscom_server;
		Log.d("SWISSCOM", url + " " + this.answ1 + " " + this.answ2 + " " + this.answ3 + " " + this.callid);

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
		// String concatenation turns each int into its decimal text, e.g. 3 becomes "3".
		client.AddParam("callid", "" + callid);
		client.AddParam("answ1", "" + answ1);
		client.AddParam("answ2", "" + answ2);
		client.AddParam("answ3", "" + answ3);

		try {
			RestClient.RequestMethod rm = RestClient.RequestMethod.POST;
			client.Execute(rm);

		} catch (Exception e) {
			client.getErrorMessage();
			e.printStackTrace();
		}

		String response = client.getResponse();

		if (response != null)
			Log.d("SWISSCOM", response);

		// Can be null when the request failed; nothing reads this value after onPostExecute.
		return response;

	}

}
