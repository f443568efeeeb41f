/*
 * Shows a terms page from the TAC_LINK extra and records the user's answer. Agreeing with a
 * non-negative SERVICE_ID stores a single key, built from the service id and the link, in the
 * encrypted preferences. Both agree paths return result code 3 and cancelling returns 2. The
 * service id defaults to "1" and the link to "" when the extras omit them.
 */
package com.client.talnovex.restyle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.R;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

import java.util.HashSet;
import java.util.Set;

public class TacWebView extends AppCompatActivity implements View.OnClickListener {

    private Button mBtn_agree, mBtn_cancel;
    /**
     * A default serv_id of "1" passes the non-negative check in onClick, so agreement is stored
     * even without a SERVICE_ID extra.
     */
    private String serv_id="1", link_tac="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tac_web_view);

        WebView myWebView = (WebView) this.findViewById(R.id.tac_enel_webview);

        mBtn_cancel = (Button)findViewById(R.id.btn_tac_cancel);
        mBtn_agree = (Button)findViewById(R.id.btn_tac_agree);
        mBtn_cancel.setOnClickListener(this);
        mBtn_agree.setOnClickListener(this);

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        // JavaScript is enabled so the terms page can run its scripts, and the default font size
        // is set to 10.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFontSize(10);

        // Colouring the status bar needs the draw-system-bar-backgrounds flag and is only applied
        // on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_talnovex_dark));
        }

        ActionBar actionBar = this.getSupportActionBar();

        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setHomeAsUpIndicator(this.getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.blue_talnovex)));

        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setHomeAsUpIndicator(this.getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);


        SpannableString s = new SpannableString(this.getResources().getString(R.string.app_name_talnovex));
        s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"),0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), 0, s.length(), 0);

        actionBar.setTitle(s);
        actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.blue_talnovex)));

        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(10);
        }

        // The launching intent must carry extras, because the bundle is read without a null check.
        Bundle b = getIntent().getExtras();

        // The page loads only when TAC_LINK is present; otherwise the view stays blank and
        // link_tac keeps its default.
        if(b.getString("TAC_LINK") != null) {
            link_tac = b.getString("TAC_LINK");
            myWebView.loadUrl(link_tac);
        }
        if(b.getString("SERVICE_ID") != null)
        {
            serv_id = b.getString("SERVICE_ID");
        }

    }

    @Override
    public void onClick(View v) {
        SharedPreferencesManagerImpl manager = new SharedPreferencesManagerImpl(getApplicationContext());
        final SharedPreferences som_data = manager.getEncryptedSharedPreferences();
        Intent intent = new Intent();
        Log.d("SHARED_TAG_PREF", "view "+v.toString());
        switch (v.getId()) {
            case R.id.btn_tac_cancel:
                Log.d("SHARED_TAG_PREF", "cancel key ");
                // Result code 2 means cancelled; the returned intent carries no extras.
                setResult(2, intent);
                finish();
                break;
            case R.id.btn_tac_agree:

                // serv_id must be an integer string, or valueOf throws NumberFormatException; for
                // example, "-1" skips storing but still returns 3.
                if(Integer.valueOf(serv_id) > -1)
                {
                    SharedPreferences.Editor editor = som_data.edit();
                    Log.d("SHARED_TAG_PREF", "writing into shared the new tac key " + "tac_" + serv_id + "_" + link_tac);
                    Set<String> toPutKey = new HashSet<>();
                    // The key joins the id and the link, so service "5" with link L gives
                    // "tac_5_L"; putStringSet writes a new set holding only this key, replacing
                    // any earlier TAC_KEYSET contents.
                    toPutKey.add("tac_" + serv_id + "_" + link_tac);
                    editor.putStringSet("TAC_KEYSET", toPutKey).apply();
                    editor.commit();
                    setResult(3, intent);
                    finish();
                }
                else
                {
                    setResult(3, intent);
                    finish();
                }

                break;
        }
    }
}
