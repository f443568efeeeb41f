/*
 * Stores one ForBusinessFieldUserData as Gson JSON under its own preference key and reads it back
 * the same way; a later update replaces the earlier value.
 */
package com.client.talnovex.user_data;

import com.client.talnovex.TalnovexBaseActivity;
import com.google.gson.Gson;

public class ForBusinessFieldUserDataShManager {
	
public static final String FBF_USER_DATA_PREF="fbf_logged_user_data_pref";
	
	public static void updateForBusinessFieldUserDataSh(ForBusinessFieldUserData logged_user_data,TalnovexBaseActivity aa){

		Gson gson=new Gson();
		System.out.println(gson.toJson(logged_user_data));
		aa.writeAStringSharedPreferences(FBF_USER_DATA_PREF, gson.toJson(logged_user_data));
		
	}
	
	public static ForBusinessFieldUserData loadForBusinessFieldUserDataFromSh(TalnovexBaseActivity aa){
		Gson gson=new Gson();
		// Returns null when the stored text is empty, so callers must check for it.
		return gson.fromJson(aa.readAStringStringSharedPreferences(FBF_USER_DATA_PREF, ""), ForBusinessFieldUserData.class);
	}

}
