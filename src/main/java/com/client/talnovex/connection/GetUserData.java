/*
 * Fetches the account information from getaccountinfo.json and passes its raw JSON text to an
 * AccountSuperclass screen. doInBackground keeps the encrypted preferences for getData, which
 * reads the server address from them and posts the cookie.
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.AccountSuperclass;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.zenlarix.restmobile.RestClient;

public class GetUserData extends AsyncTask<Object, Void, String> {
	public static final String ERROR = "-1";
	public static final String SUCCESS = "0";
	private SharedPreferences sharedPref_server;
	private AccountSuperclass account_activity;
	private String cookie;
	private SharedPreferences preferences;
	private String syncConnPref;
	
	public GetUserData(){
	}
	
	@Override
	protected String doInBackground(Object... params) {
		account_activity =(AccountSuperclass) params[0];
		preferences = new SharedPreferencesManagerImpl(account_activity.getApplicationContext()).getEncryptedSharedPreferences();
		cookie = preferences.getString("COOKIE", null);
		return getData();
	}

	@Override
	protected void onPostExecute(final String result) {
		// Both branches call setData, so the screen always gets either the JSON text or "-1" and
		// must check for "-1" itself.
		if(!result.equalsIgnoreCase(ERROR)){
			account_activity.setData(result);
		}else{
			account_activity.setData(ERROR);
		}
	}
	
	private String getData(){
		Log.d("TALNOVEX_D", "get data: ");
		String result=null;
		syncConnPref =  preferences.getString("pref_server_address", "");
		RestClient rc= new RestClient(syncConnPref + "getaccountinfo.json", 15000);
		rc.AddParam("cookie", cookie);
		try {
			rc.Execute(RestClient.RequestMethod.POST);
		} catch (Exception e1) {
			rc.getErrorMessage();
			e1.printStackTrace();
		}
		result=rc.getResponse();
		Log.d("TALNOVEX_D", "result: "+result);
		if(result==null){
			result=ERROR;
		}else{
			// The reply is not parsed here, and a leading "{" is the only check. For example, an
			// HTML error page becomes "-1".
			if(result.startsWith("{")){
				//ok result=result
			}else{
				result=ERROR;
			}
		}
		return result;
		
	}

}
