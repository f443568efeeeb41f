/*
 * Renders an HTML string from the launching intent's extras inside a WebView, decoding it as
 * UTF-8.
 */
package com.client.talnovex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the HTML passed in the "html" extra in a WebView.
 *
 */
public class RatesWebView extends Activity {

	private WebView webView;


	@Override
	public void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rates_webview);
		
		webView= (WebView) this.findViewById(R.id.webView1);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		
		Bundle extras = getIntent().getExtras();
	    String html = "";
	    // Requires the extras and their "html" entry; without either, the get or toString call
	    // throws.
	    html = extras.get("html").toString();
	    webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null);
        
	}
	
}
