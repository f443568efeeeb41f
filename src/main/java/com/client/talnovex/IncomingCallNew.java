/*
 * Rings for an incoming call that was opened from a notification, and lets the user accept or
 * decline it. onCreate goes on only when the encrypted preference OPEN_FROM_NOTIFICATION is true.
 * It then parses the FIELDS extra as JSON into a WebSocketMessageIncomingCall, wraps it in
 * IncomingCallData and registers a receiver that closes the screen. onResume depends on that
 * setup: it starts vibration, fills in the caller name, number and business image, and applies an
 * answer already chosen in the notification. Accepting and declining both go through
 * IncomingCallData, while onDestroy stops the vibration and unregisters the receiver.
 */
package com.client.talnovex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.client.talnovex.businesses.Business;
import com.client.talnovex.businesses.BusinessesDbManager;
import com.client.talnovex.businesses.ImageLoader;
import com.client.talnovex.fcm.IncomingCallData;
import com.client.talnovex.incomingcall.WebSocketMessageIncomingCall;
import com.client.talnovex.util.AndroidID;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

import java.util.ArrayList;

/**
 *
 * Class to be displayed in case of incoming call
 *
 *
 */

public class IncomingCallNew extends TalnovexBaseActivity implements View.OnClickListener {

    public static final String TAG = "NEW_INCOMINT_HOPE";
    private ImageView accept;
    private ImageView decline;
    private ImageView caller_img;
    private Vibrator v;

    private TextView caller_phone_name;
    private TextView caller_phone_number;
    BroadcastReceiver close_from_notifcation_receiver;

    private IncomingCallData incomingCallData;

    /**
     * Vibration timings in milliseconds: the first value is the delay, then on and off times
     * alternate. onResume repeats from index 3, so after one pass it loops from the 300 ms pulse
     * until cancelled.
     */
    long[] pattern = {0, 100, 1000, 300, 200, 100, 500, 200, 100};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        SharedPreferences prefs=new SharedPreferencesManagerImpl(this).getEncryptedSharedPreferences();
        Log.d("OPEN_FROM_NOTIFICATION","OH QUINDI  : "+
                prefs.getBoolean("OPEN_FROM_NOTIFICATION",false));

