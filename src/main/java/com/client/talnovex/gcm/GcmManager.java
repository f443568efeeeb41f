/*
 * Obtains a Google Cloud Messaging registration id on a background task and posts it to the server
 * address kept in encrypted preferences, together with the stored cookie and two device
 * identifiers. getRegId starts the AsyncTask. Its doInBackground creates the GoogleCloudMessaging
 * instance on first use, registers, and then calls sendRegIdToServer, which builds the POST,
 * parses the JSON reply and returns success as a boolean that is only logged. The results are kept
 * in the instance fields regid, syncConnPref and cookie, and these are written from the background
 * thread.
 */
package com.client.talnovex.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.client.talnovex.json.ConfirmCountryResult;
import com.client.talnovex.util.Encoding;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.zenlarix.restmobile.RestClient;

import java.io.IOException;

public class GcmManager {
    private String PROJECT_NUMBER ="YOUR_GCM_PROJECT_NUMBER";
    private GoogleCloudMessaging gcm;

    private String regid;

	private Context context;
	private String syncConnPref;
	private String cookie;
	public GcmManager(Context context){
		this.context = context;
	}

	/**
	 * Returns at once while the registration runs asynchronously, so its outcome is visible only
	 * in the log and the caller has no result to wait on.
	 */
	public void getRegId() {
	    //Creamos la AsyncTask para conseguir el RegId
	    new AsyncTask<Void, Void, String>() {
	        @Override
	        protected String doInBackground(Void... nothing) {
	        	Log.d("ANDROID_GCM", "parte doInBackground");
	            String msg = "";
	            try {
	                if (gcm == null) {
	                    gcm = GoogleCloudMessaging.getInstance(context.getApplicationContext());
	                }
	                // A blocking network call, which is why it sits in doInBackground; an
	                // IOException here skips the upload entirely and becomes the returned message.
	                regid = gcm.register(PROJECT_NUMBER);
	                Log.d("ANDROID_GCM", regid);
	                boolean isok = sendRegIdToServer();
	                if(isok){
	                	 Log.d("ANDROID_GCM", "regid inviato correttamente al server ");
	                }else{
	                	 Log.d("ANDROID_GCM", "regid NON inviato");
	                }
	            } catch (IOException ex) {
	                msg = "Error :" + ex.getMessage();
	                Log.d("GCM",msg);
	            }
	            // Holds an empty string on success, or "Error :" plus the exception message on
	            // failure.
	            return msg;
	        }

	        private boolean sendRegIdToServer() {
	        	
				// prendo le sha per il cookie
	    		SharedPreferencesManagerImpl sharedPreferencesManagerImpl = new SharedPreferencesManagerImpl(context.getApplicationContext());
	    		SharedPreferences spEncrypted = sharedPreferencesManagerImpl.getEncryptedSharedPreferences();
	    		syncConnPref =  spEncrypted.getString("pref_server_address", "");
	    		cookie = spEncrypted.getString("COOKIE", null);
	    		
				// The stored address is used as a prefix with no separator added, so it must end
				// with a slash; with the empty default the URL is only the bare path.
				String request_url = syncConnPref + "sendGcmRegistrationId.json";
				int time_secondi = 15;
				// The timeout is given in milliseconds: 15 * 1000 = 15000.
				RestClient restClient = new RestClient(request_url,time_secondi*1000);
				restClient.AddParam("regid", regid);
				restClient.AddParam("cookie", cookie);
				String allId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				 
				 restClient.AddParam("uuidDevToken", Encoding.to_sha256(Encoding.getUniqueID(context)));
				 restClient.AddParam("devToken",allId);
				try {
					restClient.Execute(RestClient.RequestMethod.POST);
				} catch (Exception e) {
					restClient.getErrorMessage();
					e.printStackTrace();
				}
				String  response = restClient.getResponse();
				// Execute failures above are only printed, so a missing response is the only
				// failure that reaches this check.
				if(response==null){
					return false;
				}
				try {
			
					Gson gson = new Gson();
					ConfirmCountryResult confirmCountryResult = gson.fromJson(response, ConfirmCountryResult.class);
					
					// Success means the result string ends with the digit 0, so "0" and "10" both
					// count; a null result throws and is caught below as a failure.
					return  confirmCountryResult.getResult().endsWith("0");
					
				} catch (Exception e) {
					
					Log.d("GCM", "regid NON inviato causa ex: "+e);
					return false;
				}
			}
	    }.execute(null, null, null);
	}
}
