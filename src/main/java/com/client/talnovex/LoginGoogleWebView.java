/*
 * Runs the Google registration page in a JavaScript-enabled WebView for the token handed in by
 * LoginGoogle, and shows load progress and the address being followed. Navigation is watched in
 * shouldOverrideUrlLoading. The success address saves the token under "s_google_token" and
 * restarts LoginGoogle, which reads that key in onResume. The error address shows a dialog whose
 * confirm and cancel both return to LoginNew. Progress reaches the bar through the inner chrome
 * client and setValue.
 */
package com.client.talnovex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.client.talnovex.util.SharedPreferencesManagerImpl;

public class LoginGoogleWebView extends TalnovexBaseActivity {

	private WebView webView;
	private ProgressBar progress;
	private TextView tv;


	final Activity activity = this;
	private String token;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState)
	{

		// This must come before setContentView, because a window feature cannot be requested after
		// content has been added.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.google_webview);
		final WebView wv = (WebView) findViewById(R.id.webView);
		progress = (ProgressBar) findViewById(R.id.progressBar);
		tv = (TextView) findViewById(R.id.urlField);
		progress.setMax(100);

		Intent i = getIntent();
		Bundle extras = i.getExtras();
		// A "token" string extra is required from the starting intent; LoginGoogle puts the
		// server's new token there.
		token = extras.getString("token").toString();
		wv.getSettings().setJavaScriptEnabled(true);

		wv.setWebChromeClient(new MyWebViewClient());

		wv.setWebViewClient(new WebViewClient() {


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{


				view.loadUrl(url);
				tv.setText(url);

				// Only navigations that pass through this override are checked, and the comparison
				// ignores case; the initial loadUrl call at the end of onCreate does not go
				// through here.
				if (url.equalsIgnoreCase("http://app.service.example/googlelogin/registration_success.php")) {

					saveTempToken(token);
					finish();
					startActivity(new Intent(LoginGoogleWebView.this, LoginGoogle.class));

				}
				if (url.equalsIgnoreCase("http://app.service.example/googlelogin/registration_error.php")) {

					// Confirm and cancel act the same, so closing the dialog in any way returns to
					// the login chooser.
					new AlertDialog.Builder(LoginGoogleWebView.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getString(R.string.label_logout))
							.setMessage(getString(R.string.message_confirm_logout))
							.setPositiveButton(R.string.recovery_ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
									startActivity(new Intent(LoginGoogleWebView.this, LoginNew.class));
								}

							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface arg0) {
									finish();
									startActivity(new Intent(LoginGoogleWebView.this, LoginNew.class));
								}
							})
							.show();

				}
				return false;

			}


			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl)
			{
			}

		});

		wv.loadUrl("http://app.service.example/googlelogin/signInWithGoogle.php?google_user_token=" + token);


	}


	public void saveTempToken(String token)
	{
		SharedPreferences sharedPreferences =
				new SharedPreferencesManagerImpl(getApplicationContext())
						.getEncryptedSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("s_google_token", token);
		// commit writes synchronously, so LoginGoogle's onResume finds the value when it reads the
		// same key.
		editor.commit();

	}

	private class MyWebViewClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			setValue(newProgress);
			super.onProgressChanged(view, newProgress);
		}
	}

	public void setValue(int progress)
	{
		// Values arrive from 0 to 100, matching the maximum set in onCreate.
		this.progress.setProgress(progress);
	}

}
