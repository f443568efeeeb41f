/*
 * Fetches the user's data from getData.json and caches the full name in encrypted preferences
 * under pref_user_name. doInBackground keeps the preferences object for getData and onPostExecute
 * to reuse. Nothing is returned to the activity.
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.client.talnovex.TalnovexBaseActivity;
import com.client.talnovex.json.UserDataToConfirm;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.zenlarix.restmobile.RestClient;

public class GetNameAndSurname extends AsyncTask<Object, Void, String> {
	public static final String ERROR = "-1";
	private SharedPreferences sharedPref_server;
	private TalnovexBaseActivity activity;
	private String cookie;
	private UserDataToConfirm datatoConfirmed;
	private SharedPreferences preferences;
	private String syncConnPref;
	
	public GetNameAndSurname(){
	}
	
	@Override
	protected String doInBackground(Object... params) {
		activity =(TalnovexBaseActivity) params[0];
		preferences = new SharedPreferencesManagerImpl(activity.getApplicationContext()).getEncryptedSharedPreferences();
		cookie = preferences.getString("COOKIE", null);
		return getData();
	}

	@Override
	protected void onPostExecute(final String result) {
		// The name is written whenever a reply starting with "{" was parsed, regardless of the
		// result code. For name X and surname Y, the stored value is "X Y". commit writes
		// synchronously on the UI thread.
		if(datatoConfirmed!=null){
			preferences.edit().putString("pref_user_name", datatoConfirmed.getName()+" "+datatoConfirmed.getSurname()).commit();
		}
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
			// A reply that doesn't start with "{" leaves datatoConfirmed null, which skips the
			// write in onPostExecute.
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
