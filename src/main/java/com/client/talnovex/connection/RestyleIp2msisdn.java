/*
 * Asks ip2msisdn.json, sending only the session cookie, to verify the user's phone number. On
 * success it refreshes the credit and shows a toast. doInBackground takes the cookie and the
 * activity, reads the server address and runs getIp2msisdn, which returns "0" or "-1". On "0",
 * onPostExecute starts a credit refresh and shows the verified message; otherwise it shows the
 * generic error toast.
 */
package com.client.talnovex.connection;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.client.talnovex.R;
import com.client.talnovex.json.CarrierBilling;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenlarix.restmobile.RestClient;

public class RestyleIp2msisdn extends AsyncTask<Object, Void, String> {
	private Activity activity_caller;
	private CarrierBilling parse_carrier_billing;
	private SharedPreferences sharedPref_server;
	private String cookie;
	private String syncConnPref;

	@Override
	protected String doInBackground(Object... params) {

		// params must be, in order, the cookie and the calling activity.
		cookie = (String) params[0];
		activity_caller = (Activity) params[1];
		
		SharedPreferencesManagerImpl sp = new SharedPreferencesManagerImpl(activity_caller.getBaseContext());
		SharedPreferences preferences = sp.getEncryptedSharedPreferences();
		syncConnPref = preferences.getString("pref_server_address", "");
		String result = getIp2msisdn();
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals("0")) {
			
			//update the credit, now the numer is verified
			new RestyleGetCreditInfo(cookie, activity_caller, 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			Toast.makeText(activity_caller, activity_caller.getString(R.string.tim_number_verified_message), Toast.LENGTH_LONG).show();
		} 
		else {
			Toast.makeText(activity_caller, activity_caller.getString(R.string.error_generic), Toast.LENGTH_LONG).show();
		}
	}

	private String getIp2msisdn() {
		Gson gson = new Gson();

		String server = syncConnPref + "ip2msisdn.json";

		RestClient client = null;
		final int timeout = 80000; // milliseconds

		client = new RestClient(server, timeout);

		// Add the params
		client.AddParam("cookie", cookie);

		try {
			RestClient.RequestMethod rm = RestClient.RequestMethod.POST;
			client.Execute(rm);

		} catch (Exception e) {
			client.getErrorMessage();
			e.printStackTrace();
		}

		String response = client.getResponse();
		// Besides the checks shared with the other tasks, any reply containing ":-" (a negative
		// number right after a colon) also counts as failure.
		if (response == null || response.contains("Problem") || response.contains(":-")  || response.equalsIgnoreCase("-1") || response.equalsIgnoreCase("")) {
			return "-1";
		}
		// Besides the filter above only an unreadable reply fails; the parsed content does not
		// change the returned "0".
		try {
			parse_carrier_billing = gson.fromJson(response, CarrierBilling.class);
		} catch (JsonParseException e) {
			return "-1";
		}
		return "0";
	}

}
