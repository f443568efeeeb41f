/*
 * Shows the signed-in user's account settings as a list and routes taps to the screens that edit
 * each setting or to a logout confirmation. onCreate sets up the action bar, reads whether the
 * email is confirmed and wires the list click handler. onResume recomputes whether the country can
 * be edited and, when online, starts GetUserDataRestyle with this activity; otherwise it shows an
 * error dialog that closes the screen. setData parses a response string into the name, email,
 * country and voice labels and rebuilds the list adapter from them. The static preferences field
 * is shared with the static logout dialog, which clears stored credentials and restarts at
 * StartActivity.
 */
package com.client.talnovex.restyle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.client.talnovex.CountryListConfirm;
import com.client.talnovex.FacebookNativev4;
import com.client.talnovex.R;
import com.client.talnovex.StartActivity;
import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.connection.ConnectionDetector;
import com.client.talnovex.connection.GetUserDataRestyle;
import com.client.talnovex.connection.LogoutConnection;
import com.client.talnovex.connection.OneSignalSender;
import com.client.talnovex.json.UserCredential;
import com.client.talnovex.restyle.adapters.SubmenuItemsAdapter;
import com.client.talnovex.restyle.db.SubmenuItem;
import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AccountMenuActivity extends AppCompatActivity {

	// used for the first use of the app
	private static final String FIRST_USE = "FIRST_USE_TAG";

	ActionBar actionBar;

	SubmenuItemsAdapter adapter;

	/**
	 * Static so the static logoutDialogFragment can reach it; each place that reads it recreates
	 * it when it is null.
	 */
	private static SharedPreferences preferences;

	private RelativeLayout layout_account_info, layout_account_error;
	/**
	 * Visibility codes for the email and country rows: 0 matches View.VISIBLE and 8 matches
	 * View.GONE, and the click handler only opens the editor for a row whose code is 0.
	 */
	int visibilityEditEamil = 0, visibilityEditCounty = 0;

	String nameAccount;
	String emailAccount;
	String countryAccount;
	/**
	 * Stays -1 until setData parses a gender from the server; it is passed to VoiceGenderSelect
	 * under the "gender" extra.
	 */
	private int int_gender = -1;
	private String str_gender = "DEFAULT";
	private ProgressBar bar;

	String[] countries;

	private ListView itemListView;

	private SharedPreferences sharedPref_server;

	private GetUserDataRestyle gud;

	public static final String LOGGED_USER_DATA_PREF = "logged_user_data_pref";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.restyle_activity_account_menu);
		preferences = new SharedPreferencesManagerImpl(this).getEncryptedSharedPreferences();

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));

		// Elevation is only set on API level 21 and above.
		if (Build.VERSION.SDK_INT >= 21) {
			actionBar.setElevation(10);
		}

		// The title gets a typeface span, bold and italic style spans and a 1.1x relative size,
		// each covering the whole string.
		SpannableString s = new SpannableString(getResources().getString(R.string.menu_account));
		s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
		s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
		s.setSpan(new RelativeSizeSpan((float) 1.1), 0, s.length(), 0);
		actionBar.setTitle(s);

		String server_url = preferences.getString("pref_server_address", "");

		// Defaults to -2 when the key is missing; any stored value of 0 or above sets the email
		// code to 8, so tapping the email row no longer opens AskConfirmEmail.
		int user_is_verificated = preferences.getInt("user_is_confirmed", -2);
		if (user_is_verificated > -1) {
			visibilityEditEamil = 8;
		}

		// Starts as not editable; onResume, which always follows onCreate, recomputes it from the
		// stored country accuracy.
		visibilityEditCounty = 8;

		countries = getResources().getStringArray(R.array.country_arrays);

		bar = (ProgressBar) findViewById(R.id.progressBar);
		// The bar stays visible until setData runs or the offline branch of onResume hides it.
		bar.setVisibility(View.VISIBLE);

		layout_account_info = (RelativeLayout) findViewById(R.id.layout_account_info);
		layout_account_error = (RelativeLayout) findViewById(R.id.layout_account_error);

		itemListView = (ListView) findViewById(R.id.account_items);
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Positions follow the order in which setData adds rows: name, email, country,
				// voice, then password only for a normal login, then logout. With a normal login,
				// position 4 is password and 5 is logout; with any other login the password row is
				// absent, so position 4 is already logout.
				switch (position) {
				case 0:
					Intent accountIntent = new Intent(getApplicationContext(), ModifyNameAndSurnameActivity.class);
					startActivity(accountIntent);
					break;
				case 1:
					if (visibilityEditEamil == 0) {
						Intent confirmMailActivity = new Intent(getApplicationContext(), AskConfirmEmail.class);
						startActivity(confirmMailActivity);
					}
					break;
				case 2:
					if (visibilityEditCounty == 0) {
						startActivity(new Intent(AccountMenuActivity.this, CountryListConfirm.class));
					}
					break;
				case 3:
					Intent changePedioVoices = new Intent(getApplicationContext(), VoiceGenderSelect.class);
					Bundle bundle = new Bundle();
					bundle.putInt("gender", int_gender);
					changePedioVoices.putExtras(bundle);
					startActivity(changePedioVoices);
					break;
				case 4:
					String typeLog = preferences.getString("s_typelogin", "normal");
					// This must match the test setData uses to decide whether the password row
					// exists, or taps land on the wrong action.
					if (typeLog.equalsIgnoreCase("normal")) {
						Intent changePassword = new Intent(getApplicationContext(), ChangePasswordActivity.class);
						startActivity(changePassword);
					} else {
						new logoutDialogFragment().show(getSupportFragmentManager(), "Dialog");
					}
					break;
				case 5:
					new logoutDialogFragment().show(getSupportFragmentManager(), "Dialog");
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Screen views are only sent for user level "1", which is also the default when the key is
		// absent.
		String userLevelProfile = readAStringStringSharedPreferences("s_user_level", "1");
		if (userLevelProfile.equalsIgnoreCase("1")) {
			Tracker tracker = TalnovexTraker.getTracker(this);
			tracker.setScreenName("Account");
			tracker.send(new HitBuilders.AppViewBuilder().build());
		}


		// Both panels stay hidden until setData decides which one to show.
		layout_account_error.setVisibility(View.INVISIBLE);
		layout_account_info.setVisibility(View.INVISIBLE);

		String userString = readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF, "");
		// With nothing stored the string is empty, Gson returns null and user stays null, leaving
		// the accuracy at 0.
		LoggedUserData user = new Gson().fromJson(userString, LoggedUserData.class);

		int country_accuracy = 0;
		if (user != null && user.getCountry_accuracy() != null) {
			// The accuracy is stored as a string; a non-numeric value makes parseInt throw
			// NumberFormatException.
			country_accuracy = Integer.parseInt(user.getCountry_accuracy());
		}
		// Above 100 the country row gets code 8 and cannot be tapped to edit; for example 150
		// locks it, while 80 or a missing value leaves it editable.
		if (country_accuracy > 100) {
			visibilityEditCounty = 8;
		} else {
			visibilityEditCounty = 0;
		}

		ConnectionDetector conDet = ConnectionDetector.getInstance(getApplicationContext());
		// When online the user data task is started with this activity; when offline the OK button
		// of the error dialog also finishes the activity.
		if (conDet.isConnectingToInternet()) {
			gud = new GetUserDataRestyle();
			gud.execute(this);

		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.error));
			builder.setMessage(getString(R.string.error_no_connection));
			builder.setNeutralButton("ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

			bar.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Recreates the shared encrypted preferences when the static field is null, then returns the
	 * stored string, or def when the key is missing.
	 */
	public String readAStringStringSharedPreferences(String key, String def) {
		if (preferences == null)
			preferences = new SharedPreferencesManagerImpl(this).getEncryptedSharedPreferences();

		String val = preferences.getString(key, def);
		return val;
	}

	/**
	 * The list is rebuilt even on failure, reusing any labels left from an earlier call, which are
	 * null on the first call.
	 */
	public void setData(String response) {

		bar.setVisibility(View.GONE);
		Log.d("NEW_API", "data: " + response);

		// if exception from task
		if (!response.equalsIgnoreCase("-1")) {
			Gson gson = new Gson();
			UserCredential user = gson.fromJson(response, UserCredential.class);

			// A result of "0" counts as success; any other result shows the error panel instead of
			// the info panel.
			if (user.getResult().equalsIgnoreCase("0")) {

				// When both name and surname are empty, the row shows the generic personal-data
				// label in place of a blank name.
				if (user.getSurname().equalsIgnoreCase("") && user.getName().equalsIgnoreCase("")) {
					nameAccount = getResources().getString(R.string.account_personal_data);
				} else {
					nameAccount = user.getName() + " " + user.getSurname();
				}

				int_gender = user.getGender();

				// With no gender set the label follows the language: for example "pt_BR" gives
				// female and "de" gives male.
				if (int_gender == -1) {
					// IF NO SETTINGS THE DEFAULT DEPENDS ON THE
					// LANGUAGE
					String language = CommonUtilities.language;
					if (language.equalsIgnoreCase("en") || language.equalsIgnoreCase("en_GB")
							|| language.equalsIgnoreCase("en_US") || language.equalsIgnoreCase("pt_BR")
							|| language.equalsIgnoreCase("pt")) {
						str_gender = getResources().getString(R.string.voice_female);
					} else {
						str_gender = getResources().getString(R.string.voice_male);
					}
				} else {
					// A gender other than -1, 0 or 1 leaves str_gender at its previous value,
					// which is "DEFAULT" at first.
					switch (int_gender) {
					case 0:
						str_gender = getResources().getString(R.string.voice_female);
						break;
					case 1:
						str_gender = getResources().getString(R.string.voice_male);
						break;
					}
				}

				// check for special languages
				String language = CommonUtilities.language;
				// Languages starting with yu or zh always get the female label, overriding both
				// branches above.
				if (language.startsWith("yu") || language.startsWith("zh")) {
					str_gender = getResources().getString(R.string.voice_female);
				}

				emailAccount = user.getEmail();

				// The country comes from the locally stored logged user data, not from the server
				// response.
				countryAccount = getCountryUser();

				itemListView.setVisibility(View.VISIBLE);
				layout_account_info.setVisibility(View.VISIBLE);
			} else {
				itemListView.setVisibility(View.VISIBLE);
				layout_account_error.setVisibility(View.VISIBLE);
			}

		} else {
			itemListView.setVisibility(View.VISIBLE);
			layout_account_error.setVisibility(View.VISIBLE);

		}

		// Read again here so that the password row matches the current login type.
		String loginType = readAStringStringSharedPreferences("s_typelogin", "normal");
		Log.d("TIPO_LOG", "tipo loggin: " + loginType);

		SubmenuItem item0 = new SubmenuItem(getResources().getString(R.string.account_personal_data), nameAccount, 0);

		SubmenuItem item1 = new SubmenuItem(getResources().getString(R.string.email), emailAccount,
				visibilityEditEamil);

		SubmenuItem item2 = new SubmenuItem(getResources().getString(R.string.country), countryAccount,
				visibilityEditCounty);
		// A country code of HK is shown as CHINA-HK in place of the bare code.
		if ("HK".equalsIgnoreCase(countryAccount)) {
			item2 = new SubmenuItem(getResources().getString(R.string.country), "CHINA-HK", visibilityEditCounty);
		}

		// The password and logout rows have an empty title; logout and the test-server notice pass
		// 4, which matches View.INVISIBLE.
		SubmenuItem item3 = new SubmenuItem("", getResources().getString(R.string.password), 0);

		SubmenuItem item4 = new SubmenuItem(getResources().getString(R.string.account_talnovex_voice_title), str_gender,
				0);

		SubmenuItem item5 = new SubmenuItem("", getResources().getString(R.string.account_logout), 4);

		SubmenuItem item7 = new SubmenuItem("", "Sei sul Server di test", 4);

		// The add order fixes the tap positions handled in onCreate, and item4 (voice) goes in
		// before item3 (password).
		List<SubmenuItem> list = new ArrayList<SubmenuItem>();
		list.add(item0);
		list.add(item1);
		list.add(item2);
		list.add(item4);

		if (loginType.equalsIgnoreCase("normal")) {
			list.add(item3);
		}

		list.add(item5);

		// The test-server notice row is appended only when the stored server address equals one
		// fixed address.
		String server = readAStringStringSharedPreferences("pref_server_address", "");
		if (server.equalsIgnoreCase("http://dev.server.example:8080/core/ws/")) {
			list.add(item7);
		}

		adapter = new SubmenuItemsAdapter(list, getApplicationContext());
		itemListView.setAdapter(adapter);
	}

	/**
	 * Falls back to IT when no logged user data is stored or its country is null, empty or the
	 * underscore placeholder.
	 */
	public String getCountryUser() {

		String userString = readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF, "");
		LoggedUserData user = new Gson().fromJson(userString, LoggedUserData.class);

		String countryCode = user != null ? user.getCountry() : null;
		if (countryCode != null && !countryCode.equalsIgnoreCase("") && !countryCode.equalsIgnoreCase("_")) {
			return countryCode;
		} else {
			return "IT";
		}


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.restyle_account_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings action is consumed without doing anything.
			return true;
		} else if (id == android.R.id.home) {
			// The up arrow goes through onBackPressed so that it navigates the same way as the
			// back key.
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Brings ChooseContactRestyle to the front, clearing activities above it, before the
		// default back handling finishes this screen.
		Intent backIntent = new Intent(getApplicationContext(), ChooseContactRestyle.class);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(backIntent);
		super.onBackPressed();
	}

	/**
	 * Confirmation dialog opened from tap position 4 or 5; the No button only dismisses it.
	 */
	public static class logoutDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getResources().getString(R.string.account_logout_message))
					.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// un bind from one signal
							new OneSignalSender().logout(getActivity().getApplicationContext());
							// The static field may be null here, for example when the dialog is
							// recreated, so it is rebuilt from the application context.
							if (preferences == null) {
								preferences = new SharedPreferencesManagerImpl(getActivity().getApplicationContext())
										.getEncryptedSharedPreferences();
							}

							// Credentials and social tokens are cleared with commit, so the write
							// finishes before the network logout starts, and the login type
							// becomes "none".
							preferences.edit().putBoolean("s_remeber", false).putString("s_username", null)
									.putString("s_password", null).putString("s_google_token", "")
									.putString("s_facebook_token", "").putString("s_typelogin", "none").commit();

							// The refresh token is not among the keys cleared above, so it can
							// still be read here and is sent with LogoutConnection.
							String refreshToken = preferences.getString("s_refreshToken", "");

							// log out Socials
							AccountMenuActivity.logOutFromFacebook(getActivity().getApplicationContext());

							SharedPreferences.Editor editSharedPref = preferences.edit();
							editSharedPref.putString(LOGGED_USER_DATA_PREF, "");
							// The stored user data is emptied and FIRST_USE is set to true, so the
							// next launch behaves as a first use.
							editSharedPref.putBoolean(FIRST_USE, true);
							editSharedPref.apply();

							LogoutConnection logC = new LogoutConnection();
							logC.execute(getActivity().getApplicationContext(), refreshToken);

							Log.d("CSL_TAG", "esco da log");
							// This screen and ChooseContactRestyle are both finished, then
							// StartActivity is started with CLEAR_TOP.
							getActivity().finish();
							ChooseContactRestyle.finischChooseContactActivity();
							Intent restartTalnovex = new Intent(getActivity().getApplicationContext(),
									StartActivity.class);
							restartTalnovex.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(restartTalnovex);
						}
					})
					.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// User cancelled the dialog
						}
					});
			// Create the AlertDialog object and return it
			return builder.create();
		}
	}

	/**
	 * Any exception from the Facebook logout is swallowed so that the rest of the logout still
	 * runs.
	 */
	public static void logOutFromFacebook(Context context) {
		try {
			FacebookNativev4.Logout(context);
		} catch (Exception e) {

		}
	}

}
