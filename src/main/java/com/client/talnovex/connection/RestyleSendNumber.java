/*
 * Posts the cookie and a phone number to sendOtp.json so the server sends a one-time password,
 * then reports back to the caller in one of two ways. doInBackground takes the cookie, the number,
 * the activity and a caller id. sendNumber stores the parsed CarrierBilling in a field and returns
 * "0" only when its result code is "0". onPostExecute does not look at that returned string:
 * caller 0 receives the parsed object, and caller 1 gets a toast chosen from the result code.
 */
package com.client.talnovex.connection;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.client.talnovex.R;
import com.client.talnovex.json.CarrierBilling;
import com.client.talnovex.restyle.SendYourNumberActivity;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenlarix.restmobile.RestClient;

public class RestyleSendNumber extends AsyncTask<Object, Void, String> {

	private Activity activity_caller;
	private CarrierBilling parse_carrier_billing;
	private SharedPreferences sharedPref_server;
	private String syncConnPref;
	private int caller_id;
	private String cookie, number;
	private SharedPreferences preferences;

	private static final int VERIFICATION_ACTIVITY_CODE = 101;

	@Override
	protected String doInBackground(Object... params) {

		cookie = (String) params[0];
		number = (String) params[1];
		activity_caller = (Activity) params[2];
		// The caller id picks the reporting style in onPostExecute; values other than 0 and 1 get
		// no feedback at all.
		caller_id = (Integer) params[3];
		
		SharedPreferencesManagerImpl sp = new SharedPreferencesManagerImpl(
				activity_caller.getBaseContext());
		preferences = sp.getEncryptedSharedPreferences();
		syncConnPref = preferences.getString("pref_server_address", "");
		
		String result = sendNumber();
		
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// SendYourNumberActivity receives null when the request failed, the reply was filtered out
		// or parsing threw, so it must check for that itself.
		if (caller_id == 0)
			((SendYourNumberActivity) activity_caller).onSendResult(parse_carrier_billing);

		else if (caller_id == 1) {

			// Caller 1 maps the server result code to a toast: 0 means the OTP was resent, -1
			// means the number is already used, and anything else, a failed request too, shows
			// the generic error.
			switch (parse_carrier_billing == null ? -3 : Integer.parseInt(parse_carrier_billing.getResult_code())) {
			case 0:
				Toast.makeText(activity_caller,
						activity_caller.getString(R.string.tim_resend_otp_message), Toast.LENGTH_LONG)
						.show();
				break;

			case -1: // NUMBER ALREADY USED
				Toast.makeText(
						activity_caller,
						activity_caller.getString(R.string.tim_error_number_already_used),
						Toast.LENGTH_LONG).show();	
				break;
				
			case -2:
				Toast.makeText(activity_caller,
						activity_caller.getString(R.string.error_generic), Toast.LENGTH_LONG)
						.show();
				break;
				
			case -3:
				Toast.makeText(activity_caller,
						activity_caller.getString(R.string.error_generic), Toast.LENGTH_LONG)
						.show();
				break;

			 default:
				Toast.makeText(activity_caller,
						activity_caller.getString(R.string.error_generic), Toast.LENGTH_LONG)
						.show();
				break;

			}

		}
	}

	private String sendNumber() {

		Gson gson = new Gson();

		String server = syncConnPref + "sendOtp.json";

		RestClient client = null;
		final int timeout = 80000; // milliseconds

		client = new RestClient(server, timeout);

		// Add the params
		client.AddParam("cookie", cookie);
		client.AddParam("msisdn", number); 

		try {
			RestClient.RequestMethod rm = RestClient.RequestMethod.POST;

			client.Execute(rm);

		} catch (Exception e) {
			client.getErrorMessage();
			e.printStackTrace();
		}

		String response = client.getResponse();

		// Replies that contain "Problem", equal "-1" or are empty are rejected before parsing,
		// which leaves parse_carrier_billing null.
		if (response == null || response.contains("Problem") || response.equalsIgnoreCase("-1") || response.equalsIgnoreCase("")) {
			return "-1";
		} else {
			try {
				parse_carrier_billing = gson.fromJson(response,	CarrierBilling.class);
			} catch (JsonParseException e) {
				return "-1";
			}
			// "0" needs both a parsed object and result code "0". A reply with code "-1" parses
			// fine and returns "-1", yet leaves the object set for onPostExecute to read.
			if (parse_carrier_billing != null) {
				if (parse_carrier_billing.getResult_code().equals("0")) {
					return "0";
				}
			}
			return "-1";
		}

	}


}
