/*
 * Shows a feedback screen with two seek bars and a yes/no button pair, and keeps three answers in
 * fields that the listeners update as the user interacts. The cookie and numeric call ID come from
 * the launching intent's extras in onCreate. Leaving the screen by system back, the action bar's
 * Up button or the send button all go through onBackPressed. That method starts a
 * SendAnswerToSwisscom task with the current answers and then closes the activity.
 */
package com.client.talnovex.restyle;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.R;
import com.client.talnovex.connection.SendAnswerToSwisscom;

public class FeedbackSwiss extends AppCompatActivity implements View.OnClickListener {
    public static final String LOGGED_USER_DATA_PREF = "logged_user_data_pref";
    private String thecookie  = "";
    private String theID = "";
    /**
     * These starting values are what gets sent if the user never touches the controls: answ1 and
     * answ3 stay 11, and answ2 stays 3 unless yes (0) or no (1) is clicked.
     */
    private int answ1 = 11;
    private int answ2 = 3;
    private int answ3 = 11;
    private TextView value_seekbar1;
    private TextView value_seekbar2;
    private SeekBar seekBar, seekBar2;
    private Button swissButtonYes;
    private Button swissButtonNo;
    private Button sendSwissButton;
    private boolean buttonYes = false;
    private boolean buttonNo = false;
    /**
     * Stays 0 when the extras are missing or the call ID is not a parsable integer.
     */
    private int callID;

    public final static String TAG = "seekbar_debug";

    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restyle_swisscom_feedback);
        Bundle bundle = getIntent().getExtras();

        // All three steps share one try block, so the first failure leaves every later field at
        // its default. For example, a non-numeric "theCallID" still sets thecookie and theID, but
        // parseInt throws and callID remains 0. A null bundle or a missing key throws before
        // anything is assigned.
        try {
            thecookie = bundle.get("theCookie").toString();
            theID = bundle.get("theCallID").toString();
            callID = Integer.parseInt(theID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.swisscom_blue)));
        // setElevation exists only from API 21, so older devices keep the default action bar look.
        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(10f);
        }

        // Every span covers the whole string, from index 0 to its length, so the entire title is
        // bold, italic and scaled to 1.1 times the normal size.
        SpannableString s = new SpannableString(getResources().getString(R.string.empty));
        s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s.length(), 0);
        s.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.1f), 0, s.length(), 0);

        actionBar.setTitle(s);

        seekBar = (SeekBar) findViewById(R.id.seekbar_listener1);
        value_seekbar1 = (TextView) findViewById(R.id.swisscom_value_1);
        seekBar2 = (SeekBar) findViewById(R.id.seekbar_listener2);
        value_seekbar2 = (TextView) findViewById(R.id.swisscom_value_2);
        swissButtonNo = (Button) findViewById(R.id.swisscom_message_2_no);
        swissButtonYes = (Button) findViewById(R.id.swisscom_message_2_yes);
        sendSwissButton = (Button) findViewById(R.id.sendSwiss);

        swissButtonYes.setOnClickListener(this);
        swissButtonNo.setOnClickListener(this);
        sendSwissButton.setOnClickListener(this);


        //set onSeekbarChangeListener
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Holds only this listener's last value; answ1 is the field that is actually sent.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // fromUser is ignored, so progress set from code also overwrites answ1 and the
                // label. The tint is reapplied on every change.
                progress = progresValue;
                value_seekbar1.setText(java.lang.Integer.toString(progress));
                answ1 = progress;
                seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.swisscom_blue), PorterDuff.Mode.MULTIPLY);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progress2 = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar2, int progresValue, boolean fromUser) {
                progress2 = progresValue;
                value_seekbar2.setText(java.lang.Integer.toString(progress2));
                // The second bar feeds answ3, not answ2; answ2 is reserved for the yes/no buttons.
                answ3 = progress2;
                seekBar2.getProgressDrawable().setColorFilter(getResources().getColor(R.color.swisscom_blue), PorterDuff.Mode.MULTIPLY);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar2) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar2) {
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The case has no break and the method returns true for every item, so all menu selections
        // count as handled. Only home triggers the back path.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button

            case android.R.id.home:
                Log.d("SWISSCOM", "Back presseddd!");
                onBackPressed();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        Log.d("SWISSCOM", "Back presseddd!");
        // The task is started before the activity finishes and receives the answer values as they
        // are at this moment. It runs on the shared thread pool executor and is given the
        // application context rather than the activity.
        new SendAnswerToSwisscom(thecookie, getApplicationContext(), answ1, answ2, answ3,callID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Yes and no swap the filled and inverted backgrounds and text colours so that only the
        // chosen button looks selected. The restyling needs setBackground from API 16, but answ2
        // is recorded on every API level.
        switch (v.getId()) {
            case R.id.swisscom_message_2_yes:
                Log.d("SWISSCOM", "Sennddd Swissss!");
                if (Build.VERSION.SDK_INT >= 16) {
                    swissButtonYes.setBackground(getResources().getDrawable(R.drawable.restyle_round_blue_swiss_button));
                    swissButtonNo.setBackground(getResources().getDrawable(R.drawable.restyle_round_blue_swiss_button_inverted));
                    swissButtonNo.setTextColor(getResources().getColor(R.color.swisscom_blue));
                    swissButtonYes.setTextColor(getResources().getColor(R.color.white));
                }

                answ2 = 0;
                break;

            case R.id.swisscom_message_2_no:
                Log.d("SWISSCOM", "Sennddd Swissss!");
                if (Build.VERSION.SDK_INT >= 16) {
                    swissButtonNo.setBackground(getResources().getDrawable(R.drawable.restyle_round_blue_swiss_button));
                    swissButtonYes.setBackground(getResources().getDrawable(R.drawable.restyle_round_blue_swiss_button_inverted));
                    swissButtonYes.setTextColor(getResources().getColor(R.color.swisscom_blue));
                    swissButtonNo.setTextColor(getResources().getColor(R.color.white));
                }

                answ2 = 1;
                break;

            // Sending has no separate path: it logs the answers and reuses onBackPressed. This way
            // an explicit send and a plain back both submit the same values and then close the
            // screen.
            case R.id.sendSwiss:
                Log.d("SWISSCOM", "Sennddd Swissss!");
                Log.d("SWISSCOM", "Answers sent! answ1:" + answ1 + " answ2:" + answ2 + " answ3:" + answ3 + " callID:" + java.lang.Integer.toString(callID));
                onBackPressed();
                break;
        }
    }

}
