/*
 * Lets the user enter a one-time code for a phone number that arrives in the launch intent's
 * "uuid" and "msisdn" extras. The send button is enabled only while the field holds text. A send
 * click shows a cancelable wait dialog and starts RestyleSendOtp with the stored COOKIE, number,
 * code, uuid, this activity and 0. OnSendResult maps the reply. On success it starts a credit
 * refresh, stores the number and closes the screen. The resend button starts RestyleSendNumber,
 * and resendResult handles its reply. A GoogleApiClient for App Indexing is connected and started
 * in onStart and ended and disconnected in onStop.
 */
package com.client.talnovex.restyle;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.R;
import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.connection.RestyleGetCreditInfo;
import com.client.talnovex.connection.RestyleSendNumber;
import com.client.talnovex.connection.RestyleSendOtp;
import com.client.talnovex.connection.SendPromoCode;
import com.client.talnovex.json.CarrierBilling;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

public class SendOtpActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Preference key under which the verified number is stored on success. It is the same text as
     * the launch extra read in onCreate.
     */
    public final static String MSISDN = "msisdn";
    /**
     * Holds "Context", the simple name of android.content.Context.
     */
    private static final String TAG = Context.class.getSimpleName();
    private static final int CODE_LENGTH = 4;
    public final static String PREF_USER_LEVEL = "s_user_level";
    ActionBar actionBar;
    private SendPromoCode sendpc;
    private EditText otpEditText;
    private Button btn_send;
    private Button btn_send2;
    private Button resendOtpButton;
    private ProgressDialog dialog_connection;
    private TextView title;
    private String otp;
    private String msisdn;
    private String uuid;
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restyle_send_otp_activity);
        SharedPreferencesManagerImpl sharedPreferencesManager =
                new SharedPreferencesManagerImpl(this);
        SharedPreferences prefs = sharedPreferencesManager.getEncryptedSharedPreferences();

        // Unlike PromoCodeActivity, this code does not check the intent for null before reading
        // its extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.keySet() != null) {
            Log.d("MyFirebaseIIDService", "INIT EXTRA");
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                Log.d("MyFirebaseIIDService", String.format("%s %s (%s)", key,
                        value.toString(), value.getClass().getName()));
            }
            Log.d("MyFirebaseIIDService", "END EXTRA");
        }
        // Both extras are read with toString, so the launching intent must carry "uuid" and
        // "msisdn".
        uuid = extras.get("uuid").toString();
        msisdn = extras.get("msisdn").toString();

        // The screen-view hit is sent only when the stored level is "1", and a missing level
        // counts as "1".
        String userLevel = prefs.getString(PREF_USER_LEVEL, "1");
        if (userLevel.equalsIgnoreCase("1")) {
            Tracker mTracker;
            mTracker = TalnovexTraker.getTracker(this);
            mTracker.setScreenName("Send OTP");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.blue_talnovex));
        actionBar.setBackgroundDrawable(colorDrawable);
        if (Build.VERSION.SDK_INT >= 21)
            actionBar.setElevation(10);

        SpannableString s = new SpannableString(getResources().getString(R.string.tim_fare_name));
        s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.1f), 0, s.length(), 0);
        actionBar.setTitle(s);

        otpEditText = (EditText) findViewById(R.id.otpNumber);
        otpEditText.addTextChangedListener(textWatcher);
        btn_send = (Button) findViewById(R.id.sendOtp);
        btn_send.setOnClickListener(this);
        resendOtpButton = (Button) findViewById(R.id.resendOtp);
        resendOtpButton.setOnClickListener(this);
        // Starts disabled because the field starts empty and the watcher runs only on changes.
        btn_send.setEnabled(false);

        // Client for the App Indexing API
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    public void refreshCredit() {

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();


    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The preferences are opened on each click, so the current COOKIE value is used, not one
        // captured in onCreate.
        SharedPreferencesManagerImpl sharedPreferencesManager =
                new SharedPreferencesManagerImpl(this);
        SharedPreferences prefs = sharedPreferencesManager.getEncryptedSharedPreferences();
        switch (view.getId()) {
            case R.id.resendOtp:
                // Resending shows no wait dialog here and passes the activity and 1 after the
                // cookie and number.
                new RestyleSendNumber().execute(prefs.getString("COOKIE", ""), msisdn, this, 1);
                break;
            case R.id.sendOtp:
                otp = otpEditText.getText().toString();
                // Cancelling this dialog finishes the screen while the verification may still be
                // in flight.
                dialog_connection = ProgressDialog.show(this, getString(R.string.wait), getString(R.string.tim_verify_with_cellular_wait), true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialog_connection.dismiss();
                        finish();
                    }
                });
                // Arguments in order: cookie, number, typed code, uuid from the intent, this
                // activity, 0.
                new RestyleSendOtp().execute(prefs.getString("COOKIE", ""), msisdn, otp, uuid, this, 0);
                break;

        }
    }

    /**
     * Maps the resend reply's result code. 0 shows a toast with the promo_reus text, and -1
     * reports the number as already used. Every other code, including -2, -3 and anything else
     * through default, shows the generic error. For example, "-7" reaches the default branch. The
     * wait dialog is dismissed first.
     */
    public void resendResult(CarrierBilling cr) {
        dialog_connection.dismiss();
        int result_int;
        result_int = Integer.parseInt(cr.getResult_code());

        switch (result_int) {
            case 0:
                Toast.makeText(this, getString(R.string.promo_reus), Toast.LENGTH_LONG).show();
                break;
            case -1:
                showDialog(getString(R.string.tim_error_number_already_used));
                break;
            case -2:
                showDialog(getString(R.string.error_generic));
                break;

            case -3:
                showDialog(getString(R.string.error_generic));
                break;

            default:
                showDialog(getString(R.string.error_generic));
                break;
        }
    }

    /**
     * Handles the reply to a verification request. On 0, the credit info is refreshed, the
     * verified number is stored and the screen closes. A failed request (null) shows the generic
     * error. Codes other than 0 to -5 only dismiss the progress dialog.
     */
    public void OnSendResult(CarrierBilling cr) {
        SharedPreferencesManagerImpl sharedPreferencesManager =
                new SharedPreferencesManagerImpl(this);
        SharedPreferences prefs = sharedPreferencesManager.getEncryptedSharedPreferences();
        dialog_connection.dismiss();
        int result_int;
        // A null reply is treated as -4.
        result_int = cr == null ? -4 : Integer.parseInt(cr.getResult_code());

        switch (result_int) {
            case 0:
                Toast.makeText(this, getString(R.string.tim_number_verified_message), Toast.LENGTH_LONG).show();
                // executeOnExecutor with the thread pool runs the refresh in parallel instead of
                // queuing it behind other AsyncTasks on the default serial executor. It is given 2
                // after the cookie and this activity.
                new RestyleGetCreditInfo(prefs.getString("COOKIE", ""), this, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // commit writes the number synchronously, so the value is saved before the screen
                // finishes.
                prefs.edit().putString(MSISDN, msisdn).commit();
                finish();
                break;
            case -1:
                showDialog(getString(R.string.tim_error_number_already_used));
                break;
            case -2:
                showDialog(getString(R.string.tim_error_wrong_otp));
                break;
            case -3:
                showDialog(getString(R.string.tim_error_expired_otp));
                break;
            case -4:
                showDialog(getString(R.string.tim_message_generic_error));
                break;
            case -5:
                showDialog(getString(R.string.tim_message_generic_error));
                break;
        }
    }

    /**
     * The message dialog cannot be cancelled, so only its Close button dismisses it.
     */
    private void showDialog(String msg) {
        // The wait dialog's cancel closed the screen: the answer has no window to show on.
        if (isFinishing())
            return;

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("");
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Disables the button before each edit and enables it after the edit only if the field is
     * non-empty. The length is not checked, so any non-empty text can be sent.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            btn_send.setEnabled(false);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (!otpEditText.getText().toString().equals("")) {
                btn_send.setEnabled(true);
            } else {
                btn_send.setEnabled(false);
            }
        }
    };

    /**
     * Builds the App Indexing view action for this page.
     */
    public Action getIndexApiAction() {
        // Describes this page as a Thing named "SendOtp Page" with a fixed URL, wrapped in a
        // completed VIEW action. onStart and onStop each build a new, equal action.
        Thing object = new Thing.Builder()
                .setName("SendOtp Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before indexing starts, and onStop reverses this order by ending
        // the action before disconnecting.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
