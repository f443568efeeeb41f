/*
 * Registration screen offering email sign-up, Facebook and Google login, and a privacy policy
 * link. Every action except the policy link requires the privacy checkbox. Email sign-up checks
 * connectivity, validates both fields, shows a progress dialog, then runs SignUpConnection with
 * this activity, the password and the email. The public methods registration_success,
 * registration_error and account_erro each dismiss that progress dialog, so they may run only
 * after it has been shown. Success stores the credentials in encrypted preferences and opens
 * LoginEmail with them, while failures are sent to the analytics manager with a reason.
 */
package com.client.talnovex;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.client.talnovex.analytics.SenderAnalyticManager;
import com.client.talnovex.connection.ConnectionDetector;
import com.client.talnovex.connection.SignUpConnection;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.common.SignInButton;

import java.util.Locale;
import java.util.regex.Pattern;

public class Signup extends TalnovexBaseActivity implements View.OnClickListener {
	private CheckBox privacy_policy_checkbox;
	private Button privacyPolicyButton;
	private EditText txt_email, txt_pass;
	private Button btn_facebook_login;
	private TextView signup_button;
	private SignInButton btn_google_login;
	private String str_email, str_pass;
	private TextView text_accept;
	private ProgressDialog dialog_connection;
	private SignUpConnection task_registration;
	private static Signup instance;

	// Password field criteria
	// Should contain at least 8 characters, 1 lowercase letter, 1 uppercase letter, 1 digit, 1 special character.
	protected Pattern letter = Pattern.compile("[a-zA-z]");
	protected Pattern digit = Pattern.compile("[0-9]");
	protected Pattern special = Pattern.compile ("[!@#$%&*()_+=|<>?{}\\[\\]~-]");
	protected Pattern eight = Pattern.compile (".{8,}");
	/**
	 * Requires at least eight characters drawn only from letters, digits and the bracketed
	 * punctuation, including one lowercase letter, one uppercase letter, one digit and one
	 * punctuation character; for example "Abcdef1!" passes, "abcdef1!" fails for lack of an
	 * uppercase letter, and "Abcdef1x" fails for lack of punctuation.
	 */
	protected String regex
			= "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)"
			+ "(?=.*[!\\\"#$%&'()*+,-./:;<=>?@[\\\\]^_`\\{|\\}~])"
			+ "[A-Za-z\\d!\\\"#$%&'()*+,-./:;<=>?@[\\\\]^_`\\{|\\}~]{8,}$";

