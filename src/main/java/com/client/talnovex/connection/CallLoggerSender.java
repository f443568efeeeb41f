/*
 * Sends one call's feedback to the server's feedback.json endpoint in the background.
 * doInBackground takes the CallLogger as its only parameter and uses its context to read the
 * server address from encrypted preferences. sendData then posts the rating, username, comment,
 * call duration, repeat counters and location. Failures are only printed, and the empty return and
 * empty onPostExecute leave the caller unaware of the outcome.
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.util.CallLogger;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.client.talnovex.util.Utilities;
import com.zenlarix.restmobile.RestClient;

public class CallLoggerSender extends AsyncTask<Object, Void, String> {
	
	private CallLogger logger;
	private String syncConnPref; 
    private SharedPreferences sharedPref_server;
	
	@Override
	protected String doInBackground(Object... params) {
		
		logger=(CallLogger)params[0];
		SharedPreferencesManagerImpl sharedPreferencesManager = new SharedPreferencesManagerImpl(logger.get_context());
        sharedPref_server = sharedPreferencesManager.getEncryptedSharedPreferences();
        syncConnPref = sharedPref_server.getString("pref_server_address", "");
			
		return sendData();
	}
	
	private String sendData(){
		// Duration is getEnd_call minus getInt_call, e.g. 5000 and 2000 send time=3000.
		long time_elapsed = logger.getEnd_call() - logger.getInt_call();
 		RestClient client = new RestClient(syncConnPref+"feedback.json", 15000);
 		String stars = logger.getRating();
 		// A missing or empty rating is sent as -1, so stars is never blank.
 		if(stars == null || stars.equalsIgnoreCase("")) stars = "-1";
 		Log.d("EDDAI", "stars= "+stars);
 		Log.d("EDDAI", "user= "+Utilities.username);
 		client.AddParam("stars", stars ); 
 		client.AddParam("username",Utilities.username);
 		client.AddParam("note",logger.getComment());
 		client.AddParam("time", String.valueOf(time_elapsed));
 		client.AddParam("nr", String.valueOf(logger.getCount_repeat_app()));
 		client.AddParam( "nrp",  String.valueOf(logger.getCount_repeat_click()));
 		client.AddParam( "lat",  String.valueOf(logger.getLat()));
 		client.AddParam( "lon",  String.valueOf(logger.getLon()));
 		client.AddParam( "rip",  String.valueOf(logger.getCount_repeat_nonR()));
 		
 		try {
 			client.Execute(RestClient.RequestMethod.POST);
 		} catch (Exception e) {
 			client.getErrorMessage();
 			e.printStackTrace();
 		}
 		
 		client.getResponse();
 		return "";
 	}
	
	@Override
	protected void onPostExecute(final String result) {
		
		
	}
}
