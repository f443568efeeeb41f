package com.client.talnovex;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.client.talnovex.util.AsynkGetGoogleToken;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

/**
 * Login screen for the Google account flow. It reuses a stored account e-mail or lets the user
 * pick one, then logs in with a stored refresh token or fetches a new Google token in the
 * background.
 */
public class GoogleNativeLogin extends LoginAbstract {

	/**
	 * onActivityResult tells the account picker and the two recovery flows apart only by these
	 * request codes, so the values must stay distinct.
	 */
	static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;

	private static final String TYPELOGIN = "googleNative";
	private static final String TAG = "PlayHelloActivity";
	/**
	 * Space-separated OAuth2 scopes. Every token request in this class uses this same string.
	 */
	private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";
	private String mEmail;
	private SharedPreferences preferences ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_wait);
		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		
		Log.d("Login_TAG", "GoogleNative + on create");

		CircleProgressbar mCustomProgressbar = (CircleProgressbar) findViewById(R.id.circularProgressbar);
		mCustomProgressbar.setForegroundProgressColor(getResources()
				.getColor(R.color.blue_talnovex));
		mCustomProgressbar.setBackgroundProgressWidth(15);
		mCustomProgressbar.setForegroundProgressWidth(20);
		mCustomProgressbar.setRoundedCorner(true);
		mCustomProgressbar.setClockwise(false);
		mCustomProgressbar.setProgressWithAnimation(100, 6000);
		
		

		

			// saveCred writes this e-mail after an account was picked. Without it the user must
			// choose an account before any token can be requested.
			mEmail = preferences.getString("s_google_email", null);

			if (mEmail == null) {

				Log.d("Login_TAG", "eMail null");
				pickUserAccount();
			} else {

				preferences.getString("s_typelogin", "none");
				preferences.getString("s_username","none");
				String a_token = preferences.getString("s_refreshToken","none");
				Log.d("REFRESH_TOKEN", "ora ho il referesh token");

				

				if(!(a_token == "none"))
				{
					boolean privacyPolicy= false;
					Bundle bundle = getIntent().getExtras();

					// A missing extras bundle or a missing key leaves the flag false, the same
					// rule as in performLogin.
					if (bundle != null && bundle.containsKey("privacy_policy_accepted")) {

						privacyPolicy = bundle.getBoolean("privacy_policy_accepted");
					}
					auto_login_on_Ws( mEmail,  a_token,  TYPELOGIN, privacyPolicy);
				}
				else
				{
				
				Log.d("Login_TAG", "Email " + mEmail
						+ " get token " + SCOPE);

				try {
					AsynkGetGoogleToken asynkGetGoogleToken = new AsynkGetGoogleToken(
							this, mEmail, SCOPE);

					asynkGetGoogleToken.execute();
				} catch (Exception e) {
					Log.d("Login_TAG", "I'm the exception asynkgetgoogle token " + e.toString());
				}
				}
			}
		

	}

	/**
	 * Let user pick an account
	 */
	private void pickUserAccount() {
		// Limits the picker to Google accounts. The chosen name comes back as KEY_ACCOUNT_NAME in
		// onActivityResult.
		String[] accountTypes = new String[] { "com.google" };
		Intent intent = AccountPicker.newChooseAccountIntent(null, null,
				accountTypes, false, null, null, null, null);
		startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
	}

	/**
	 * Handles the results of the account picker and of the Google recovery flows
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Login_TAG", "passo da qui" + requestCode + " " + resultCode);
		if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
			// Receiving a result from the AccountPicker
			if (resultCode == RESULT_OK) {
				// The picked name becomes mEmail. saveCred later stores it so the next onCreate
				// can skip the picker.
				mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				// With the account name acquired, go get the auth token
				AsynkGetGoogleToken asynkGetGoogleToken = new AsynkGetGoogleToken(
						this, mEmail, SCOPE);
				asynkGetGoogleToken.execute();

			} else if (resultCode == RESULT_CANCELED) {
				// The account picker dialog closed without selecting an
				// account.
				super.onStop();
			}
		} else if ((requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR ||
				requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR)
				&& resultCode == RESULT_OK) {
			// Receiving a result that follows a GoogleAuthException, try auth
			// again
			handleAuthorizeResult(resultCode, data);
			// Returns early so a successful recovery result is not also handed to the superclass.
			return;
		} else if (requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR
				&& resultCode == RESULT_CANCELED) {
			super.onStop();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * This method is a hook for background threads and async tasks that need to
	 * provide the user a response UI when an exception occurs.
	 */
	public void handleException(final Exception e) {
		Log.d("Login_TAG", "handleException" + e.toString());
		// Because this call comes from the AsyncTask, we must ensure that the
		// following
		// code instead executes on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (e instanceof GooglePlayServicesAvailabilityException) {
					// The Google Play services APK is old, disabled, or not
					// present.
					// Attempt to recover by prompting the user for a valid
					// version.
					int statusCode = ((GooglePlayServicesAvailabilityException) e)
							.getConnectionStatusCode();
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
							statusCode, GoogleNativeLogin.this,
							REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
					dialog.show();
				} else if (e instanceof UserRecoverableAuthException) {
					// Unable to authenticate, such as when the user has not yet
					// granted
					// the app access to the account, but the user can fix this.
					// Forward the user to an activity in Google Play services.
					Intent intent = ((UserRecoverableAuthException) e)
							.getIntent();
					// The result returns with this request code. If it is RESULT_OK,
					// onActivityResult retries the token request.
					startActivityForResult(intent,
							REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
				}
			}
		});
	}

	/**
	 * After a scope has been confirmed by the user, use the auth token to make
	 * the request
	 */
	private void handleAuthorizeResult(int resultCode, Intent data) {
		Log.d("Login_TAG", "Handling the result " + resultCode);

		if (data == null) {
			Log.d("AAA", "Unknown error, click the button again");
			return;
		}
		// Restarts the token fetch with the same mEmail and scope after the user confirmed access.
		if (resultCode == RESULT_OK) {
			AsynkGetGoogleToken asynkGetGoogleToken = new AsynkGetGoogleToken(
					this, mEmail, SCOPE);
			asynkGetGoogleToken.execute();
		}
		if (resultCode == RESULT_CANCELED) {
			Log.d("AAA", "User rejected authorization.");
			return;
		}
		Log.d("AAA", "Unknown error, click the button again");
	}

	/**
	 * Performs the login on the web service with the given credentials,
	 * passing whether the privacy policy was accepted
	 */

	public void performLogin(String token,
			String id) {

		
		// With no extras, or without the key, the privacy policy counts as not accepted.
		boolean privacyPolicy = false;
		Bundle bundle = getIntent().getExtras();

		if (bundle != null && bundle.containsKey("privacy_policy_accepted")) {

			privacyPolicy = bundle.getBoolean("privacy_policy_accepted");
		}
		Log.d("PRIVACY_POLICY", "HO CHE : " + privacyPolicy);
		login_on_Ws(token, id, TYPELOGIN, privacyPolicy);
	}

	
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the foreground, not only after onCreate, so the superclass is
		// initialised with this activity each time.
		initSuperclass(this);

	}
	
	/**
	 * Saves the login type and the selected Google account e-mail
	 */
	public void saveCred(String token) {
		Log.d("REFRESH_TOKEN", " e qua lo salvo");
		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
					
					// apply() writes in the background. The stored e-mail is what onCreate reads
					// to decide between the picker and a direct token request.
					preferences
							.edit()
							.putBoolean("s_remeber", true)
							.putString("s_typelogin", "google")							
							.putString("s_google_email", mEmail).apply();
	}

}
