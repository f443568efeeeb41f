/*
 * Logs the user into the web service with an account derived from a locally kept random
 * identifier. On create it enables StartActivityStandardTim and disables StartActivityStandard,
 * then logs in with saved credentials if present, else rebuilds them from a saved identifier, else
 * generates a new identifier. The email is the identifier plus a fixed domain, and the password is
 * the SHA-256 hex of a prefixed identifier. After login, saveCred stores the credentials and the
 * identifier so later launches take an earlier branch.
 */
package com.client.talnovex;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class ImeiLogin extends LoginAbstract {

	private static final String TAG = "IMEI_LGOING";
	private String imei = "";
	private String email = "";
	private String password = "";
	private static final String TYPELOGIN = "ImeiSpecial";
	private SharedPreferences preferences ;
	private void initFirstTime() {

		// Masking with Long.MAX_VALUE clears the sign bit, so the value is in 0..Long.MAX_VALUE
		// and the string never starts with a minus sign; for example -5 becomes
		// 9223372036854775803.
		imei = (new SecureRandom().nextLong() & Long.MAX_VALUE) + "";
		email = imei + "@imei-login.example";
		password = to_sha256("com.client.talnovex." + imei);

		performLogin(email, password);

	}

	/**
	 * Relies on imei having been set by tryInitSavedImei; the same derivation as initFirstTime
	 * means one identifier always yields the same email and password.
	 */
	private void fromSavedImei() {

		email = imei + "@imei-login.example";
		password = to_sha256("com.client.talnovex." + imei);

		performLogin(email, password);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_wait);
		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		ComponentName c = new ComponentName(getApplicationContext(), StartActivityStandard.class);
		ComponentName t = new ComponentName(getApplicationContext(), StartActivityStandardTim.class);
		PackageManager manager = getApplicationContext().getPackageManager();
		// DONT_KILL_APP lets the component switch take effect without stopping the running
		// process; saveCred repeats the same switch.
		manager.setComponentEnabledSetting(t, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		manager.setComponentEnabledSetting(c, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		// Order matters: full saved credentials win over a bare saved identifier, and a new
		// identifier is created only when neither is stored.
		if (try_init_user_and_password()) {
			Log.d(TAG, "ho gia email e passowrd vado diretto: " + email);
			performLogin(email, password);
		} else if (tryInitSavedImei()) {
			Log.d(TAG, "ho l'imei salvato: " + imei);
			fromSavedImei();
		} else {
			initFirstTime();
		}

	}

	
	public void performLogin(String username,String password) {

		// Stays false when the intent has no extras or lacks the key, so the web-service login
		// then reports the policy as not accepted.
		boolean privacyPolicy = false;
		Bundle bundle = getIntent().getExtras();

		if (bundle != null && bundle.containsKey("privacy_policy_accepted")) {

			privacyPolicy = bundle.getBoolean("privacy_policy_accepted");
		}

		CircleProgressbar mCustomProgressbar = (CircleProgressbar) findViewById(R.id.circularProgressbar);
		mCustomProgressbar.setForegroundProgressColor(getResources()
				.getColor(R.color.blue_talnovex));
		mCustomProgressbar.setBackgroundProgressWidth(15);
		mCustomProgressbar.setForegroundProgressWidth(20);
		mCustomProgressbar.setRoundedCorner(true);
		mCustomProgressbar.setClockwise(false);
		mCustomProgressbar.setProgressWithAnimation(100, 6000);
		
		
		Log.d("PRIVACY_POLICY", "HO CHE : " + privacyPolicy);
		login_on_Ws(username, password, TYPELOGIN, privacyPolicy);
	}
		
	@Override
	protected void onResume() {
		super.onResume();

		initSuperclass(this);

	}

	public void saveCred(String user, String password) {
		Log.d(TAG, "SALVO user: " + user + " imei: "
				+ imei);
		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
					
					preferences
							.edit()
							.putBoolean("s_remeber", true)
							.putString("s_typelogin", TYPELOGIN)
							.putString("s_username", user)
							.putString("s_password", password)
							.putString("s_google_token", "")
							.putString("s_imei", imei)
							.commit();
					
					ComponentName c = new ComponentName(getApplicationContext(), StartActivityStandard.class);
					ComponentName t = new ComponentName(getApplicationContext(), StartActivityStandardTim.class);
					PackageManager manager = getApplicationContext().getPackageManager();
					manager.setComponentEnabledSetting(t, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
					manager.setComponentEnabledSetting(c, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}

	private boolean tryInitSavedImei() {

		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
					
					String imei_cripted = preferences.getString("s_imei",
							"none");

					// The "none" default marks a missing key; the case-insensitive check also
					// treats a stored "NONE" as missing.
					if (!imei_cripted.equalsIgnoreCase("none")) {
						imei = imei_cripted;
						return true;
					} else {
						return false;
					}
				

	}

	private boolean try_init_user_and_password()  {

		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
					
					boolean saveCred = preferences.getBoolean("s_remeber", false);
					String typeLogin = preferences.getString("s_typelogin",	"none");
					Log.d("dai", saveCred + " " + typeLogin);
					// Both conditions are needed: the remember flag alone is not enough if the
					// stored login type belongs to another login method.
					if (saveCred
							&& typeLogin
									.equalsIgnoreCase(TYPELOGIN)) {

						email = preferences.getString("s_username",
								"");
						password = preferences.getString("s_password",
								"");
						imei = preferences.getString(
								"s_imei", "none");

						return true;
					} else {
						return false;
					}
				

	}

	private String to_sha256(String a) {

		try {

			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(a.getBytes("UTF-8"));
			StringBuffer hexString = new StringBuffer();

			for (int i = 0; i < hash.length; i++) {
				// Masking with 0xff stops negative bytes from sign-extending, and single digits
				// get a leading zero, so byte 0x0a becomes "0a" and the result is always 64
				// lowercase hex characters.
				String hex = Integer.toHexString(0xff & hash[i]);
				if (hex.length() == 1)
					hexString.append('0');
				hexString.append(hex);
			}
			return hexString.toString();

		} catch (Exception ex) {

			// The checked exceptions from getInstance and getBytes are rethrown unchecked, so a
			// failure aborts the login instead of returning a value.
			throw new RuntimeException(ex);
		}
	}

}
