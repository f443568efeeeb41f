/*
 * Submits the OTP the user typed, together with the cookie, number and transaction id, to
 * checkOtp.json and hands the parsed CarrierBilling to SendOtpActivity. sendOtpCode fills the
 * parse_carrier_billing field and returns "0" or "-1". onPostExecute passes the field on whatever
 * that string says, so the activity has to read the result code itself.
 */
package com.client.talnovex.connection;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.client.talnovex.json.CarrierBilling;
import com.client.talnovex.restyle.SendOtpActivity;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenlarix.restmobile.RestClient;

public class RestyleSendOtp extends AsyncTask<Object, Void, String> {

	private Activity activity_caller;
	private CarrierBilling parse_carrier_billing;
	private SharedPreferences sharedPref_server;
	private String syncConnPref;
	private String cookie, number, otp_password, tx_id;

	private static final int VERIFICATION_ACTIVITY_CODE = 101;

	@Override
	protected String doInBackground(Object... params) {

		cookie = (String) params[0];
		number = (String) params[1];
		otp_password = (String) params[2];
		tx_id = (String) params[3];
		// params order is cookie, number, OTP, tx_id, then the activity; the activity comes last
		// here, unlike in RestyleSendNumber.
		activity_caller = (Activity) params[4];
		
		SharedPreferencesManagerImpl sp = new SharedPreferencesManagerImpl(activity_caller.getBaseContext());
		SharedPreferences preferences = sp.getEncryptedSharedPreferences();
		syncConnPref = preferences.getString("pref_server_address", "");
		
		String result = sendOtpCode();
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		((SendOtpActivity) activity_caller).OnSendResult(parse_carrier_billing);
	}

	private String sendOtpCode() {
		Gson gson = new Gson();

		String server = syncConnPref + "checkOtp.json";

		RestClient client = null;
		final int timeout = 80000; // milliseconds

		client = new RestClient(server, timeout);

		// Add the params
		client.AddParam("cookie", cookie);
		client.AddParam("msisdn", number); 
		client.AddParam("otp_password", otp_password); 
		client.AddParam("tx_id", tx_id); 


		try {
			RestClient.RequestMethod rm = RestClient.RequestMethod.POST;
			client.Execute(rm);

		} catch (Exception e) {
			client.getErrorMessage();
			e.printStackTrace();
		}

		String response = client.getResponse();

		// The same failure filter as in RestyleSendNumber; a rejected reply leaves the field null.
		if (response == null || response.contains("Problem") || response.equalsIgnoreCase("-1") || response.equalsIgnoreCase("")) {
			return "-1";
		} else {
			try {
				parse_carrier_billing = gson.fromJson(response,	CarrierBilling.class);
			} catch (JsonParseException e) {
				return "-1";
			}
			// A parsed reply with a non-"0" code still reaches the activity, which gets the
			// server's own code.
			if (parse_carrier_billing != null) {
				if (parse_carrier_billing.getResult_code().equals("0")) {
					return "0";
				}
			}
			return "-1";

		}

	}

}
