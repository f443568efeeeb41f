package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.client.talnovex.LoginAbstract;
import com.client.talnovex.json.ParseLoginCookie;
import com.client.talnovex.util.Encoding;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenlarix.restmobile.RestClient;

import java.util.Locale;

/**
 * Logs in on login.json, with a password (sent as its SHA-256, as signUp.json takes it) or with a
 * refresh token. Arguments: activity, user name, password or null, login type, privacy policy
 * accepted, refresh token or null. The activity gets the result code and the parsed answer.
 */
public class LoginConnection extends AsyncTask<Object, Void, String> {

	private LoginAbstract login_activity;
	private String username, password, type, refreshToken;
	private boolean privacyAccepted;
	private String syncConnPref;
	private ParseLoginCookie loginCookie;

	@Override
	protected String doInBackground(Object... arg0) {
		login_activity = (LoginAbstract) arg0[0];
		username = (String) arg0[1];
		password = (String) arg0[2];
		type = (String) arg0[3];
		privacyAccepted = arg0[4] != null && (Boolean) arg0[4];
		refreshToken = (String) arg0[5];
		SharedPreferences preferences = new SharedPreferencesManagerImpl(login_activity.getBaseContext())
				.getEncryptedSharedPreferences();
		syncConnPref = preferences.getString("pref_server_address", "");
		return login_connection();
	}

	@Override
	protected void onPostExecute(String result) {
		login_activity.onLoginDone(result, loginCookie);
	}

	private String login_connection() {
		RestClient restClient = new RestClient(syncConnPref + "login.json", 15000);
		restClient.AddParam("username", username);
		if (password != null) {
			restClient.AddParam("password", Encoding.to_sha256(password));
		}
		if (refreshToken != null) {
			restClient.AddParam("refresh_token", refreshToken);
		}
		restClient.AddParam("typeLogin", type);
		restClient.AddParam("privacy_policy_accepted", Boolean.toString(privacyAccepted));

		try {
			PackageInfo packageInfo = login_activity.getPackageManager().getPackageInfo(login_activity.getPackageName(), 0);
			restClient.AddParam("apk_version", packageInfo.versionName.substring(0, 3));
			restClient.AddParam("extended_apk_version", packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		restClient.AddParam("os", "android ");
		restClient.AddParam("os_version", Build.VERSION.RELEASE);
		restClient.AddParam("phone_model", LoginConnectionSetNewPassword.getDeviceName());
		restClient.AddParam("locale", Locale.getDefault().toString());
		restClient.AddParam("devToken", Settings.Secure.getString(login_activity.getContentResolver(),
				Settings.Secure.ANDROID_ID));
		restClient.AddParam("uuidDevToken", Encoding.to_sha256(Encoding.getUniqueID(login_activity)));

		try {
			restClient.Execute(RestClient.RequestMethod.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String response = restClient.getResponse();
		loginCookie = null;
		if (response != null && !response.contains("Problem") && !response.contains("html")) {
			Log.d("Login_res", "res length: " + response.length());
			try {
				loginCookie = new Gson().fromJson(response, ParseLoginCookie.class);
			} catch (JsonParseException e) {
				loginCookie = null;
			}
			if (loginCookie != null) {
				return Integer.toString(loginCookie.getResult());
			}
		}
		return "-5";
	}
}
