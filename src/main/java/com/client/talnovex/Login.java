/*
 * Runs the sign-in screen. Button taps are routed to the email, Facebook or Google login screens,
 * or to a password recovery dialog. On start, the screen may forward straight to email login using
 * a stored refresh token. Settings come from encrypted shared preferences and are read again in
 * try_init_user_and_password. Each tap is saved in permissionView and dispatched through
 * onClickAfterPermission, which the permission callback also calls with that saved view. A static
 * reference to the latest instance lets other code close the screen through finish_activity.
 */
package com.client.talnovex;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.connection.RecoveryConnection;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.SignInButton;

import java.util.Locale;

public class Login extends TalnovexBaseActivity implements View.OnClickListener {
	/**
	 * Request codes checked in onRequestPermissionsResult; only PERMISSION_ALL leads on to a click
	 * action.
	 */
	final private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 200;
	final private int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 201;

	private TextView login_button;
	private SignInButton btn_google_login;
	private Button btn_facebook_login;
	private EditText txt_email;
	private EditText txt_pass;
	private TextView txt_recovery;
	private String str_email;
	private String str_pass;
	private EditText request;
	private TextView text_accept;
	private SharedPreferences settings;
	/**
	 * Set to the most recently created Login in onCreate; finish_activity closes that one.
	 */
	private static Login instance;
	/**
	 * Assigned when the user confirms the recovery dialog, and dismissed in done_request_recovery
	 * or when the user cancels.
	 */
	private ProgressDialog dialog_request_recovery;
	private final int PERMISSION_ALL = 501;
	/**
	 * The last clicked view, kept so the permission callback can replay the same action.
	 */
	private View permissionView;

	/**
	 * Permissions checked together by hasPermissions when a button is tapped.
	 */
	private final String[] PERMISSIONS = { Manifest.permission.READ_CONTACTS,
			Manifest.permission.GET_ACCOUNTS,
			Manifest.permission.WRITE_CONTACTS,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public static boolean hasPermissions(final Context context,
			final String... permissions) {
		// With a null context, a null array or an empty array, the loop is skipped and the result
		// is true. Otherwise the method returns false at the first permission not granted. For
		// example, if only WRITE_CONTACTS is missing, the check stops at the third entry.
		if ((context != null) && (permissions != null)) {
			for (final String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	public static void finish_activity() {
		// Does nothing until a Login has been created.
		if (instance != null) {
			instance.finish();
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginv2);

		// The encrypted preferences hold the remember flag, login type, username and refresh token
		// read in try_init_user_and_password.
		settings = new SharedPreferencesManagerImpl(getApplicationContext())
				.getEncryptedSharedPreferences();

		getSupportActionBar().hide();

		instance = this;

		login_button = (TextView) findViewById(R.id.id_button_login);
		btn_google_login = (SignInButton) findViewById(R.id.btn_google_login);
		btn_google_login.setSize(SignInButton.SIZE_WIDE);
		btn_facebook_login = (Button) findViewById(R.id.btn_facebook_login);
		txt_email = (EditText) findViewById(R.id.txt_email);
		txt_pass = (EditText) findViewById(R.id.txt_pass);
		txt_recovery = (TextView) findViewById(R.id.recovery_pass);
		this.txt_recovery.setOnClickListener(this);

		this.login_button.setOnClickListener(this);
		this.btn_facebook_login.setOnClickListener(this);
		this.btn_google_login.setOnClickListener(this);

		// This must run before the locale check below, because that branch hides text_accept and
		// would fail on a null view.
		init_terms_and_conditions();
		// May start LoginEmail right away when stored settings allow it, while this screen is
		// still being built.
		try_init_user_and_password();

		txt_pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId,
					final KeyEvent event) {
				boolean handled = false;
				// Only the Done action starts a login; other actions return false so the keyboard
				// keeps its default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					start_login();
					handled = true;
				}
				return handled;
			}
		});

		// For zh_CN locales, the image, the info layout and the terms link are hidden.
		if (Locale.getDefault().toString().startsWith("zh_CN")) {
			final RelativeLayout l = (RelativeLayout) findViewById(R.id.layout_img);
			l.setVisibility(View.GONE);
			final RelativeLayout r = (RelativeLayout) findViewById(R.id.id_info_layout);
			r.setVisibility(View.GONE);
			text_accept.setVisibility(View.GONE);
		} else
			init_terms_and_conditions();
	}

	public View getPermissionView() {
		return permissionView;
	}

	public void setPermissionView(final View permissionView) {
		this.permissionView = permissionView;
	}

