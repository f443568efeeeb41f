/*
 * Shows an accessibility information page in a WebView under a styled action bar, choosing the
 * page's language from the device's default locale. Italian, French and German each get their own
 * page, and every other language gets the English one. Both the home button and back finish the
 * activity.
 */
package com.client.talnovex.restyle;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.R;

import java.util.Locale;

public class SwisscomWebview extends AppCompatActivity {

    ActionBar actionBar;
    private WebView mWebview;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swiss_webview);

        actionBar=getSupportActionBar();
        // The theme must supply an action bar, since it is used without a null check.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.swisscom_blue)));

        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(10);
        }

        SpannableString s = new SpannableString(getResources().getString(R.string.empty));
        s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"),0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s.length(), 0);
        s.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.1f), 0, s.length(), 0);

        actionBar.setTitle(s);

        // getLanguage returns the lowercase ISO code, so a de_CH locale gives "de" and loads the
        // German page.
        String lang = Locale.getDefault().getLanguage();


        mWebview = (WebView) findViewById(R.id.swiss_webview_obj);
        // Remote WebView debugging off
        if (Build.VERSION.SDK_INT >= 19) {
            // The static setter exists from API 19, so it is only called there.
            WebView.setWebContentsDebuggingEnabled(false);
        }

        if(lang.equals("it")) {
            Log.d("SWISSCOM_lang","Actual language "+lang);
            mWebview.loadUrl("https://www.swisscom.ch/it/accessibilita.html");

        }
        else if(lang.equals("fr")) {
            Log.d("SWISSCOM_lang","Actual language "+lang);
            mWebview.loadUrl("https://www.swisscom.ch/fr/accessibilite.html");
        }
        else if(lang.equals("de")) {
            Log.d("SWISSCOM_lang","Actual language "+lang);
            mWebview.loadUrl("https://www.swisscom.ch/de/barrierefreiheit.html");
        }
        else{
            Log.d("SWISSCOM_lang","Actual language "+lang);
            mWebview.loadUrl("https://www.swisscom.ch/en/accessibility.html");
        }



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
        // Every menu item is reported as handled, not only home.
        return true;
    }



    @Override
    public void onBackPressed() {
        Log.d("SWISSCOM","Back presseddd!");
        super.onBackPressed();
        finish();
    }

}
