package com.client.talnovex.connection;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.CCreditInfo;
import com.client.talnovex.Choose_contact_superclass;
import com.client.talnovex.CreditInfo;
import com.client.talnovex.TalnovexBaseActivity;
import com.client.talnovex.json.Credit;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.zenlarix.restmobile.RestClient;

/**
 * Loads the user's available credit and routes it to the screen that asked, chosen by caller.
 */
public class GetCreditInfo extends AsyncTask<Object, Void, String> {

	private SharedPreferences sharedPref_server;
	private SharedPreferences preferences;
	private String syncConnPref;

	private String cookie;
	private int caller;

	private Credit parse_credit;
	private Activity activity_caller;

	public GetCreditInfo() {
	}

	@Override
	protected String doInBackground(Object... params) {
		// Params are the cookie, the activity and caller. Caller 0 needs a
		// Choose_contact_superclass, 1 a CreditInfo or CCreditInfo; the activity must also be a
		// TalnovexBaseActivity.
		cookie = (String) params[0];
		activity_caller = (Activity) params[1];
		caller = (Integer) params[2];
		preferences = new SharedPreferencesManagerImpl(
				((Activity) activity_caller).getBaseContext())
				.getEncryptedSharedPreferences();
		syncConnPref = preferences.getString("pref_server_address",
				"");
		return getCreditInfo();
	}

	@Override
	protected void onPostExecute(final String result) {
		if (result.equalsIgnoreCase("0")) {
			if (caller == 0) {
				((Choose_contact_superclass) activity_caller)
						.showMin(parse_credit);
			}
			if (caller == 1 && activity_caller instanceof CreditInfo) {
				((CreditInfo) activity_caller).buildUI(parse_credit);
			}
			if (caller == 1 && activity_caller instanceof CCreditInfo) {
				CCreditInfo screen = (CCreditInfo) activity_caller;
				screen.showDetails(Float.parseFloat(parse_credit.getFree_min()), Float.parseFloat(parse_credit.getPremium_min()),
						Float.parseFloat(parse_credit.getCredit_avail()), screen.formatting_rates(null));
			}
		} else {
			// On failure caller 0 and CCreditInfo are told; CreditInfo gets no callback.
			if (caller == 0) {
				((Choose_contact_superclass) activity_caller).showErrMin();
			}
			if (caller == 1 && activity_caller instanceof CCreditInfo) {
				((CCreditInfo) activity_caller).error_connection();
			}
		}
	}

	private String getCreditInfo() {
		String result = null;
		Gson gson=new Gson();
		RestClient conn = new RestClient(
				(syncConnPref + "available_credit.json"),
				80000);
		// Sends the first two characters of the language, e.g. "it_IT" becomes "it"; a string
		// shorter than two characters throws.
		String lang = ((TalnovexBaseActivity)activity_caller).getLanguage().substring(0, 2);
		conn.AddParam("cookie", cookie);
		conn.AddParam("language", lang);
		try {
			conn.Execute(RestClient.RequestMethod.POST);
		} catch (Exception e) {
			conn.getErrorMessage();
			e.printStackTrace();
		}
		result = conn.getResponse();
		
		// A null or empty response, "-1", or any text containing "Problem" counts as failure.
		if(result!=null && !result.contains("Problem") && !result.equalsIgnoreCase("-1")&& !result.equalsIgnoreCase(""))
		{
			// A parse error counts as failure, so the success path never gets a null parse_credit
			// from it.
			try{
				parse_credit=gson.fromJson(result, Credit.class);
				Log.d("Credit_value", "ResultRC: " + conn.toString());
			}catch(Exception e){
				return "-1";
			}
			
			return "0";
		
		}else{
			return "-1";
		}
		
	}

}
