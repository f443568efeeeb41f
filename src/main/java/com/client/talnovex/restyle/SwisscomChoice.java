/*
 * Opens an interpreter video call page in a WebView and reports its outcome to analytics. onCreate
 * takes the link from CompanyStatusSingleton, appends the caller's number when the intent supplies
 * CALLING_NUMBER, and lets initWebView load it with JavaScript enabled. Each finished page hands
 * its HTML to MyJavaScriptInterface, whose handler-posted runnable looks for a success:false
 * marker to log a failure and show a closing dialog, or otherwise logs a successful call.
 * Navigation to anything other than the join page closes the activity, and web permission requests
 * are granted only to the origin of the link or of the join page.
 */
package com.client.talnovex.restyle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.client.talnovex.R;
import com.client.talnovex.analytics.SenderAnalyticManager;
import com.client.talnovex.connection.SendChoiceSwisscom;
import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.util.CompanyStatusSingleton;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;

public class SwisscomChoice extends Activity implements View.OnClickListener {

    ActionBar actionBar;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * JavaScript bridge thread run on the main thread, where views may be touched.
     */
    Handler handlerForJavascriptInterface = new Handler();
    private WebView webView;
    private Button buttonSwisscomLink, buttonSwisscomTalnovex;
    private String link_url;
    public static final String LOGGED_USER_DATA_PREF = "logged_user_data_pref";
    /**
     * Holds "" until getCountryUser copies the cookie from the stored user data; onClick sends
     * whatever it holds at that moment.
     */
    String thecookie = "";
    private String phoneNumber = "";
    ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swisscom_choice);

        link_url = CompanyStatusSingleton.getInstance().getInterpreter_link();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getString returns null when the key is missing, and the check below handles that
            // case.
            phoneNumber = bundle.getString("CALLING_NUMBER");
        }
        if (phoneNumber!=null && !phoneNumber.equals("")){
            // The link must already carry a query string for the "&" to fit; Uri.encode
            // percent-escapes the number, so "+41 79" becomes "%2B41%2079".
            link_url=link_url+"&phone_number="+Uri.encode(phoneNumber);
            Log.d("COMPANY_TAG_2","the new link boyy "+link_url);
        }

        WebView.setWebContentsDebuggingEnabled(false);
        // This second layout replaces swisscom_choice, and the WebView and spinner are looked up
        // in it.
        setContentView(R.layout.videocall_webview);
        webView = (WebView) findViewById(R.id.vc_webview);
        spinner = (ProgressBar) findViewById(R.id.progressBar1);
        initWebView();

    }

    private void initWebView()
    {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // Below API 21 the request is neither granted nor denied here.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (isInterpreterOrigin(request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("URL", " ma url: " + url);
                // Any navigation that does not start with the join prefix closes the activity
                // instead of loading; join URLs are loaded into the same view.
                if(!url.startsWith("https://live.veasyt.com/call/live/join")) {
                    finish();
                    return true;
                }
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String urlLink, Bitmap favicon) {
                // The view is hidden from page start until onPageFinished makes it visible again,
                // so partly loaded pages are not shown.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String urlLink) {
                spinner.setVisibility(View.GONE);
                // Hand the loaded page's HTML to the "HtmlViewer" JavaScript interface
                webView.loadUrl("javascript:window.HtmlViewer.showHTML" +
                        "('&lt;html&gt;'+document.getElementsByTagName('html')[0].innerHTML+'&lt;/html&gt;');");

                view.setVisibility(View.VISIBLE);
                Log.d("VEDIAMOQ", "TITLE: " + view.getTitle());
                super.onPageFinished(view, urlLink);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge name must match the window.HtmlViewer call injected in onPageFinished.
        webView.addJavascriptInterface(new MyJavaScriptInterface(this), "HtmlViewer");

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.loadUrl(link_url);
    }

    private boolean isInterpreterOrigin(Uri origin) {
        // An opaque or relative origin lacks a scheme or host and is rejected before any
        // comparison.
        if (origin == null || origin.getScheme() == null || origin.getHost() == null) {
            return false;
        }
        return sameOrigin(origin, link_url) || sameOrigin(origin, "https://live.veasyt.com/call/live/join");
    }

    /**
     * Scheme and host compare case-insensitively and ports must match exactly; Uri.getPort gives
     * -1 when no port is written, so an origin with an explicit :443 does not match a base without
     * one (443 against -1).
     */
    private boolean sameOrigin(Uri origin, String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        return origin.getScheme().equalsIgnoreCase(base.getScheme())
                && origin.getHost().equalsIgnoreCase(base.getHost())
                && origin.getPort() == base.getPort();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()  == android.R.id.home) {
            Log.d("SWISSCOM","Back presseddd!");
            super.onBackPressed();
            finish();
        }
        // Every menu item is reported as handled; home runs the back handling and then finish.
        return true;
    }

    public String readAStringStringSharedPreferences(String key, String defaultValue)
    {
        SharedPreferences prefs = new SharedPreferencesManagerImpl(this).getEncryptedSharedPreferences();
        return prefs.getString(key,defaultValue);
    }

    /**
     * Parses the stored user-data JSON; a missing preference reads as "", which Gson parses to
     * null, and then the cookie becomes null and the country falls back to the default.
     */
    public String getCountryUser()
    {
        String toRet = null;
        String saved = readAStringStringSharedPreferences(LOGGED_USER_DATA_PREF,"");
        Gson gson = new Gson();
        LoggedUserData loggedUserData = gson.fromJson(saved, LoggedUserData.class);
        toRet = loggedUserData != null ? loggedUserData.getCountry() : null;
        thecookie = loggedUserData != null ? loggedUserData.getCookie() : null;

        // A null, empty or "_" country all map to "IT"; for example, a stored "_" returns "IT".
        if( toRet == null || toRet.equalsIgnoreCase("") || toRet.equalsIgnoreCase("_") )
        {
            toRet = "IT";
        }
        return  toRet;
    }

    @Override
    public void onBackPressed() {
        Log.d("SWISSCOM","Back presseddd!");
        super.onBackPressed();
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.buttonSwisscomLink:{

                // The choice is sent on the thread-pool executor, and the accessibility page opens
                // without waiting for the request.
                SendChoiceSwisscom swissCall = new SendChoiceSwisscom(thecookie, getApplicationContext(), "LINK");
                swissCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                Intent in = new Intent(this, SwisscomWebview.class);
                startActivity(in);
            }

            break ;

            case R.id.buttonSwisscomTalnovex:{
                // Sends the app name as the choice and closes without waiting for the request.
                SendChoiceSwisscom swissCall = new SendChoiceSwisscom(thecookie, getApplicationContext(), getResources().getString(R.string.app_name_talnovex));
                swissCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                finish();
            }

            break ;

        }

    }

    /**
     * Bridge object exposed to the page; only methods marked with JavascriptInterface can be
     * called from script.
     */
    class MyJavaScriptInterface {

        private Context ctx;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void showHTML(final String html) {
            Log.d("COMPANY_TAG","my new link  "+html);

            handlerForJavascriptInterface.post(new Runnable() {

                @Override
                public void run() {
                        SenderAnalyticManager analyticManager = new SenderAnalyticManager(ctx);
                        analyticManager.addParams("phone_number",phoneNumber);
                        analyticManager.addParams("link",link_url);
                        // Any HTML containing success:false counts as a failure, and the
                        // interpreteroffline key right after it selects the offline event rather
                        // than the failed one. Every other page is reported as a successful call,
                        // once for each finished page.
                        if(html.contains("{\"success\":false")){
                            if(html.contains("{\"success\":false,\"interpreteroffline\":")){
                                Log.d("INTERPRETER_TAG","Failed call to Veasyt OFFLINE!! "+html);
                                analyticManager.performSend("call_to_interpreter_offline");
                            }
                            else{
                                Log.d("INTERPRETER_TAG","Failed call to Veasyt FAILED!! "+html);
                                analyticManager.performSend("call_to_interpreter_failed");
                            }
                            // The WebView is hidden and a dialog says no interpreter was found;
                            // cancelling the dialog or pressing its button finishes the activity.
                            webView.setVisibility(View.GONE);
                            final Dialog dialogNotFound = new Dialog(SwisscomChoice.this);
                            dialogNotFound.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finish();
                                }
                            });
                            dialogNotFound.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogNotFound.setContentView(R.layout.dialog_new_version);
                            ImageView im = (ImageView) dialogNotFound.findViewById(R.id.a);
                            im.setImageResource(R.drawable.img_call_interpreter);
                            TextView txt = (TextView) dialogNotFound.findViewById(R.id.text_dialog);
                            txt.setText(getResources().getString(R.string.interpreter_not_found));
                            Button b = (Button)dialogNotFound.findViewById(R.id.btn_dialog);
                            b.setText("CHIUDI");
                            b.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            dialogNotFound.show();
                        }
                        else
                        {
                            Log.d("INTERPRETER_TAG","Success call to Veasyt!! "+html);
                            analyticManager.performSend("call_to_interpreter");
                        }
                }

            });

        }

    }
}