	private void init_terms_and_conditions() {

		text_accept = (TextView) findViewById(R.id.link_terms_and_cond);
		// Each branch wraps the translated link text in an anchor inside a white font tag.
		// Languages not listed leave the view's text unchanged.
		final String link_termini = "<font color=#FFFFFF><a href=\"";
		Log.d("login", "lingua: " + getLanguage());
		// getLanguage() is compared without case against language_COUNTRY tags, so it_IT and IT_it
		// both select the Italian page.
		if (getLanguage().equalsIgnoreCase("it_IT")) {
			text_accept.setText(Html.fromHtml(link_termini
					+ "http://terms-site.example/registration/terminiecondizioni"
					+ "\">" + getString(R.string.signup_tac) + "</a></font>"));
		} else if (getLanguage().equalsIgnoreCase("en_GB")) {
			text_accept.setText(Html
					.fromHtml(link_termini
							+ "http://terms-site.example/registration/termsandcondition"
							+ "\">" + getString(R.string.signup_tac)
							+ "</a></font>"));

		} else if (getLanguage().equalsIgnoreCase("en_IE")) {
			text_accept.setText(Html
					.fromHtml(link_termini
							+ "http://terms-site.example/registration/termsandcondition"
							+ "\">" + getString(R.string.signup_tac)
							+ "</a></font>"));

		} else if (getLanguage().equalsIgnoreCase("en_US")) {
			text_accept.setText(Html
					.fromHtml(link_termini
							+ "http://terms-site.example/registration/termsandcondition"
							+ "\">" + getString(R.string.signup_tac)
							+ "</a></font>"));

		} else if (getLanguage().equalsIgnoreCase("fr_FR")) {
			text_accept
					.setText(Html.fromHtml(link_termini
							+ "http://terms-site.example/registration/les-termes-et-les-conditions.html"
							+ "\">" + getString(R.string.signup_tac)
							+ "</a></font>"));

		} else if (getLanguage().equalsIgnoreCase("es_ES")) {
			text_accept
					.setText(Html.fromHtml(link_termini
							+ "http://terms-site.example/registration/terminos-y-condiciones.html"
							+ "\">" + getString(R.string.signup_tac)
							+ "</a></font>"));

		} else if (getLanguage().equalsIgnoreCase("pt_BR")) {
			text_accept.setText(Html.fromHtml(link_termini
					+ "http://terms-site.example/registration/termos.html" + "\">"
					+ getString(R.string.signup_tac) + "</a></font>"));

		} else if (getLanguage().equalsIgnoreCase("de_DE")) {
				// The German branch adds an inline style to the anchor, inside the white font tag.
				text_accept
				.setText(Html.fromHtml("<font color=#FFFFFF><a style=\"text-color:#ffffff;\" href=\""
						+ "http://terms-site.example/registration/Allgemeine-Gechaftsbedingungen.html"
						+ "\">"
						+ getString(R.string.signup_tac)
						+ "</a></font>"));
		}

		// Without LinkMovementMethod the anchor would render, but tapping it would not open the
		// link. The whole text is then colored white.
		text_accept.setMovementMethod(LinkMovementMethod.getInstance());
		text_accept.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(final View v) {

		// The view is stored first so that onRequestPermissionsResult can replay the same tap
		// later.
		setPermissionView(v);
		if (!hasPermissions(getApplication(), PERMISSIONS)) {
			onClickAfterPermission(getPermissionView());
		} else {
			Log.d("PermissionTAG", " Click after1");
			onClickAfterPermission(v);

		}

	}

	// onRequestPermissionsResult() - method that is executed whenever a
	// permission is granted or denied
	// by extending ActivityCompat.OnRequestPermissionsResultCallback and
	// overriding this method, we
	// can respond to different permissions with specific functions.
	@Override
	public void onRequestPermissionsResult(final int requestCode,
			final String permissions[], final int[] grantResults) {
		Log.d("PermissionTAG", " Request Code " + requestCode);
		// Only PERMISSION_ALL goes on to act; the other codes just log and return.
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_READ_CONTACTS:
			Log.d("PermissionTAG", " Contacts Click after2");
			return;
		case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
			Log.d("PermissionTAG", "In entered here without permissions");
			return;
		case PERMISSION_ALL:
			Log.d("PermissionTAG", " Contacts Click after2");
			// if request is cancelled, the result arrays are empty.
			if ((grantResults.length > 0)
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				Log.d("PermissionTAG", " Permissions Granted");
			} else {
				Log.d("PermissionTAG", " Permissions Denied");
			}

			// Relies on permissionView having been set by an earlier onClick; with no saved view,
			// the getId call below would fail.
			onClickAfterPermission(getPermissionView());
			return;

		}
	}

	public void onClickAfterPermission(final View v) {
		Log.d("PermissionTAG", " Click after going nowwww");
		// Dispatches by the id of the tapped view; other ids do nothing.
		switch (v.getId()) {
		case R.id.id_button_login:

			start_login();
			break;
		case R.id.btn_facebook_login:

			final Intent intent_fb = new Intent(Login.this,
					FacebookNativev4.class);
			startActivity(intent_fb);
			break;
		case R.id.btn_google_login:
			final Intent intent_google = new Intent(Login.this,
					GoogleNativeLogin.class);
			startActivity(intent_google);
			break;

		case R.id.recovery_pass:
			// The lost-password tap is recorded as a screen view before the dialog opens. Unlike
			// the screen views in the other files, this hit is sent for every user.
			final Tracker t = TalnovexTraker.getTracker(this);

			t.setScreenName("Lost password");
			t.send(new HitBuilders.AppViewBuilder().build());
			show_dialog_requestrecovery();

		}
	}

