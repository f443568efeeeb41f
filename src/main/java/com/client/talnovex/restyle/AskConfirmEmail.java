/*
 * Screen that asks the user to confirm their account email, either by resending to the address
 * stored under PREF_USERNAME or by sending to a new address after a password prompt. onCreate
 * loads the encrypted preferences, shows the stored address and hides the change-email panel; the
 * underlined toggle swaps the two panels. Each send shows a blocking progress dialog and starts
 * SendRequestForConfirmEmail with this activity, an email, a password and a flag for the
 * new-address case. getResult handles an ApiIntResult: it dismisses the progress dialog, saves the
 * new address only when change_email was set before the request, and shows a message dialog. That
 * dialog closes the screen only on result 0.
 */
package com.client.talnovex.restyle;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.R;
import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.connection.SendRequestForConfirmEmail;
import com.client.talnovex.json.ApiIntResult;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AskConfirmEmail extends AppCompatActivity implements View.OnClickListener {

	// button to send the mail to the email stored
	private Button button_send_to_my_email;
	// button to send the mail to the new_email
	private Button button_send_to_new_email;

	// layout to manage the emails actions
	private RelativeLayout layout_mail;
	// layout for show the change mail section
	private RelativeLayout layout_change_email;

	// tv to show the current email
	private TextView current_email;
	// the new email
	private String new_email_to_save;
	// EditText to contain the new email
	private EditText new_email;

	// show more / less label
	private TextView toggle;

	public static final String PREFS_NAME = "LoginPrefsFile";
	/**
	 * Key of the stored account email, read for display and rewritten after a successful change.
	 */
	public static final String PREF_USERNAME = "s_username";
	public static final String PREF_USER_LEVEL = "s_user_level";

	// On connection
	private ProgressDialog dialog_connection;

	// instance to connection
	private SendRequestForConfirmEmail srfce;

	ActionBar actionBar;

	// a boolean for know if the mail is a new one that have to be
	// salve on the preferences
	private boolean change_email = false;
	/**
	 * Encrypted store opened in onCreate; getResult reopens it if it is null.
	 */
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_confirm_email);
		preferences = new SharedPreferencesManagerImpl(this).getEncryptedSharedPreferences();
		// The analytics screen hit is sent only when the stored level is "1", or when no level is
		// stored, because the default is "1".
		if (preferences.getString(PREF_USER_LEVEL, "1").equalsIgnoreCase("1")) {
			Tracker talnovex_tracker = TalnovexTraker.getTracker(this);
			talnovex_tracker.setScreenName("Ask Confirm Email");
			talnovex_tracker.send(new HitBuilders.AppViewBuilder().build());
		}

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));
		 if (Build.VERSION.SDK_INT >= 21) {
	            actionBar.setElevation(10);
	        }
		final SpannableString s = new SpannableString((String) getResources().getString(R.string.account_verify_title));
		// Spans cover the whole title, from index 0 to its length, so the font, bold, italic and
		// 1.1x size apply to every character.
		s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
		s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
		s.setSpan(new RelativeSizeSpan((float) 1.1), 0, s.length(), 0);
		actionBar.setTitle(s);

		layout_mail = (RelativeLayout) findViewById(R.id.confirm_email);
		layout_change_email = (RelativeLayout) findViewById(R.id.change_email_and_confirm);

		current_email = (TextView) findViewById(R.id.txt_curr_eamil);
		new_email = (EditText) findViewById(R.id.Edit_text_new_email);
		// show_more_less
		toggle = (TextView) findViewById(R.id.show_change_email);
		toggle.setPaintFlags(toggle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		toggle.setOnClickListener(this);

		button_send_to_my_email = (Button) findViewById(R.id.button_send_to_my_email);
		button_send_to_new_email = (Button) findViewById(R.id.button_send_to_new_email);
		button_send_to_my_email.setOnClickListener(this);
		button_send_to_new_email.setOnClickListener(this);
		// An absent username shows as an empty line rather than null.
		current_email.setText(preferences.getString(PREF_USERNAME, ""));
		// Starting with the change panel hidden matches the toggle logic, which treats a visible
		// layout_mail as the collapsed state.
		layout_change_email.setVisibility(View.GONE);
	}

	/**
	 * showing wait dialog
	 */
	private void show_wait_dialog() {
		// The builder makes the dialog cancelable, but the setCancelable(false) that follows
		// overrides it, so only hide_dialog closes it.
		dialog_connection = ProgressDialog.show(this, getString(R.string.title_wait_service),
				getString(R.string.su_message_wait_send), true, true, new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						dialog_connection.dismiss();
					}
				});
		dialog_connection.setCancelable(false);
		;
	}

	private void hide_dialog() {
		// The null check covers a result that arrives when no progress dialog was ever created.
		if (dialog_connection != null && dialog_connection.isShowing())
			dialog_connection.dismiss();
	}

	/**
	 * Managing the click events for the button of that are inside this layout
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.button_send_to_my_email:

			show_wait_dialog();
			srfce = new SendRequestForConfirmEmail();
			// Empty email and password with the false flag ask for a resend to the stored address;
			// change_email is cleared so getResult keeps the stored username.
			srfce.execute(this, new String(), new String(), false);
			change_email = false;
			break;
		case R.id.button_send_to_new_email:
			showDialogAreYouSure();
			break;
		case R.id.show_change_email:
			// When the change panel closes, the keyboard is hidden and any validation error is
			// cleared, so reopening starts clean.
			if (layout_mail.getVisibility() == View.VISIBLE) {
				toggle.setText(getResources().getString(R.string.account_show_less));
				layout_mail.setVisibility(View.GONE);
				layout_change_email.setVisibility(View.VISIBLE);
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(new_email.getWindowToken(), 0);
				new_email.setError(null);
				layout_mail.setVisibility(View.VISIBLE);
				layout_change_email.setVisibility(View.GONE);
				toggle.setText(getResources().getString(R.string.account_show_more));
			}
			break;

		default:
			break;

		}

	}

	private boolean checkEmail() {

		String s = new_email.getText().toString();

		// On failure the error is shown on the field itself, and the caller gets false.
		if (!validateEmail(new_email.getText().toString())) {
			new_email.setError(getString(R.string.registration_invalid_email));
			return false;
		} else {
			new_email.setError(null);
			return true;
		}
	}

	/**
	 * validate your email address format.
	 */
	private boolean validateEmail(CharSequence email) {
		if (email == null) {
			return false;
		}

		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public void getResult(ApiIntResult aiResult) {

		hide_dialog();
		String title = "";
		String message = "";
		// Only result 0 counts as success; a null result takes the error branch.
		if (aiResult != null && aiResult.getResult() == 0) {
			if (change_email) {
				if (preferences == null )
					preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
				// commit writes synchronously, so the message built next reads back the newly
				// saved address.
				preferences.edit().putString(PREF_USERNAME, new_email_to_save).commit();
			}
			title = getString(R.string.account_email_sent_title);
			message = (getString(R.string.account_email_sent, preferences.getString(PREF_USERNAME, "")));
		} else {
			// A null result maps to Integer.MIN_VALUE, which reaches the default message; for -2
			// the title stays an empty string.
			switch (aiResult != null ? aiResult.getResult() : Integer.MIN_VALUE) {
			case -2:
				message = getString(R.string.registration_email_already_exists);
				break;
			case -1:
				title = getString(R.string.account_error_password_title);
				message = getString(R.string.account_error_password);
				// insert a new password because this is wrong
				break;
			default:
				title = getString(R.string.account_error_send_email_title);
				message = getString(R.string.account_error_send_email);
				break;
			}
		}
		// The same null sentinel is passed, so only a real 0 lets the dialog finish the activity.
		showDialog(title, message, aiResult != null ? aiResult.getResult() : Integer.MIN_VALUE);
	}

	/**
	 * Shows a message dialog; closes the activity when result is 0.
	 */
	private void showDialog(String title, String message, final int result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (result == 0) {
					finish();
				}
			}
		});
		builder.show();
	}

	private void showDialogAreYouSure() {

		// The address is validated before any password is asked for; an invalid one shows the
		// field error and no dialog.
		if (checkEmail()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.account_change_email_password_title));
			builder.setMessage(getString(R.string.account_change_email_password));

			final EditText input = new EditText(this);
			input.setHint(getString(R.string.password));
			input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixel values, not density-scaled.
			lp.setMargins(15, 0, 15, 0);

			input.setLayoutParams(lp);
			builder.setView(input);
			builder.setCancelable(false);

			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					if (checkEmail()) {
						// change_email and new_email_to_save are set before the request starts,
						// because getResult reads both to decide what to store.
						change_email = true;
						show_wait_dialog();
						String password = input.getText().toString();
						// The local name shadows the EditText field, so the field is reached
						// through AskConfirmEmail.this.
						final String new_email = AskConfirmEmail.this.new_email.getText().toString();
						new_email_to_save = new_email;
						srfce = new SendRequestForConfirmEmail();
						srfce.execute(AskConfirmEmail.this, new_email, password, true);
					}
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.show();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar's up arrow behaves like the back key.
			this.onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
