/*
 * Writes a LoggedUserData as Gson JSON under one preference key and reads it back the same way; an
 * update overwrites the previous entry.
 */
package com.client.talnovex.user_data;

import android.util.Log;

import com.client.talnovex.TalnovexBaseActivity;
import com.client.talnovex.analytics.AnalyticsManager;
import com.google.gson.Gson;

public class LoggedUserDataShManager {
	private static final  String TAG="IMEI_LGOING";
	
	public static final String LOGGED_USER_DATA_PREF="logged_user_data_pref";
	
	/**
	 * The whole object is replaced each time, and by default Gson leaves null fields out of the
	 * JSON.
	 */
	public static void updateLoggedUserDataSh(LoggedUserData logged_user_data,TalnovexBaseActivity aa){

		Gson gson=new Gson();
		
		Log.d(TAG, "SALVO");
		
		aa.writeAStringSharedPreferences(LOGGED_USER_DATA_PREF, gson.toJson(logged_user_data));
		
		AnalyticsManager am=new AnalyticsManager();
	}
	
	public static LoggedUserData loadLoggeUserDataFromSh(TalnovexBaseActivity aa){
		Gson gson=new Gson();
		// Empty stored text gives null, so callers must check the result.
		return gson.fromJson(aa.readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF, ""), LoggedUserData.class);
	}
}