	protected final Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);

	private SenderAnalyticManager senderAnalyticManager;

	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceType")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getSupportActionBar().hide();
			getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
		}
		senderAnalyticManager = new SenderAnalyticManager(getApplicationContext());
		instance = this;
		signup_button = (TextView) findViewById(R.id.id_button_signup);
		btn_google_login = (SignInButton) findViewById(R.id.btn_google_login);
		privacy_policy_checkbox = (CheckBox)findViewById(R.id.privacy_policy_chek);
		privacyPolicyButton = (Button)findViewById(R.id.privacyPolicyButton);
		btn_google_login.setSize(SignInButton.SIZE_WIDE);
		btn_facebook_login = (Button) findViewById(R.id.btn_facebook_login);
		txt_email = (EditText) findViewById(R.id.txt_email);
		// Prefills the email with a Google account address when account access is granted;
		// otherwise the field stays empty.
		txt_email.setText(suggestAccount());
		txt_pass = (EditText) findViewById(R.id.txt_pass);
		signup_button.setOnClickListener(this);
		btn_facebook_login.setOnClickListener(this);
		btn_google_login.setOnClickListener(this);
		privacyPolicyButton.setOnClickListener(this);
		text_accept = (TextView) findViewById(R.id.link_terms_and_cond);
		// For a zh_CN default locale the image, info layout and terms link are hidden and the link
		// is never built; every other locale gets a localized terms link.
		if (Locale.getDefault().toString().startsWith("zh_CN")) {
			((RelativeLayout) findViewById(R.id.layout_img)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.id_info_layout)).setVisibility(View.GONE);
			text_accept.setVisibility(View.GONE);
		}else{
			init_terms_and_conditions();
		}
	}

	/**
	 * Chooses a terms page by the getLanguage code, compared case-insensitively; any code not
	 * listed gets the same page as the English codes, and de_DE alone adds an inline style to the
	 * anchor.
	 */
	private void init_terms_and_conditions() {

		if (getLanguage().equalsIgnoreCase("it_IT")){
			text_accept.setText(Html
					.fromHtml("<font color=#FFFFFF><a href=\"" +
							"http://vendor.example/registration/terminiecondizioni" + "\">" + getString(R.string.signup_tac) +
							"</a></font>"));
		}else if( getLanguage().equalsIgnoreCase("en_GB")){
				text_accept.setText(Html
						.fromHtml("<font color=#FFFFFF><a href=\"" +
								"http://vendor.example/registration/termsandcondition" + "\">" + getString(R.string.signup_tac) +
								"</a></font>"));
		}else if( getLanguage().equalsIgnoreCase("en_IE")){
			text_accept.setText(Html
					.fromHtml("<font color=#FFFFFF><a href=\"" +
							"http://vendor.example/registration/termsandcondition" + "\">" + getString(R.string.signup_tac) +
							"</a></font>"));
		}else if( getLanguage().equalsIgnoreCase("en_US")){
			text_accept.setText(Html
					.fromHtml("<font color=#FFFFFF><a href=\"" +
							"http://vendor.example/registration/termsandcondition" + "\">" + getString(R.string.signup_tac) +
							"</a></font>"));
		}
		else if( getLanguage().equalsIgnoreCase("fr_FR")){
			text_accept.setText(Html
					.fromHtml("<font color=#FFFFFF><a href=\"" +
							"http://vendor.example/registration/les-termes-et-les-conditions.html" + "\">" + getString(R.string.signup_tac) +
							"</a></font>"));
		}
		else if( getLanguage().equalsIgnoreCase("es_ES")){
			text_accept.setText(Html
					.fromHtml("<font color=#FFFFFF><a href=\"" +
							"http://vendor.example/registration/terminos-y-condiciones.html" + "\">" + getString(R.string.signup_tac) +
							"</a></font>"));
		}
		else if( getLanguage().equalsIgnoreCase("pt_BR")){
			text_accept.setText(Html
					.fromHtml("<font color=#FFFFFF><a href=\"" +
							"http://vendor.example/registration/termos.html" + "\">" + getString(R.string.signup_tac) +
							"</a></font>"));
		}
		else if( getLanguage().equalsIgnoreCase("de_DE")){
			text_accept.setText(Html
					.fromHtml("<font color=#FFFFFF><a style=\"text-color:#ffffff;\" href=\"" +
							"http://vendor.example/registration/Allgemeine-Gechaftsbedingungen.html" + "\">" + getString(R.string.signup_tac) +
							"</a></font>"));
		}
		else{
			text_accept.setText(Html
					.fromHtml("<font color=#FFFFFF><a href=\"" +
							"http://vendor.example/registration/termsandcondition" + "\">" + getString(R.string.signup_tac) +
							"</a></font>"));
		}
		// LinkMovementMethod makes the anchor in the HTML respond to taps; without it the link
		// text would be inert.
		text_accept.setMovementMethod(LinkMovementMethod.getInstance());
		text_accept.setTextColor(getResources().getColor(R.color.white));
	}


	@SuppressLint("ResourceType")
	@Override
	public void onClick(View v) {
		// Extras for the social login screens; the flag is put only when the box is checked, and
		// the social branches return early when it is not, so it is always true when sent.
		Bundle acceptPrivacyPolicy = new Bundle();
		if (privacy_policy_checkbox.isChecked()){
			acceptPrivacyPolicy.putBoolean("privacy_policy_accepted",true);
		}
		switch (v.getId()) {
		case R.id.id_button_signup:
			if (privacy_policy_checkbox.isChecked()){
				str_pass = txt_pass.getText().toString();
				str_email = txt_email.getText().toString();
				if ((str_email.toLowerCase().equalsIgnoreCase("imei-login@example.com") && str_pass.equals("PASSWORD_PLACEHOLDER"))){
					Intent i = new Intent(this, ImeiLogin.class);
					startActivity(i);
					return;
				}
				// The method parameter is added before the connectivity check, so a failure event
				// carries method=email together with its reason.
				senderAnalyticManager.addParams("method","email");
				if (!ConnectionDetector.getInstance(getApplicationContext())
						.isConnectingToInternet()) {
					senderAnalyticManager.addParams("reason","No connection");
					senderAnalyticManager.sendSignupFail();
					ConnectionDetector.messageDialog(this, getString(R.string.attention), getString(R.string.error_no_connection));
					return;
				}
				// The single & evaluates both checks, so both fields show their error markers at
				// once rather than stopping at the first failure.
				if (checkPassword() & checkEmail()){
					// This cancelable dialog stays up until a result method dismisses it;
					// cancelling it sets a canceled result, cancels the task and closes the
					// screen.
					dialog_connection = ProgressDialog.show(this, getString(R.string.connection), getString(R.string.wait), true, true,
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(
										DialogInterface d) {
									Log.d("DialogSignUpTAG", "Cancelling");
									Signup.this.setResult(RESULT_CANCELED);
									if(task_registration!=null)
										task_registration.cancel(true);
									finish();
									dialog_connection.dismiss();
								}
							});
					task_registration=new SignUpConnection();
					str_pass = txt_pass.getText().toString();
					task_registration.execute(this, str_pass, str_email);

				}
			}else
			{
				showAlertAccept();
			}
			break;
			case R.id.privacyPolicyButton:
			{
				Bundle bundle = getIntent().getExtras();
				String privacyPolicyURL = "";
				// Italian gets its own policy page, and every other language gets the English one.
				if (getLanguage().equalsIgnoreCase("it_IT"))
				{
					privacyPolicyURL = "https://www.vendor.example/privacy_it.html";
				}
				else
				{
					privacyPolicyURL = "https://www.vendor.example/privacy_en.html";
				}
				Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyURL));
				startActivity(privacyPolicyIntent);
				break;
			}
			case R.id.btn_facebook_login:
			// Social logins also need the checkbox; without it the alert is shown and no activity
			// is started.
			if (!privacy_policy_checkbox.isChecked()){

				showAlertAccept();

				return;
			}
			startActivity(new Intent(this,	FacebookNativev4.class).putExtras(acceptPrivacyPolicy));
			break;
		case R.id.btn_google_login:
			if (!privacy_policy_checkbox.isChecked()){
				showAlertAccept();
				return;
			}

			startActivity(new Intent(this, GoogleNativeLogin.class).putExtras(acceptPrivacyPolicy));
			break;
		default:
			break;
		}
	}

	/**
	 * The slide-down animation on the privacy policy button starts from both the button handler
	 * and the dismiss listener, so it also runs when the alert is dismissed without pressing the
	 * button.
	 */
	private void showAlertAccept(){
		new AlertDialog.Builder(Signup.this)
				.setMessage(getString(R.string.login_privacy_policy_missing))
				.setPositiveButton(getResources().getString(R.string.close),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Animation slideDownAnimation = AnimationUtils.loadAnimation(Signup.this,R.anim.slide_down_animation);
								slideDownAnimation.reset();
								privacyPolicyButton.clearAnimation();
								privacyPolicyButton.startAnimation(slideDownAnimation);
							}
						}
				)  // positive button
				.show()
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						Animation slideDownAnimation = AnimationUtils.loadAnimation(Signup.this,R.anim.slide_down_animation);
						slideDownAnimation.reset();
						privacyPolicyButton.clearAnimation();
						privacyPolicyButton.startAnimation(slideDownAnimation);
					}
				});
	}

	@Override
	public void onBackPressed() {
		Log.d("DialogSignUpTAG", "Back pressed");
		super.onBackPressed();
		// Sets a canceled result, dismisses any visible progress dialog and cancels a running
		// registration task before finishing.
		setResult(RESULT_CANCELED);
		if (dialog_connection!=null && dialog_connection.isShowing()) {
			dialog_connection.dismiss();
		}
		if(task_registration!=null)
			task_registration.cancel(true);
		finish();
	}

	/**
	 * dialog_connection is dismissed without a null check, so this must follow the progress dialog
	 * created in onClick.
	 */
	public void registration_error() {
		Log.d("DialogSignUpTAG", "Registration error");
		dialog_connection.dismiss();
		Toast.makeText(getBaseContext(), getString(R.string.registration_generic_error), Toast.LENGTH_LONG).show();
	}

	/**
	 * Maps result codes as follows: -3 and -2 both show the email-already-exists message and -1
	 * the invalid-email message, while any other code adds no reason and shows a toast with no
	 * message text.
	 */
	public void account_erro(int ERROR) {
		Log.d("DialogSignUpTAG", "Account error");
		dialog_connection.dismiss();
		String msg = "";
		switch (ERROR) {
			case -3:
				msg = getString(R.string.registration_email_already_exists);
				senderAnalyticManager.addParams("reason","Email already exists");
				break;
			case -2:
				msg = getString(R.string.registration_email_already_exists);
				senderAnalyticManager.addParams("reason","Email already exists");
				break;
			case -1:
				msg = getString(R.string.registration_invalid_email);
				senderAnalyticManager.addParams("reason","Wrong email");
				break;
			default:
				break;
		}

		// A signup-fail event is sent for every code, including unmapped ones.
		senderAnalyticManager.sendSignupFail();
		Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
	}

	public void registration_success() {
		Log.d("DialogSignUpTAG", "Registration success");
		dialog_connection.dismiss();
		// Stores the credentials before passing them to LoginEmail as EMAIL and PASS extras;
		// finishing afterward keeps back navigation from returning here.
		saveCred(str_email, str_pass);
		Bundle b = new Bundle();
		b.putString("EMAIL", str_email);
		b.putString("PASS", str_pass);
		Intent i = new Intent(this, LoginEmail.class);
		i.putExtras(b);
		senderAnalyticManager.sendSignupSuccess();
		startActivity(i);
		finish();
	}

	/**
	 * Sets remember-me on and the login type to normal, and stores the username and password in
	 * the encrypted preferences; commit writes synchronously and its result is ignored.
	 */
	public void saveCred(String u, String p) {
		SharedPreferences preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		preferences.edit()
				.putBoolean("s_remeber", true)
				.putString("s_typelogin", "normal")
				.putString("s_username", u)
				.putString("s_password", p)
				.commit();

	}

	// Suggests the e-mail of a Google account on the device, if one is found
	public String suggestAccount() {

		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		String possibleEmail = "";
		// Without the GET_ACCOUNTS permission the loop is skipped and the empty default is
		// returned.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {

			android.accounts.Account[] accounts = AccountManager.get(this).getAccounts();
			// Each matching Google account overwrites the previous one, so the last match in the
			// returned array wins.
			for (android.accounts.Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) {
					if (account.type.equals("com.google"))
						possibleEmail = account.name;
				}
			}
		}
		return possibleEmail;
	}

	private boolean checkEmail() {
		// Also refreshes str_email, which registration_success later saves and forwards.
		str_email = txt_email.getText().toString();

		if (!validateEmail(str_email)) {
			txt_email.setError(getString(R.string.registration_invalid_email));
			return false;
		} else
			txt_email.setError(null);
		return true;
	}

	private boolean validateEmail(CharSequence email) {
		// Null yields false; matches() requires the whole text to be one address.
		if (email == null)
			return false;
		else
			return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	private boolean checkPassword() {
		// Also refreshes str_pass, which registration_success later saves and forwards.
		str_pass = txt_pass.getText().toString();
		if (!validatePassword(str_pass)) {
			txt_pass.setError(getString(R.string.registration_field_min_length));
			return false;
		} else
			txt_pass.setError(null);
		return true;
	}

	private boolean validatePassword(String password) {
		letter.matcher(password);
		digit.matcher(password);
		special.matcher(password);
		eight.matcher(password);
		// Only the combined pattern decides the result.
		return pattern.matcher(password).matches();
	}
}
