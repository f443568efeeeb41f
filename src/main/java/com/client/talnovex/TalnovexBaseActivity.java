package com.client.talnovex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.connection.LogoutConnection;
import com.client.talnovex.connection.OneSignalSender;
import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.user_data.LoggedUserDataShManager;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;

import java.util.Locale;

/**
 * Base of the app's activities: page title font, language, user level and country, and the
 * encrypted preferences helpers that the screens and the managers share.
 */
public class TalnovexBaseActivity extends AppCompatActivity {

	protected Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tf = Typeface.createFromAsset(getAssets(), "fonts/BebasNeue.ttf");
	}

	private SharedPreferences prefs() {
		return new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
	}

	/** LOCALE **/
	public String getLanguage() {
		setLanguage();
		return CommonUtilities.language;
	}

	public void setLanguage() {
		if (CommonUtilities.language == "") {
			String locale = Locale.getDefault().toString();
			if (locale.length() >= 5 && CommonUtilities.supported_language_contains(locale.subSequence(0, 5).toString())) {
				CommonUtilities.language = locale.subSequence(0, 5).toString();
			} else if (CommonUtilities.BASE_LANGUAGE.containsKey(Locale.getDefault().getLanguage())) {
				CommonUtilities.language = CommonUtilities.BASE_LANGUAGE.get(Locale.getDefault().getLanguage());
			} else {
				CommonUtilities.language = "en_US";
			}
		}
	}

	public boolean isNormalUser() {
		return prefs().getString("s_user_level", "1").equals("1");
	}

	/** The country of the logged user; null, "" or "_" give "IT". */
	public String getCountryUser() {
		LoggedUserData user = new Gson().fromJson(
				readAStringStringSharedPreferences(LoggedUserDataShManager.LOGGED_USER_DATA_PREF, ""), LoggedUserData.class);
		String countryCode = user == null ? null : user.getCountry();
		if (countryCode != null && !countryCode.equalsIgnoreCase("") && !countryCode.equalsIgnoreCase("_")) {
			return countryCode;
		}
		return "IT";
	}

	public String readAStringStringSharedPreferences(String key, String defaultValue) {
		return prefs().getString(key, defaultValue);
	}

	public boolean readABooleanStringSharedPreferences(String key) {
		return prefs().getBoolean(key, false);
	}

	public void writeAStringSharedPreferences(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public void writeABooleanSharedPreferences(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static String readBnlPinPreferences(Context context) {
		return new SharedPreferencesManagerImpl(context).getEncryptedSharedPreferences().getString("pref_user_bnl_pin", "");
	}

	public static void writeBnlPinPreferences(String pin, Context context) {
		new SharedPreferencesManagerImpl(context).getEncryptedSharedPreferences().edit().putString("pref_user_bnl_pin", pin).commit();
	}

	/** Logs out as the home screen's menu does, and forgets the Google account too. */
	public void logOutAndRevokeAccess() {
		SharedPreferences preferences = prefs();
		new OneSignalSender().logout(getApplicationContext());
		String refreshToken = preferences.getString("s_refreshToken", "");
		preferences.edit()
				.putBoolean("s_remeber", false)
				.putString("s_username", null)
				.putString("s_password", null)
				.putString("s_refreshToken", null)
				.putString("s_google_token", "")
				.putString("s_facebook_token", "")
				.putString("s_google_email", null)
				.putString("s_typelogin", "none")
				.putString(LoggedUserDataShManager.LOGGED_USER_DATA_PREF, "")
				.commit();
		try {
			FacebookNativev4.Logout(getApplicationContext());
		} catch (Exception e) {
		}
		new LogoutConnection().execute(getApplicationContext(), refreshToken);
		finish();
		Intent intent = new Intent(getApplicationContext(), StartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
