/*
 * Fetches invite links and bonus values from getShareInfo.json and caches them through the
 * activity's writeAStringSharedPreferences. doInBackground reads the cookie and server address
 * from encrypted preferences. send_request parses the reply into the res field and returns "0" or
 * "-1". onPostExecute copies the five values only on "0".
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.client.talnovex.TalnovexBaseActivity;
import com.client.talnovex.json.ShareLinkDataResult;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.zenlarix.restmobile.RestClient;

public class GetShareLinkData extends AsyncTask<Object, Void, String>  {
	/**
	 * Preference keys under which the five share values are stored. They are protected so that
	 * subclasses and classes in this package can read the same keys.
	 */
	protected static final String PREF_USER_SHARE_NORMAL_LINK = "s_user_share_normal_link";
	protected static final String PREF_USER_SHARE_FACEBOOK_LINK = "s_user_share_facebook_link";
	protected static final String PREF_USER_SHARE_REGISTRATION_BONUS_VALUE = "s_user_registration_bonus_value";
	protected static final String PREF_USER_SHARE_TOP_UP_BONUS_VALUE = "s_user_share_top_up_bonus_value";
	protected static final String PREF_USER_SHARE_MAX_BONUS_VALUE = "s_user_share_max_bonus_value";
	
	private String cookie;
	private String syncConnPref;
	private SharedPreferences sharedPref_server;
	private TalnovexBaseActivity context;
	
	/**
	 * Set during send_request and read in onPostExecute. It is non-null whenever the code is "0".
	 */
	ShareLinkDataResult res;
	
	public GetShareLinkData() {}

	@Override
	protected String doInBackground(Object... params) {
		// The only param is a TalnovexBaseActivity, used both to open the preferences and to
		// perform the writes.
		context = (TalnovexBaseActivity) params[0];
		sharedPref_server = new SharedPreferencesManagerImpl(context.getApplicationContext()).getEncryptedSharedPreferences();
		cookie = sharedPref_server.getString("COOKIE", null);
		syncConnPref = sharedPref_server.getString("pref_server_address", "");
		return send_request();
	}
	
	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		if(result.equalsIgnoreCase("0")){
			//writa nelle shared preferences
			context.writeAStringSharedPreferences(PREF_USER_SHARE_NORMAL_LINK, res.getInvite_a_friend_link());
			context.writeAStringSharedPreferences(PREF_USER_SHARE_FACEBOOK_LINK, res.getFacebook_invite_a_friend_link());
			context.writeAStringSharedPreferences(PREF_USER_SHARE_REGISTRATION_BONUS_VALUE, res.getRegistrationBonusValue());
			context.writeAStringSharedPreferences(PREF_USER_SHARE_TOP_UP_BONUS_VALUE, res.getTopUpBonusValue());
			context.writeAStringSharedPreferences(PREF_USER_SHARE_MAX_BONUS_VALUE, res.getMaxBonusValue());
		}
	}
	
	private String send_request(){
		String result=null;
		RestClient rc= new RestClient(syncConnPref + "getShareInfo.json", 15000);
		rc.AddParam("cookie", cookie);
		try {
			rc.Execute(RestClient.RequestMethod.POST);
		}catch(Exception e){
			rc.getErrorMessage();
			e.printStackTrace();
		}
		result=rc.getResponse();
		// Unlike the getData tasks there is no "{" check. Any non-null reply that parses to a
		// result is counted as success.
		if(result==null){
			result="-1";
		}else{
			Gson g=new Gson();
			try {
				// A Gson exception is caught and sets res to null. Malformed text therefore yields
				// "-1" instead of ending the task with an exception.
				res=g.fromJson(result, ShareLinkDataResult.class);
			}catch(Exception e){
				e.printStackTrace();
				res=null;
			}
			result = (res==null) ? "-1" : "0";
		}
		return result;
	}


}
