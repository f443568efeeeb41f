/*
 * Drives a two-stage fetch of the service list. Its own background step loads the server address
 * from encrypted preferences, and onPostExecute then starts GetBusinessesHttpRequest with this
 * task as listener. When that request finishes, onResultFromServer writes the JSON text into the
 * BusinessesDbManager.
 */
package com.client.talnovex.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.businesses.BusinessesDbManager;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

import org.json.JSONObject;

public class GetBusinessesOrigin extends AsyncTask<Object, Void, String> {

	private SharedPreferences sharedPref_server;
	private String syncConnPref;
	private BusinessesDbManager servizi_activity;
	private String cookie;
	private Context ctx;

	/**
	 * Arguments go to the constructor, not to execute: the BusinessesDbManager, the cookie and a
	 * Context, in that order.
	 */
	public GetBusinessesOrigin(Object...params){
		servizi_activity = (BusinessesDbManager) params[0];
		cookie = (String) params[1];
		ctx = (Context) params[2];
	}
	
	@Override
	protected String doInBackground(Object... params){
		
		sharedPref_server = new SharedPreferencesManagerImpl(
				servizi_activity.getContext()).getEncryptedSharedPreferences();
		syncConnPref = sharedPref_server.getString(
				"pref_server_address", "");
		
		return null;
	}
	
	@Override
	protected void onPostExecute(final String result) {
		getCat();
	}
	
	private String getCat(){
		String result = null;
		new GetBusinessesHttpRequest(ctx, this, cookie).execute();
		Log.d("LeafActivityTAG", "cookie mio " +cookie);
		Log.d("LeafActivityTAG", "URL = "+"list_service");

		return result;
		
	}

	/**
	 * Called from GetBusinessesHttpRequest's onPostExecute, so it runs on the UI thread. On
	 * failure an empty object reaches here and is stored as its text.
	 */
	void onResultFromServer(JSONObject result) {
		servizi_activity.setBusinessesList(result.toString());
		Log.d("AloServerApiv2", "result: " + result.toString());
	}

}
