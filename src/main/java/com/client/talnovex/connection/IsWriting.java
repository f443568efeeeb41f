package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.client.talnovex.ChiamataSuperclass;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.zenlarix.restmobile.RestClient;

/**
 * Tells the server that the user is typing in the call (isWriting.json with the cookie and the
 * call id), so the relay can say so to the called party. The answer is not read.
 */
public class IsWriting extends AsyncTask<ChiamataSuperclass, Void, Void> {

	@Override
	protected Void doInBackground(ChiamataSuperclass... params) {
		ChiamataSuperclass activity = params[0];
		SharedPreferences preferences = new SharedPreferencesManagerImpl(activity.getApplicationContext()).getEncryptedSharedPreferences();
		RestClient conn = new RestClient(preferences.getString("pref_server_address", "") + "isWriting.json", 15000);
		conn.AddParam("cookie", activity.getCookie());
		conn.AddParam("callid", activity.getcallID());
		try {
			conn.Execute(RestClient.RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
