/*
 * Fetches the service list from the server's list_service.json endpoint in the background and
 * hands the raw reply to a BusinessesDbManager. It then asks FragmentServices to build its list.
 * The server address comes from encrypted preferences, and the cookie is passed in by the caller.
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.businesses.BusinessesDbManager;
import com.client.talnovex.restyle.FragmentServices;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.zenlarix.restmobile.RestClient;

public class GetBusinesses extends AsyncTask<Object, Void, String> {

	private SharedPreferences sharedPref_server;
	private String syncConnPref;
	private BusinessesDbManager servizi_activity;
	private String cookie;
	private FragmentServices fs;

	public GetBusinesses(){}
	
	@Override
	protected String doInBackground(Object... params){
		// Params are the BusinessesDbManager, the cookie and the FragmentServices, in that order.
		servizi_activity = (BusinessesDbManager) params[0];
		cookie = (String) params[1];
		fs = (FragmentServices) params[2];
		
		sharedPref_server = new SharedPreferencesManagerImpl(
				servizi_activity.getContext()).getEncryptedSharedPreferences();
		syncConnPref = sharedPref_server.getString(
				"pref_server_address", "");
		return getCat();
	}
	
	@Override
	protected void onPostExecute(final String result) {
		// The reply is stored before initList runs, so the fragment builds from the new data. The
		// reply is passed on unchecked, so a failed request hands over whatever getResponse gave.
		servizi_activity.setBusinessesList(result);
		Log.d("SEARCH_SERVICES_TAG", "Init list 4 get business");
		fs.initList();
	}
	
	private String getCat(){
		String result = null;
		RestClient conn = new RestClient(
				(syncConnPref + "list_service.json"),
				80000);
		conn.AddParam("cookie", cookie);
		try {
			conn.Execute(RestClient.RequestMethod.POST);
		} catch (Exception e) {
			conn.getErrorMessage();
			e.printStackTrace();
		}
		result = conn.getResponse();
		Log.d("LeafActivityTAG", "The real JSON 50cents = " + result);

		return result;
		
	}

}