        // Without the notification flag the user is sent to StartActivity. Calling finish() inside
        // onCreate goes straight to onDestroy, so onResume, which relies on incomingCallData, is
        // not reached.
        if(prefs.getBoolean("OPEN_FROM_NOTIFICATION",false) == false)
        {
            startActivity(new Intent(this, StartActivity.class));
            finish();
        }
        else {
            Gson gson = new Gson();
            WebSocketMessageIncomingCall message = gson.fromJson(getIntent().getStringExtra("FIELDS"), WebSocketMessageIncomingCall.class);
            incomingCallData = new IncomingCallData(this, message);

            // These flags let the ringing screen wake the display and show over the lock screen.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            setContentView(R.layout.incoming_call2);
            Log.d(TAG, "on create");


            FacebookSdk.sdkInitialize(this.getApplicationContext());
            AndroidID.getInstance().setSpecificServer("pp01");
            getSupportActionBar().hide();

            // A CLOSE_ACTIVITY broadcast marks incomingCallData as not opened from a notification
            // and closes the screen.
            close_from_notifcation_receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    incomingCallData.setOpenFromNotification(false);
                    finish();
                }
            };

            IntentFilter closeFilter = new IntentFilter("android.intent.CLOSE_ACTIVITY");
            // Registered as not exported, so only broadcasts from within the app close the screen
            // this way.
            ContextCompat.registerReceiver(this, close_from_notifcation_receiver, closeFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Builds an intent that starts IncomingCallActivity in a new task, keeps it out of recents
     * and, through NO_USER_ACTION, suppresses onUserLeaveHint in the activity being left.
     */
    public  static Intent createInCallIntent() {
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClassName("<package>", IncomingCallActivity.class.getName());
        Log.d(TAG, "createInCallIntent");
        return intent;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // v is set only in onResume, and the receiver only when the notification flag was true,
        // hence the two null checks.
        if(v != null) {
            v.cancel();
            v = null;
        }

        if (close_from_notifcation_receiver != null) {
            unregisterReceiver(close_from_notifcation_receiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("OPEN_FROM_NOTIFICATION","ON RESUME  : ");

        SharedPreferences prefs=new SharedPreferencesManagerImpl(this).getEncryptedSharedPreferences();

        Log.d(TAG,"NOTIFICATION_TERMINATED"+prefs.getBoolean("NOTIFICATION_TERMINATED",false));

        // A call already ended from the notification sends the user to StartActivity instead of
        // ringing.
        if(prefs.getBoolean("NOTIFICATION_TERMINATED",false) == true)
        {
            startActivity(new Intent(this, StartActivity.class));
            finish();
        }
        else {
            v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            // A single 2000 ms vibration is started first, followed by the repeating pattern.
            v.vibrate(2000);

           //local vibration
            v.vibrate(pattern,3);

            accept = (ImageView) findViewById(R.id.accept_call);
            decline = (ImageView) findViewById(R.id.decline_call);


            caller_img = (ImageView) findViewById(R.id.id_img_caller);
            caller_phone_name = (TextView) findViewById(R.id.id_businesses_name);
            caller_phone_number = (TextView) findViewById(R.id.textView_contact_number);

            // init runs before contact_found, name_contact, phoneNumeber and img are read below.
            incomingCallData.init();



            if (!incomingCallData.contact_found) {
                caller_phone_number.setVisibility(View.INVISIBLE);
            }


            // check business contact
            ArrayList<Business> list_of_businesses = (new BusinessesDbManager(this)).getBusinessesArrayList(true);
            // Business names are compared with the caller name ignoring case. Each match loads its
            // image into caller_img and marks the call as from a business, so with duplicate names
            // the last match's URL is the one kept in img.
            for (Business business : list_of_businesses) {

                if(business.getDenomination().equalsIgnoreCase(incomingCallData.name_contact))
                {
                    incomingCallData.img = business.getImg_url();
                    ImageLoader imageLoader = new ImageLoader(getApplicationContext(),true);
                    imageLoader.DisplayImage(incomingCallData.img, caller_img, this);
                    incomingCallData.is_from_businesses = true;
                }
            }

            caller_phone_name.setText(incomingCallData.name_contact);
            caller_phone_number.setText(incomingCallData.phoneNumeber);

            accept.setOnClickListener(this);
            decline.setOnClickListener(this);

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // An answer picked in the notification arrives as INCOMING_ANSWER: "true", in any
            // letter case, accepts and any other value declines. The extra is then removed so a
            // later onResume does not repeat the action.
            if (getIntent().hasExtra("INCOMING_ANSWER")) {
                v.cancel();
                Log.d("STATE_INC", "onCreate answ: " + getIntent().getStringExtra("INCOMING_ANSWER"));
                if (getIntent().getStringExtra("INCOMING_ANSWER").equalsIgnoreCase("true")) {
                    showWait();
                    incomingCallData.accept_call();
                } else {
                    incomingCallData.decline_call();
                }
                getIntent().removeExtra("INCOMING_ANSWER");
            }

        }

    }

    @Override
    public void onClick(View view) {

        // The same specific server is set before either button is handled, as onCreate also does.
        AndroidID.getInstance().setSpecificServer("pp01");

        switch (view.getId()) {

            case R.id.accept_call:


                Log.d("STATE_INC", "onclick "+System.currentTimeMillis());
                accept.setColorFilter(getResources().getColor(R.color.grey_talnovex_light));

                // Removing the decline listener stops a later tap from declining a call that is
                // already being accepted.
                decline.setOnClickListener(null);
                v.cancel();

                showWait();
                incomingCallData.accept_call();

                break;

            case R.id.decline_call:


                accept.setColorFilter(getResources().getColor(R.color.grey_talnovex_light));
                // Declining swaps the whole layout for the wait screen, so the call buttons
                // disappear while decline_call runs.
                setContentView(R.layout.login_wait);
                v.cancel();
                incomingCallData.decline_call();

                break;

        }
    }



    private void showWait() {
        accept.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);
        findViewById(R.id.id_call_in_progress).setVisibility(View.GONE);

        CircleProgressbar circleProgressbar = (CircleProgressbar) findViewById(R.id.circularProgressbar);
        circleProgressbar.setVisibility(View.VISIBLE);

        circleProgressbar.setForegroundProgressColor(getResources().getColor(R.color.white));
        circleProgressbar.setBackgroundProgressWidth(15);
        circleProgressbar.setForegroundProgressWidth(20);
        circleProgressbar.setRoundedCorner(true);
        circleProgressbar.setClockwise(false);
        // The ring animates counterclockwise to 100 over 3000 ms as a waiting sign; the value is
        // fixed and does not follow the call setup.
        circleProgressbar.setProgressWithAnimation(100f, 3000);
    }


}
