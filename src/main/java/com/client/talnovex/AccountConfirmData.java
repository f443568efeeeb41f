/*
 * Lets the user review and confirm a first and last name. Each onResume hides both panels and,
 * when online, starts GetDataToConfirm with this activity, while setData hides the spinner and
 * either fills the two fields when the result is "0" or shows the error panel. Pressing the
 * confirm button runs sendData, which opens a cancellable wait dialog and, when online, starts
 * ConfirmUserData with the typed texts. onPostSend closes that dialog and either finishes the
 * screen or offers a retry. Without a connection, both paths show a notice whose button closes the
 * screen.
 */
package com.client.talnovex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;

import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.connection.ConfirmUserData;
import com.client.talnovex.connection.ConnectionDetector;
import com.client.talnovex.connection.GetDataToConfirm;
import com.client.talnovex.json.UserDataToConfirm;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AccountConfirmData extends TalnovexBaseActivity implements View.OnClickListener,
		DialogInterface.OnClickListener {

	private EditText name;
	private EditText surname;
	private RelativeLayout layout_account_info;
	private RelativeLayout layout_account_error;
	private Button btn_confirm;
	private GetDataToConfirm gud;
	private ConfirmUserData cud;
	/**
	 * Retry offer built by onPostSend; its positive button reads this field to dismiss itself, so
	 * the field is set before that button can be pressed.
	 */
	protected AlertDialog on_post_dialog;
	/**
	 * Wait dialog opened by sendData and dismissed by onPostSend or by the offline notice; each
	 * call to sendData replaces it with a new one.
	 */
	private ProgressDialog dialog_connection;
	private ProgressBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_data);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));

		SpannableString s = new SpannableString(getResources().getString(
				R.string.app_name_talnovex));
		// All four spans run from index 0 to the full length, so the whole app name is bold,
		// italic and drawn at 1.1 times the normal size.
		s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
		s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
		s.setSpan(new RelativeSizeSpan(1.1f), 0, s.length(), 0);
		actionBar.setTitle(s);

		bar = (ProgressBar) findViewById(R.id.progressBar);
		layout_account_info = (RelativeLayout) findViewById(R.id.layout_account_info);
		layout_account_error = (RelativeLayout) findViewById(R.id.layout_account_error);

		// The spinner stays visible until setData hides it or onResume finds no connection.
		bar.setVisibility(View.VISIBLE);
		btn_confirm = (Button) findViewById(R.id.id_btn_confirm);
		btn_confirm.setOnClickListener(this);
		name = (EditText) findViewById(R.id.id_txt_name);
		surname = (EditText) findViewById(R.id.id_txt_surname);

	}

	public void onClick(View v) {
		if (v.getId() == R.id.id_btn_confirm) {
			sendData();
		}
	}

	/**
	 * Receives the result of the send started by sendData, so dialog_connection is always the
	 * progress dialog that sendData opened. Success closes the screen. Failure offers a retry
	 * while the screen is open, which calls sendData again and opens a new progress dialog.
	 */
	public void onPostSend(boolean success) {
		dialog_connection.dismiss();
		if (success) {
			finish();
		} else if (!isFinishing()) {
			// A screen that the wait dialog's cancel closed has no window for the retry offer.
			String t_positive = getString(R.string.su_se_positive_fail);
			String t_dialog_message = getString(R.string.su_se_dialog_message_fail);
			on_post_dialog = new AlertDialog.Builder(AccountConfirmData.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.su_se_dialog_title)).setMessage(t_dialog_message)
					.setPositiveButton(t_positive, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							on_post_dialog.dismiss();
							sendData();
						}
					}).setNegativeButton(getString(R.string.su_se_negative), this).show();
		}
	}

	private void sendData() {
		// The dialog is indeterminate and cancellable: backing out of it dismisses it and closes
		// the screen.
		dialog_connection = ProgressDialog.show(AccountConfirmData.this,
				getString(R.string.title_wait_service), getString(R.string.su_message_wait_send), true,
				true, new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						dialog_connection.dismiss();
						finish();
					}
				});
		
        if (ConnectionDetector.getInstance(getApplicationContext()).isConnectingToInternet()) {
			cud = new ConfirmUserData();
			// The texts are read at send time, so a retry sends whatever the fields hold then;
			// empty fields are sent as empty strings.
			String n = name.getText().toString();
			String s = surname.getText().toString();

			cud.execute(AccountConfirmData.this, n, s);
		} else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(AccountConfirmData.this);
			alertDialog.setTitle(getString(R.string.attention));
			alertDialog.setMessage(getString(R.string.error_no_connection));
			alertDialog.setNeutralButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Offline, the wait dialog opened above is still showing, so it is closed too
					// before the screen finishes.
					dialog_connection.dismiss();
					finish();
				}
			});
			alertDialog.create().show();
		}
	}

	/**
	 * Listener for the retry offer's negative button; the dialog closes itself on the press, so
	 * the screen stays open with the typed values.
	 */
	public void onClick(DialogInterface dialog, int which) {

	}

	public void setData(UserDataToConfirm data) {
		bar.setVisibility(View.GONE);
		// A result of "0" fills the fields with the received name and surname and shows the info
		// panel; any other code shows only the error panel.
		if (data.getResult().equalsIgnoreCase("0")) {
			name.setText(data.getName());
			surname.setText(data.getSurname());
			layout_account_info.setVisibility(View.VISIBLE);
		} else {
			layout_account_error.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isNormalUser()) {
			// Get tracker.
			Tracker t = TalnovexTraker.getTracker(AccountConfirmData.this);
			// Set screen name.
			t.setScreenName("Register confirm");

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
		}
		// Both panels are hidden on every resume so only the outcome of this fetch shows, not one
		// left from an earlier visit.
		layout_account_error.setVisibility(View.INVISIBLE);
		layout_account_info.setVisibility(View.INVISIBLE);

        if (ConnectionDetector.getInstance(getApplicationContext()).isConnectingToInternet()) {
			gud = new GetDataToConfirm();
			gud.execute(AccountConfirmData.this);
		} else {

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(AccountConfirmData.this);
			alertDialog.setTitle(getString(R.string.attention));
			alertDialog.setMessage(getString(R.string.error_no_connection));
			alertDialog.setNeutralButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			alertDialog.create().show();

			// No fetch runs offline, so the spinner is hidden here instead of in setData.
			bar.setVisibility(View.INVISIBLE);

		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on each prepare, so item 0 appears exactly once.
		menu.clear();
		menu.add(Menu.NONE, 0, 0, getString(R.string.menu_update));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:
			// Item 0 reloads the screen by finishing it and starting the same intent again, which
			// repeats the fetch in onResume.
			Intent intent = getIntent();
			finish();
			startActivity(intent);
			break;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
