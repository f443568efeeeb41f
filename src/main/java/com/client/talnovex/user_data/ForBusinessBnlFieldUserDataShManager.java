/*
 * Saves one ForBusinessBnlFieldUserData as Gson JSON text under a single preference key and reads
 * it back through the given activity's preference helpers; each update replaces the earlier entry.
 */
package com.client.talnovex.user_data;

import com.client.talnovex.TalnovexBaseActivity;
import com.google.gson.Gson;

public class ForBusinessBnlFieldUserDataShManager {
	
public static final String FBF_BNL_USER_DATA_PREF="fbf_bnl_logged_user_data_pref";
	
	public static void updateForBusinessBnlFieldUserDataSh(ForBusinessBnlFieldUserData logged_user_data,TalnovexBaseActivity aa){

		Gson gson=new Gson();
		System.out.println(gson.toJson(logged_user_data));
		aa.writeAStringSharedPreferences(FBF_BNL_USER_DATA_PREF, gson.toJson(logged_user_data));
		
	}
	
	public static ForBusinessBnlFieldUserData loadForBusinessBnlFieldUserDataFromSh(TalnovexBaseActivity aa){
		Gson gson=new Gson();
		// Gson returns null for empty text, so when the stored text is empty this returns null.
		return gson.fromJson(aa.readAStringStringSharedPreferences(FBF_BNL_USER_DATA_PREF, ""), ForBusinessBnlFieldUserData.class);
	}

}
