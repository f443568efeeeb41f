/*
 * Loads the account data the user must confirm from getData.json and gives it to
 * AccountConfirmData. doInBackground reads the cookie from encrypted preferences and keeps the
 * preferences object. getData then uses that object for the server address, so it depends on
 * doInBackground running first.
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.client.talnovex.AccountConfirmData;
import com.client.talnovex.json.UserDataToConfirm;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.zenlarix.restmobile.RestClient;

public class GetDataToConfirm extends AsyncTask<Object, Void, String> {
	public static final String ERROR = "-1";
	private SharedPreferences sharedPref_server;
	private AccountConfirmData account_activity;
	private String cookie;
	private UserDataToConfirm datatoConfirmed;
	private SharedPreferences preferences;
	private String syncConnPref;
	
	public GetDataToConfirm(){
	}
	
	@Override
	protected String doInBackground(Object... params) {
		account_activity =(AccountConfirmData) params[0];
		preferences = new SharedPreferencesManagerImpl(account_activity.getApplicationContext()).getEncryptedSharedPreferences();
		cookie = preferences.getString("COOKIE", null);
		return getData();
	}

	@Override
	protected void onPostExecute(final String result) {
		// The result code is ignored. The screen gets datatoConfirmed, which stays null when the
		// reply is null or doesn't start with "{".
		account_activity.setData(datatoConfirmed);
	}
	
	private String getData(){
		String result=null;
		syncConnPref =  preferences.getString("pref_server_address", "");
		RestClient rc= new RestClient(syncConnPref + "getData.json", 15000);
		rc.AddParam("cookie", cookie);
		try {
			rc.Execute(RestClient.RequestMethod.POST);
		} catch (Exception e1) {
			rc.getErrorMessage();
			e1.printStackTrace();
		}
		result=rc.getResponse();
		if(result==null){
			result=ERROR;
		}else{
			// Only a reply starting with "{" is parsed, and its result field becomes the returned
			// code.
			if(result.startsWith("{")){
				Gson g=new Gson();
				datatoConfirmed=g.fromJson(result, UserDataToConfirm.class);
				result= datatoConfirmed.getResult();
			}else{
				result=ERROR;
			}
		}
		return result;
		
	}

}
