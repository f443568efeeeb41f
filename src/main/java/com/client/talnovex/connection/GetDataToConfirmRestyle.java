/*
 * Runs the same getData.json fetch as for account confirmation, but feeds
 * ModifyNameAndSurnameActivity. The cookie is read through the activity's application context, and
 * the server address is read later in getData through its base context. Each read opens the
 * encrypted preferences anew, so no preferences object is shared between the two steps.
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.client.talnovex.json.UserDataToConfirm;
import com.client.talnovex.restyle.ModifyNameAndSurnameActivity;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.zenlarix.restmobile.RestClient;

public class GetDataToConfirmRestyle extends AsyncTask<Object, Void, String> {
	public static final String ERROR = "-1";
	private SharedPreferences sharedPref_server;
	private ModifyNameAndSurnameActivity account_activity;
	private String cookie;
	private UserDataToConfirm datatoConfirmed;
	private String syncConnPref;
	
	public GetDataToConfirmRestyle(){
	}
	
	@Override
	protected String doInBackground(Object... params) {
		// The only param is the ModifyNameAndSurnameActivity.
		account_activity =(ModifyNameAndSurnameActivity) params[0];
		cookie = new SharedPreferencesManagerImpl(account_activity.getApplicationContext()).getEncryptedSharedPreferences().getString("COOKIE", null);
		return getData();
	}

	@Override
	protected void onPostExecute(final String result) {
		// setData receives the parsed object whatever code came back. It receives null when the
		// reply was missing or didn't start with "{".
		account_activity.setData(datatoConfirmed);
	}
	
	private String getData(){
		String result=null;
		syncConnPref =  new SharedPreferencesManagerImpl(account_activity.getBaseContext()).getEncryptedSharedPreferences().getString("pref_server_address", "");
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
