/*
 * Posts the user's choice for an incoming call to the same accept_incoming_call.json endpoint as
 * Accept_Call_Task, but is started from the messaging service. params must be the
 * MyFirebaseMessagingService, a cookie string and the choice string, in that order. send computes
 * a result code, but onPostExecute does nothing with it, so the caller gets no feedback.
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.client.talnovex.fcm.MyFirebaseMessagingService;
import com.client.talnovex.json.AcceptCallResult;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.zenlarix.restmobile.RestClient;

public class Busy_Call_Task extends AsyncTask<Object, Void, String> {

	private MyFirebaseMessagingService activity;
	private AcceptCallResult accept_result; 
	private SharedPreferences preferences;
	private String cookie;
	private String user_choise;
	private String syncConnPref; 
	String mode = "text";
	
	@Override
	protected String doInBackground(Object... params) {
		activity = (MyFirebaseMessagingService) params[0];
		cookie = (String)params[1];
		user_choise = (String)params[2];
		Log.d("ANDROID_GCM_TAG2","INSIDE before wow ");
		// The service's base context supplies the encrypted preferences, and in send the service
		// itself supplies the content resolver for the ANDROID_ID sent as devToken.
		SharedPreferencesManagerImpl sharedPreferencesManager = new SharedPreferencesManagerImpl(activity.getBaseContext());
        preferences = sharedPreferencesManager.getEncryptedSharedPreferences();
        syncConnPref = preferences.getString("pref_server_address", "");
		mode = preferences.getString("CALL_MODE", "text");
		Log.d("ANDROID_GCM_TAG2","do in background ");

		return send();
	}
	
	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
	}
	
	 private String send(){
		 Log.d("INCOMING", "send: "+mode);
	 		Gson gson = new Gson();
	 		RestClient client = new RestClient(syncConnPref+"accept_incoming_call.json", 80000);
	 		client.AddParam("cookie", cookie);
	 		client.AddParam("user_choise",user_choise);
	 		client.AddParam("mode", mode);
	 		client.AddParam("devToken", Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID));
	 		
	 		try {
	 			client.Execute(RestClient.RequestMethod.POST);
	 		} catch (Exception e) {
	 			Log.d("INCOMING", "ex e");
	 			e.printStackTrace();
	 			return "-1";
	 		}

	 		final String res = client.getResponse();
	 		Log.d("INC", " Attenzione res: "+res);
	 		// Failed requests and replies containing Problem or html give -1, and so does any
	 		// exception while parsing.
	 		if(res == null || res.contains("Problem") || res.contains("html")){
	 			Log.d("INCOMING", "null or problem");
	 			return "-1";
	 		}
	 	    
	 		try {
	 			accept_result = gson.fromJson(res, AcceptCallResult.class);
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 			return "-1";
	 		}
	 		// A reply that parses to null gives -1 instead of being dereferenced.
	 		if(accept_result == null){
	 			return "-1";
	 		}
	 		return accept_result.getResult();
	 	}


}