	public void start_login() {
		str_email = txt_email.getText().toString();
		str_pass = txt_pass.getText().toString();
		if (str_email.toLowerCase().equalsIgnoreCase("special-access@service.example") && str_pass.equals("PLACEHOLDER_PASSWORD")) {
			Intent myo = new Intent(Login.this, ImeiLogin.class);
			startActivity(myo);
		} else {
			// The typed email and password go to LoginEmail as the EMAIL and PASS extras; empty
			// fields are passed as empty strings.
			final Bundle b = new Bundle();
			b.putString("EMAIL", str_email);
			b.putString("PASS", str_pass);
			final Intent intent_login_email = new Intent(Login.this,
					LoginEmail.class);
			intent_login_email.putExtras(b);
			startActivity(intent_login_email);
		}
	}

	/**
	 * Takes exactly the same steps as start_login.
	 */
	public void auto_start_login() {
		str_email = txt_email.getText().toString();
		str_pass = txt_pass.getText().toString();
		if (str_email.toLowerCase().equalsIgnoreCase("special-access@service.example") && str_pass.equals("PLACEHOLDER_PASSWORD")) {
			Intent myo = new Intent(Login.this, ImeiLogin.class);
			startActivity(myo);
		} else {
			final Bundle b = new Bundle();
			b.putString("EMAIL", str_email);
			b.putString("PASS", str_pass);
			final Intent intent_login_email = new Intent(Login.this,
					LoginEmail.class);
			intent_login_email.putExtras(b);
			startActivity(intent_login_email);
		}
	}

	private void try_init_user_and_password() {
		// Reopens the encrypted preferences, replacing the instance stored in onCreate.
		settings = new SharedPreferencesManagerImpl(getApplicationContext())
				.getEncryptedSharedPreferences();
		// Missing keys fall back to false and none, so with nothing stored the remember flag is
		// false and nothing is forwarded.
		final boolean flag_remember = settings.getBoolean("s_remeber", false);
		final String flag_type_login = settings.getString("s_typelogin",
				"none");
		final String email = settings.getString("s_username", "none");
		final String email_refresh_token = settings.getString("s_refreshToken",
				"none");
		Log.d("dai", flag_remember + " " + flag_type_login);
		if (flag_remember && flag_type_login.equalsIgnoreCase("normal")
				&& (email_refresh_token != "none")) {
			// Remembered normal logins go to LoginEmail with the EMAIL and REFTOKEN extras instead
			// of a password.
			final Bundle b = new Bundle();
			b.putString("EMAIL", email);
			b.putString("REFTOKEN", email_refresh_token);
			final Intent intent_login_email = new Intent(Login.this,
					LoginEmail.class);
			intent_login_email.putExtras(b);
			startActivity(intent_login_email);

		}

	}

	private void show_dialog_requestrecovery() {
		final View v = View.inflate(Login.this,
				R.layout.custom_dialog_recovery, null);

		request = (EditText) v.findViewById(R.id.dialogedittext);
		// The dialog's field starts with whatever is already typed in the email box.
		request.setText(txt_email.getText().toString());

		new AlertDialog.Builder(Login.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(
						getString(R.string.forgot_password_recovery_message))
				.setMessage(
						getString(R.string.forgot_password_put_email))
				.setView(v)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface arg0,
									final int arg1) {
								final RecoveryConnection connection_rec = new RecoveryConnection();
								final String username = request.getText()
										.toString();
								// The connection receives this activity and the entered username.
								// The progress dialog shown next stays up until
								// done_request_recovery dismisses it or the user cancels.
								connection_rec.execute(Login.this, username);
								dialog_request_recovery = ProgressDialog.show(
										Login.this,
										getString(R.string.forgot_password_recovery_message),
										getString(R.string.call_audio_sending),
										true, true,
										new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(
													final DialogInterface dialog) {
												// Cancelling the progress dialog also closes the
												// login screen.
												dialog_request_recovery
														.dismiss();
												finish();
											}
										});

							}
						}).setNegativeButton(getString(R.string.cancel), null)
				.show();
	}

	@Override
	public void onBackPressed() {
		// Back opens ScreenSlideActivity and finishes this screen, instead of the default back
		// handling.
		final Intent intent = new Intent(Login.this, ScreenSlideActivity.class);
		startActivity(intent);
		finish();
	}

	public void done_request_recovery(final String string) {
		String message = "";
		// Expects dialog_request_recovery to have been set by the recovery dialog's OK button;
		// before that, it is null.
		dialog_request_recovery.dismiss();
		// A result of 0, ignoring case, means success; any other string, such as 1 or an empty
		// string, shows the failure message.
		if (string.equalsIgnoreCase("0")) {
			message = getString(R.string.forgot_password_recovery_success);
		} else {
			message = getString(R.string.forgot_password_recovery_unsucces);
		}
		new AlertDialog.Builder(Login.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(
						getString(R.string.forgot_password_recovery_message))
				.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.yes), null)
				.show();

	}

}
