/*
 * Collects a phone number, sends it with the stored session cookie through RestyleSendNumber, and,
 * when the result code is zero, moves to SendOtpActivity with the returned uuid and the number.
 * The text watcher keeps the send button enabled only while the field holds text. onClick shows a
 * cancelable wait dialog before starting the request, and onSendResult dismisses that dialog, so
 * it relies on onClick having created it. A Google app indexing client is built in onCreate,
 * connected in onStart and disconnected in onStop, and a screen-view analytics hit is sent only
 * for user level "1".
 */
package com.client.talnovex.restyle;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.R;
import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.connection.RestyleSendNumber;
import com.client.talnovex.connection.SendPromoCode;
import com.client.talnovex.json.CarrierBilling;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

public class SendYourNumberActivity extends AppCompatActivity implements View.OnClickListener {

    ActionBar actionBar;
    private EditText number;
    private TextView title;

    private ProgressDialog dialog_connection;
    private String str_number;

    /**
     * Key of the user level in the encrypted preferences; a missing value reads as "1", which
     * counts as level 1 for the screen-view hit in onCreate.
     */
    public static final String PREF_USER_LEVEL = "s_user_level";
    private Button btn_send,btn_cancel;
    private SendPromoCode sendpc;

    private static final int VERIFICATION_ACTIVITY_CODE = 101;

    /**
     * Disables send as soon as an edit begins and re-enables it after the edit only if the field
     * is non-empty, so typing and then deleting every character leaves it disabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            btn_send.setEnabled(false);
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }
        @Override
        public void afterTextChanged(Editable s)
        {
            if (!number.getText().toString().equals(""))
            {
                btn_send.setEnabled(true);
            }
            else
            {
                btn_send.setEnabled(false);
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.restyle_send_your_number);
        // Preferences come from the encrypted store of SharedPreferencesManagerImpl; the same
        // store supplies the COOKIE value read in onClick.
        final SharedPreferences som_data = new SharedPreferencesManagerImpl(this).getEncryptedSharedPreferences();
        Intent intent = getIntent();

        if(intent != null) {

            Bundle extras = intent.getExtras();
            if (extras != null && extras.keySet() != null) {
                Log.d("MyFirebaseIIDService","INIT EXTRA");
                // Logs each extra as key, value and value class, between the INIT EXTRA and END
                // EXTRA markers.
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);

                    Log.d("MyFirebaseIIDService",
                            String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
                }
                Log.d("MyFirebaseIIDService","END EXTRA");
            }
        }
        else {
            Log.d("MyFirebaseIIDService","NO EXTRA");
        }

        // An absent level defaults to "1", so users with no stored level are tracked too; the
        // comparison ignores case.
        if(som_data.getString(PREF_USER_LEVEL, "1").equalsIgnoreCase("1")){

            Tracker mTracker = TalnovexTraker.getTracker(this);
            mTracker.setScreenName("Send Number");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }


        // getSupportActionBar is used without a null check, so the activity theme must provide an
        // action bar.
        actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));

        // The elevation setter is only called on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(10);
        }

        // The title gets a bold typeface family, bold and italic styles and 1.1 times the normal
        // size, each span covering the whole string.
        SpannableString s = new SpannableString(getResources().getString(R.string.tim_verification_number));
        s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"),0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s.length(), 0);
        s.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.1f), 0, s.length(), 0);

        actionBar.setTitle(s);

        number = (EditText)findViewById(R.id.number);
        number.addTextChangedListener(textWatcher);

        btn_send = (Button)findViewById(R.id.sendNumber);
        btn_send.setOnClickListener(this);

        btn_cancel = (Button)findViewById(R.id.cancelButton);
        btn_cancel.setOnClickListener(this);

        // Send starts disabled because the field is empty until the watcher sees input.
        btn_send.setEnabled(false);

        // The indexing client must exist before onStart connects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cancelButton: {
                onBackPressed();

            } break;
            case R.id.sendNumber: {
                // The dialog is indeterminate and cancelable: cancelling it dismisses the dialog
                // and closes the screen, which is why showDialog checks isFinishing.
                dialog_connection = ProgressDialog.show(this,
                                                        getString(R.string.wait),
                                                        getString(R.string.tim_verify_with_cellular_wait),
                                                        true,
                                                        true,
                                                        new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface d) {
                        dialog_connection.dismiss();
                        finish();
                    }
                });

                RestyleSendNumber sendNumberTask = new RestyleSendNumber();
                String number_send = (number.getText().toString());
                final SharedPreferences som_data = new SharedPreferencesManagerImpl(this).getEncryptedSharedPreferences();
                // The cookie defaults to "" when no session is stored; the number is sent exactly
                // as typed, with no trimming or formatting.
                sendNumberTask.execute(som_data.getString("COOKIE",""),number_send,this, 0);

            } break;
        }
    }

    /**
     * Handles the reply to the send request and dismisses the progress dialog first. A failed
     * request (null) shows the generic error; otherwise the result code must be numeric, or
     * parseInt throws NumberFormatException. Only 0 continues; -1 means the number is taken, and
     * every other code shows the generic error.
     */
    public void onSendResult(CarrierBilling result) {

        dialog_connection.dismiss();

        switch(result == null ? -3 : Integer.parseInt(result.getResult_code())) {
            case (-3): {

                showDialog(getString(R.string.error_generic));
            } break;
            case (-2): {

                showDialog(getString(R.string.error_generic));

            } break;
//                     MSISDN is already in use
            case (-1): {
                showDialog(getString(R.string.tim_error_number_already_used));
            }  break;
            case 0: {

                finish();
                // The uuid comes from result_str and the msisdn is read again from the field at
                // reply time; finishing first keeps this screen off the back stack once the OTP
                // screen opens.
                Intent otp = new Intent(this,SendOtpActivity.class);
                otp.putExtra("uuid",result.getResult_str());
                otp.putExtra("msisdn",number.getText().toString());
                startActivity(otp);	 } break;

            default: {

                showDialog(getString(R.string.error_generic));

            }
        }


    }

    private void showDialog(String s) {
        // The wait dialog's cancel closed the screen: the answer has no window to show on.
        if (isFinishing())
            return;
        // The dialog is non-cancelable with an empty title, so only the close button dismisses it
        // and the user stays on this screen to try again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(s);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()  == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private GoogleApiClient client;

    /**
     * Builds a new view action on each call; onStart and onStop each pass their own instance for
     * the same page name and URL.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("SendYourNumber Page")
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

        // start is issued after connect here, and end before disconnect in onStop, pairing the
        // index calls across the two lifecycle methods.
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
