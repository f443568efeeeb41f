/*
 * Sends the user's answer to an incoming call to the server in the background and, for an accept,
 * hands the outcome back to the IncomingCallData caller. doInBackground expects params in this
 * order: the IncomingCallData, a cookie string and the choice string. It reads the server address
 * and call mode from encrypted preferences, and then send posts them and returns a code.
 * onPostExecute turns "0" into start_Incoming_call with the parsed reply, and "-1" or "-2" into
 * onError.
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.client.talnovex.fcm.IncomingCallData;
import com.client.talnovex.json.AcceptCallResult;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenlarix.restmobile.RestClient;

public class Accept_Call_Task extends AsyncTask<Object, Void, String> {

	private IncomingCallData activity;
	/**
	 * Filled by send on the background thread and read by onPostExecute, which AsyncTask runs only
	 * after doInBackground returns.
	 */
	private AcceptCallResult accept_result; 
	private SharedPreferences sharedPref_server;
	private String cookie;
	private String user_choise;
	private String syncConnPref; 
	String mode = "text";
	
	@Override
	protected String doInBackground(Object... params) {
		activity = (IncomingCallData) params[0];
		cookie = (String)params[1];
		user_choise = (String)params[2];
		SharedPreferencesManagerImpl sharedPreferencesManager = new SharedPreferencesManagerImpl(activity.getContext());
        sharedPref_server = sharedPreferencesManager.getEncryptedSharedPreferences();
        syncConnPref = sharedPref_server.getString("pref_server_address", "");
		mode = sharedPref_server.getString("CALL_MODE", "text");
		Log.d("ANDROID_GCM_TAG2","do in background");
		return send();
	}
	
	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		Log.d("ANDROID_GCM_TAG2","riusltato: "+result);
		 // Only an accept gets a reaction here; any other choice is still sent, but its result is
		 // dropped.
		 if(user_choise.equalsIgnoreCase("accept")){
			 Log.d("INCOMING", "onPostExecute accept");
			 if(result.equalsIgnoreCase("0")){
				activity.start_Incoming_call(accept_result);
			}
			if(result.equalsIgnoreCase("-1")){ //manca connessione al server
				activity.onError(-1);
			}
			Log.d("INCOMING_ERROR", "onPostExecute accept -1");
			if(result.equalsIgnoreCase("-2")){ 
				activity.onError(-2);
			}
			Log.d("INCOMING_ERROR", "onPostExecute accept-2");
		}
		
        
	}
	
	 private String send(){
		 Log.d("INCOMING", "send: "+mode);
	 		Gson gson = new Gson();
	 		RestClient client = new RestClient(syncConnPref+"accept_incoming_call.json", 80000);
	 		client.AddParam("cookie", cookie);
	 		client.AddParam("user_choise",user_choise);
	 		client.AddParam("mode", mode);
	 		client.AddParam("devToken", Settings.Secure.getString(activity.getContext().getContentResolver(),Settings.Secure.ANDROID_ID));
	 		
	 		try {
	 			client.Execute(RestClient.RequestMethod.POST);
	 		} catch (Exception e) {
	 			Log.d("INCOMING", "ex e");
	 			e.printStackTrace();
	 			return "-1";
	 		}

	 		final String res = client.getResponse();
	 		Log.d("INC", " Attenzione res: "+res);
	 		// A null reply or one containing Problem or html counts as no usable server answer,
	 		// the same as a failed request.
	 		if(res == null || res.contains("Problem") || res.contains("html")){
	 			Log.d("INCOMING", "null or problem");
	 			return "-1";
	 		}
	 	    
	 		try {
	 			accept_result = gson.fromJson(res, AcceptCallResult.class);
	 		} catch (JsonParseException e) {
	 			Log.d("INCOMING", "unreadable reply");
	 			return "-1";
	 		}
	 		// Mapping a missing result to -1 keeps the return non-null, so the equalsIgnoreCase
	 		// calls in onPostExecute always get a string.
	 		if(accept_result == null || accept_result.getResult() == null){
	 			return "-1";
	 		}
	 		return accept_result.getResult();
	 	}


}
