/*
 * Shows a full-screen alert built from a JSON payload in the "FIELDS" intent extra, waking the
 * device and appearing over the lock screen. onCreate first closes other screens through their
 * static stop methods and clears notification 1002. init then parses the payload into a title,
 * subtitle and message, and renders them in the header views and a WebView. onResume uses the
 * payload's time to decide whether the alert is still fresh: a fresh alert vibrates in a repeating
 * pattern, and a stale one hands over to StartActivity. onStop cancels the vibration, and
 * onDestroy stops the shared LightVibrationSoundAlertEnel instance.
 */
package com.client.talnovex;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.talnovex.incomingcall.FlashFromCamera;
import com.client.talnovex.incomingcall.LightVibrationSoundAlertEnel;
import com.client.talnovex.ivr_v2.LeafActivity;
import com.client.talnovex.restyle.db.DatabaseHelper;
import com.facebook.FacebookSdk;

import org.json.JSONObject;

public class EnelAlert extends TalnovexBaseActivity implements View.OnClickListener {

    protected Typeface tf;
    private SurfaceView surfaceView;
    private ImageView close;
    private TextView title_tv;
    private TextView subtitle_tv;
    private WebView webView;
    private Vibrator v;
    MediaPlayer mp;
    private Intent intentVibrate;
    /**
     * Pattern for Vibrator.vibrate, in milliseconds: the first entry is the start delay, then
     * durations alternate on and off (100 on, 1000 off, 300 on, 200 off, ...).
     */
    long[] pattern = {0, 100, 1000, 300, 200, 100, 500, 200, 100};
    private boolean answer = false;
    private boolean put_in_notification = true;
    private FlashFromCamera camera;
    /**
     * Payload creation time in epoch milliseconds, read from the "time" key; it stays 0 when the
     * key is absent, which makes onResume treat the alert as stale.
     */
    private long time = 0;

    private static Context context;
    private static EnelAlert instance;
    static Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
    protected static DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d("CHIUDI", "passo da: onCreate");

        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.enel_alert);
        Log.d("STATE_INC", "onCreate");
        // These static calls close other screens before the alert takes over, without needing
        // references to their instances.
        StartActivity.finish_activity();
        LeafActivity.stopActivity();
        com.client.talnovex.ivr_v2.TalnovexIvr.stopActivity();
        ServiceNew.stopActivity();

        context = getApplicationContext();
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any posted notification with id 1002 as the alert opens.
        nMgr.cancel(1002);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSupportActionBar().hide();
        }
        // Keeps the display on while the alert is visible; the wake and lock-screen flags are
        // added after init.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue_talnovex_dark));
        }

        tf = Typeface.createFromAsset(getAssets(), "fonts/BebasNeue.ttf");

        instance = this;

        Log.d("webocket", "ehi " + getIntent().getStringExtra("FIELDS"));
        init();
        Window window = getWindow();

        // show the alert over the lock screen and wake the device
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);


    }

    private void init() {
        close = (ImageView) findViewById(R.id.id_enel_alert_close);
        close.setOnClickListener(this);
        title_tv = (TextView) findViewById(R.id.id_enel_alert_title);
        subtitle_tv = (TextView) findViewById(R.id.id_enel_alert_sub_title);
        webView = (WebView) findViewById(R.id.id_enel_web_view);
        webView.getSettings()
                .setJavaScriptEnabled(false);
        // Placeholder texts stay when the extra is missing, a key is absent or parsing throws;
        // fields read before an exception keep their parsed values.
        String title = "tit";
        String subtitle = "sub";
        String messagge = "mess";

        // now start the processing
        Log.d("ENEL_PUSH", "init");
        try {
            if (getIntent().hasExtra("FIELDS")) {

                // A malformed JSON string throws here and is caught below, so the screen still
                // renders with the defaults.
                JSONObject obj = new JSONObject(getIntent().getStringExtra("FIELDS"));
                Log.d("ENEL_PUSH", "arrivo fine: " + obj.toString());

                if (obj.has("time"))
                    time = obj.getLong("time");

                if (obj.has("title"))
                    title = obj.getString("title");
                if (obj.has("subtitle"))
                    subtitle = obj.getString("subtitle");
                if (obj.has("message"))
                    messagge = obj.getString("message");

            } else
                Log.d("ENEL_PUSH", "no extra fields");
        } catch (Exception ex) {
            Log.d("ENEL_PUSH", "exeption");
        }

        title_tv.setText(title);
        subtitle_tv.setText(subtitle);

        // Title and subtitle are HTML-escaped inside headings, while the message is appended as
        // markup that the WebView renders; JavaScript is turned off in the settings above.
        String data = "<html><body style=\"text-align:center;background-color:#53a8c1;color:white;\">" + "<h1>" + TextUtils.htmlEncode(title) + "</h1>";
        data += "<h2>" + TextUtils.htmlEncode(subtitle) + "</h2>";
        data += messagge;
        data += "</body></html>";

        final String final_html = data;


        Log.d("ENEL_PUSH", "final data " + final_html);

        // The load is posted to the WebView's message queue, so it runs later on the UI thread
        // instead of inline during init.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // A null base URL loads the string as an in-memory document decoded as UTF-8.
                webView.loadDataWithBaseURL(null, final_html, "text/html", "utf-8", null);
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_enel_alert_close:
                finish();
                break;
        }
    }

    public static void close() {

    }

    public void closeapp() {
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the alert effects held by the LightVibrationSoundAlertEnel instance obtained for
        // this context.
        LightVibrationSoundAlertEnel.getInstance(this).stop();
        Log.d("STATE_INC", "passo da: onDestroy");
    }

    @Override
    protected void onStop() {
        Log.d("STATE_INC", "onStop");

        super.onStop();
        // Vibration only runs while the screen is visible; the field is cleared so that onResume
        // obtains a fresh Vibrator on return.
        if (v != null) {
            v.cancel();
            v = null;
        }
    }

    @Override
    protected void onResume() {
        // An alert counts as fresh for 24000 ms after its payload time. With time 1,000,000 and
        // now 1,020,000, the 20,000 ms difference leads to vibration. Time 0 (no key) gives a
        // difference far above 24000 and opens StartActivity instead.
        Log.d("CHIUDI", "passo da: onResume: " + (System.currentTimeMillis() - time));

        super.onResume();
        //forward to home activity

        if ((System.currentTimeMillis() - time) < 24000) {
            v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            v.vibrate(2000);
            // Repeat index 3 makes the pattern loop from the 300 ms pulse until onStop cancels it;
            // this follows the initial 2000 ms call.
            v.vibrate(pattern, 3);

        } else {

            Intent intent = new Intent(getBaseContext(), StartActivity.class);
            // These flags start StartActivity in a new task after clearing the existing one, and
            // keep it out of the history.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Clearing the menu on every preparation leaves the alert with no option items.
        menu.clear();
        return true;


    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d("CHIUDI", "passo da: onPause");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("CHIUDI", "passo da: onBackPressed");
    }
}
