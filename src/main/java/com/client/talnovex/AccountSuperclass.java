/*
 * Shows the signed-in user's account details and links to editing them. onCreate binds the views,
 * loads the encrypted preferences and wires the edit-name and edit-country links. Each onResume
 * hides both panels, may hide country editing, and when online starts GetUserData with this
 * activity. setData takes a JSON string or "-1" and either fills name, email and country or shows
 * the error panel. The options menu reloads the screen and, for Google logins only, offers
 * revoking access; returning from either edit screen runs onResume again and refetches the data.
 */
package com.client.talnovex;

import androidx.appcompat.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.connection.ConnectionDetector;
import com.client.talnovex.connection.GetUserData;
import com.client.talnovex.country_util.CountryUserManager;
import com.client.talnovex.json.UserCredential;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.util.regex.Pattern;

public class AccountSuperclass extends TalnovexBaseActivity implements View.OnClickListener {

	protected GetUserData gud;
	private ProgressBar bar;
	private RelativeLayout layout_account_info;
	private RelativeLayout layout_account_error;
	protected TextView name;
	protected TextView email;
	protected AlertDialog on_post_dialog;
	protected AlertDialog prevent_exit;
	protected AlertDialog modify_pass;
	protected TextView country;

	private TextView title;
	protected TextView edit_name;
	protected TextView edit_country;
	private int REQUEST_PLACE_PICKER = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ccount_info);

		// The preferences are loaded here, before the menu is first prepared, because
		// onPrepareOptionsMenu reads the login type from them.
		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));

		SpannableString s = new SpannableString(getResources().getString(
				R.string.app_name_talnovex));
		s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
		s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
		s.setSpan(new RelativeSizeSpan(1.1f), 0, s.length(), 0);
		actionBar.setTitle(s);

		bar = (ProgressBar) findViewById(R.id.progressBar);
		layout_account_info = (RelativeLayout) findViewById(R.id.layout_account_info);
		layout_account_error = (RelativeLayout) findViewById(R.id.layout_account_error);

		bar.setVisibility(View.VISIBLE);
		name = (TextView) findViewById(R.id.id_txt_name);
		email = (TextView) findViewById(R.id.id_txt_email);

		country = (TextView) findViewById(R.id.id_txt_country);
		edit_name = (TextView) findViewById(R.id.id_txt_edit_name);
		edit_country = (TextView) findViewById(R.id.id_txt_edit_country);

		// Both edit links go through onClick below, which tells them apart by view id.
		edit_country.setOnClickListener(this);
		edit_name.setOnClickListener(this);

		title = (TextView) findViewById(R.id.id_page_title);
		title.setText(R.string.label_account);
		title.setTypeface(tf);

	}

	private SharedPreferences preferences;

	protected Pattern letter = Pattern.compile("[a-zA-z]");
	protected Pattern digit = Pattern.compile("[0-9]");
	/**
	 * Each of the first three patterns matches a single character of its class; eight matches a
	 * run of eight or more characters other than line breaks.
	 */
	protected Pattern special = Pattern.compile("[!@#$%&*()_+=|<>?{}\\[\\]~-]");
	protected Pattern eight = Pattern.compile(".{8,}");

	public void setData(String data) {
		bar.setVisibility(View.GONE);
		Log.d("NEW_API", "data: " + data);
		// "-1" marks a failure. It and any parsed result other than "0" both end in the error
		// panel, and the spinner is hidden in every case.
		if (!data.equalsIgnoreCase("-1")) {
			Gson g = new Gson();
			UserCredential uc = g.fromJson(data, UserCredential.class);
			if (uc.getResult().equalsIgnoreCase("0")) {

				// With both names empty a grey placeholder is shown; otherwise the surname comes
				// first, so surname "A" and name "B" display as "A B" in orange.
				if (uc.getSurname().equalsIgnoreCase("") && uc.getName().equalsIgnoreCase("")) {
					name.setText(getResources().getString(R.string.account_personal_data));
					name.setTextColor(getResources().getColor(R.color.grigio_85));
				} else {
					name.setText(uc.getSurname() + " " + uc.getName());
					name.setTextColor(getResources().getColor(R.color.orange_talnovex));
				}

				email.setText(uc.getEmail());
				// COUNTRY_STRING maps the user's country to a string resource id that setText
				// looks up; the country comes from getCountryUser, not from the parsed JSON.
				country.setText(CommonUtilities.COUNTRY_STRING.get(getCountryUser()).intValue());

				layout_account_info.setVisibility(View.VISIBLE);

			} else {
				layout_account_error.setVisibility(View.VISIBLE);
			}
		} else {
			layout_account_error.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isNormalUser()) {
			// Get tracker.
			Tracker t = TalnovexTraker.getTracker(AccountSuperclass.this);
			// Set screen name.
			t.setScreenName("Account");

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
		}

		// Panels start hidden on each resume so only this fetch's outcome appears; an accuracy of
		// exactly 100 still leaves country editing visible.
		layout_account_error.setVisibility(View.INVISIBLE);
		layout_account_info.setVisibility(View.INVISIBLE);

		// Country editing is hidden once its accuracy is above the threshold
		if (CountryUserManager.getCountryAccuracy(AccountSuperclass.this) > 100)
			edit_country.setVisibility(View.INVISIBLE);

		if (ConnectionDetector.getInstance(getApplicationContext()).isConnectingToInternet()) {
			gud = new GetUserData();
			gud.execute(AccountSuperclass.this);
		} else {

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(AccountSuperclass.this);
			alertDialog.setTitle(getString(R.string.attention));
			alertDialog.setMessage(getString(R.string.error_no_connection));
			alertDialog.setNeutralButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			alertDialog.create().show();
			// No fetch starts offline, so the spinner is hidden here, and the notice's button
			// closes the screen.
			bar.setVisibility(View.INVISIBLE);

		}

	}

	protected ProgressDialog dialog_connection;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on each prepare: item 0 always, item 1 only when the stored login
		// type equals "google", ignoring case; a missing value reads as empty and adds nothing.
		menu.clear();
		menu.add(Menu.NONE, 0, 0, getString(R.string.menu_update));
		if (preferences.getString("s_typelogin", "").equalsIgnoreCase("google")) {
			menu.add(Menu.NONE, 1, 0, getString(R.string.ma_revock_access));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:
			// Finishing and restarting with the same intent runs onCreate and onResume afresh,
			// which refetches the account data.
			Intent intent = getIntent();
			finish();
			startActivity(intent);
			break;
		case 1:
			getIntent();
			// Item 1 calls the static finischThisActivity on Choose_contact_superclass before
			// logOutAndRevokeAccess.
			Choose_contact_superclass.finischThisActivity();
			logOutAndRevokeAccess();
			break;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_txt_edit_name:
			// Name editing opens AccountConfirmData; a successful send there finishes it and
			// brings this screen back through onResume, which reloads the account.
			Intent i_edit_name = new Intent(AccountSuperclass.this, AccountConfirmData.class);
			startActivity(i_edit_name);
			break;
		case R.id.id_txt_edit_country:
			// Country editing opens CountryListConfirm; returning here also triggers a fresh fetch
			// in onResume.
			Intent i_edit_country = new Intent(AccountSuperclass.this, CountryListConfirm.class);
			startActivity(i_edit_country);
			break;
		}

	}

}
