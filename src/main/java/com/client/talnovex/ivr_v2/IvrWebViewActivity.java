package com.client.talnovex.ivr_v2;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.R;

/**
 * Shows a service's page (its terms or privacy link) inside the app: the URL comes in the
 * EXTERNAL_LINK extra.
 */
public class IvrWebViewActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ivr_webview);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		WebView webView = (WebView) findViewById(R.id.ivr_webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("EXTERNAL_LINK"));
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
