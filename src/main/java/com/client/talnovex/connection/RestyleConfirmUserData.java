/*
 * Sends the edited name and surname to confirmAccount.json on a background thread and, when the
 * server answers "0", rewrites the stored logged-user JSON with the new values before telling the
 * calling activity. doInBackground reads the cookie and server base address from encrypted
 * preferences and calls registration_connection, which posts the data and reduces the reply to a
 * result string. onPostExecute runs afterwards on the main thread and relies on the activity, name
 * and surname that doInBackground left in fields.
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.client.talnovex.json.ConfirmAccountResult;
import com.client.talnovex.restyle.ModifyNameAndSurnameActivity;
import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenlarix.restmobile.RestClient;

public class RestyleConfirmUserData extends AsyncTask<Object, Void, String> {

	private ModifyNameAndSurnameActivity account_activity;
	public static final String LOGGED_USER_DATA_PREF = "logged_user_data_pref";
	private String syncConnPref;
	private static final String SUCCES_CODE="0",ERROR_GENERIC = "-1";
	private static final String SURNAME = "surname";
	private static final String NAME = "name";
	private String cookie, name, surname;

	public RestyleConfirmUserData() {
		super();
	}

	@Override
	protected String doInBackground(Object... params) {

		// params must be, in order, the ModifyNameAndSurnameActivity, the name and the surname;
		// they are kept in fields because onPostExecute needs them later.
		account_activity = (ModifyNameAndSurnameActivity) params[0];
		
		name = (String) params[1];
		surname = (String) params[2];
		
		SharedPreferencesManagerImpl sp = new SharedPreferencesManagerImpl(account_activity.getApplicationContext());
		SharedPreferences preferences = sp.getEncryptedSharedPreferences();
		cookie = preferences.getString("COOKIE", null);
		// With no stored address the default is empty, so the request URL is just
		// "confirmAccount.json".
		syncConnPref = preferences.getString("pref_server_address", "");
		String result = registration_connection();
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Only "0" and "-1", compared ignoring case, lead to a callback; any other result code the
		// server sends produces no onPostSend call.
		if (result.equalsIgnoreCase(SUCCES_CODE)) {

			// first of all read the logged_user_data_pref and extract the
			// correct informations
			Gson g = new Gson();
			// The whole stored user object is read back, changed and written again, so every field
			// other than name and surname keeps its saved value.
			LoggedUserData user = g.fromJson(
					readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF, ""),
					LoggedUserData.class);

			// put the values in the object
			user.setName(name);
			user.setSurname(surname);

			SharedPreferencesManagerImpl sp = new SharedPreferencesManagerImpl(
					account_activity);
			SharedPreferences shared_prefs = sp.getEncryptedSharedPreferences();

			SharedPreferences.Editor editor = shared_prefs.edit();

			String json_user = g.toJson(user);
			editor.putString(LOGGED_USER_DATA_PREF, json_user);
			// commit writes synchronously, so the saved user already holds the new names when
			// onPostSend(true) runs.
			editor.commit();

			account_activity.onPostSend(true);

		}

		if (result.equalsIgnoreCase(ERROR_GENERIC)) {
			// show error
			account_activity.onPostSend(false);
		}

	}

	/** Reads a string from the encrypted shared preferences **/
	public String readAStringStringSharedPreferences(String key, String fallback_value) {

		SharedPreferencesManagerImpl sp = new SharedPreferencesManagerImpl(account_activity);
		SharedPreferences shared_prefs = sp.getEncryptedSharedPreferences();

		String i = shared_prefs.getString(key, fallback_value);
		return i;
	}

	private String registration_connection() {

		String url = syncConnPref + "confirmAccount.json";
		RestClient client = new RestClient(url, 15000);

		// Add the params
		client.AddParam(NAME, name);
		client.AddParam(SURNAME, surname);
		client.AddParam("cookie", cookie);

		try {
			RestClient.RequestMethod rm = RestClient.RequestMethod.POST;
			client.Execute(rm);

		} catch (Exception e) {
			client.getErrorMessage();
			e.printStackTrace();
		}

		String response = client.getResponse();
		// A null or empty response, which is also what follows an exception in Execute, maps to "-1".
		// Otherwise the server's result field is returned unchanged.
		if (response == null) {
			return ERROR_GENERIC;
		}
		Gson g = new Gson();
		ConfirmAccountResult parse_confirm_account;
		try {
			parse_confirm_account = g.fromJson(response, ConfirmAccountResult.class);
		} catch (JsonParseException e) {
			return ERROR_GENERIC;
		}

		if (parse_confirm_account == null || parse_confirm_account.getResult() == null) {
			return ERROR_GENERIC;
		}
		return parse_confirm_account.getResult();
	}

}
