/*
 * Lets the user type a promo code and send it to the server, then shows what the server replied.
 * The send button is enabled only while the field holds text. A click shows a wait dialog and
 * starts SendPromoCode with this activity and the typed code. OnSendResult receives the reply,
 * turns its result code into either a toast followed by the credit screen or a modal message, and
 * closes the wait dialog. Cancelling the wait dialog finishes the screen, so showDialog checks
 * isFinishing before it shows anything.
 */
package com.client.talnovex.restyle;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import com.client.talnovex.connection.SendPromoCode;
import com.client.talnovex.json.PromoCodeResult;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nullwire.trace.ExceptionHandler;

public class PromoCodeActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Key read from the encrypted preferences; when it is missing the level is taken as "1".
     */
    public final static String PREF_USER_LEVEL = "s_user_level";
    ActionBar actionBar;
    private SendPromoCode sendpc;
    private EditText promocode;
    private Button btn_send;
    private Button inviteButton;
    private ProgressDialog dialog_connection;
    private TextView title;
    /**
     * Overwritten on each send click with the field's text as typed.
     */
    private String str_promocde;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);
        ExceptionHandler.submitStackTraces();

        SharedPreferencesManagerImpl sharedPreferencesManager =
                new SharedPreferencesManagerImpl(this);
        SharedPreferences prefs = sharedPreferencesManager.getEncryptedSharedPreferences();
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            // Logs every launch extra as key, value and the value's class name, between INIT EXTRA
            // and END EXTRA markers.
            if (extras != null && extras.keySet() != null) {
                Log.d("MyFirebaseIIDService", "INIT EXTRA");
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    Log.d("MyFirebaseIIDService", String.format("%s %s (%s)", key,
                            value.toString(), value.getClass().getName()));
                }
                Log.d("MyFirebaseIIDService", "END EXTRA");
            }
        } else
            Log.d("MyFirebaseIIDService", "NO EXTRA");

        // The screen-view hit is sent only for level "1", compared ignoring case, which includes
        // users with no stored level.
        String userLevel = prefs.getString(PREF_USER_LEVEL, "1");
        if (userLevel.equalsIgnoreCase("1")) {
            Tracker mTracker;
            mTracker = TalnovexTraker.getTracker(this);
            mTracker.setScreenName("Promo Code");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.blue_talnovex));
        actionBar.setBackgroundDrawable(colorDrawable);
        // The elevation call is made only on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21)
            actionBar.setElevation(10);

        // All four spans cover the whole title: bold font family, bold style, italic style and 1.1
        // times the normal size.
        SpannableString s = new SpannableString(getResources().getString(R.string.promo_code));s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.1f), 0, s.length(), 0);
        actionBar.setTitle(s);

        promocode = (EditText)findViewById(R.id.editpromoCode);
        promocode.addTextChangedListener(textWatcher);

        btn_send  = (Button)findViewById(R.id.buttonPromoCode);
        btn_send.setOnClickListener(this);
        inviteButton  = (Button)findViewById(R.id.buttonInviteAfriend);
        inviteButton.setOnClickListener(this);

        // Starts disabled because the field starts empty and the watcher runs only when the text
        // changes.
        btn_send.setEnabled(false);

    }

    /**
     * The Up arrow in the action bar behaves like the Back key.
     */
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
        switch (view.getId()){
            case R.id.buttonPromoCode:
                // The dialog is indeterminate and cancelable. Cancelling it closes this screen
                // while the request may still be running.
                dialog_connection = ProgressDialog.show(this, getString(R.string.wait), getString(R.string.call_audio_sending), true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialog_connection.dismiss();
                        finish();
                    }
                });
                // The text is sent untrimmed, so leading or trailing spaces reach the server.
                str_promocde = promocode.getText().toString();
                sendpc = new SendPromoCode();
                sendpc.execute(this, str_promocde);
                break;
            case R.id.buttonInviteAfriend:
                startActivity(new Intent(getApplicationContext(), InviteAfriends.class));
                break;

        }
    }

    /**
     * Parses the reply's result text as an int, and a null reply counts as -1. 0 means success. -2
     * to -5 each map to their own message and -1 to the generic error. For example, "-3" shows the
     * promo_reus message. Any other code only closes the wait dialog.
     */
    public void OnSendResult(PromoCodeResult result){
        dialog_connection.dismiss();
        int result_int;
        if(result != null)
            result_int = Integer.parseInt(result.getResult());
        else
            result_int = -1;

        switch (result_int){
            case 0:
                Toast.makeText(this, getString(R.string.promo_code_ok), Toast.LENGTH_LONG).show();
                // finish only schedules the close, so the credit screen still starts and this
                // screen leaves the back stack.
                finish();
                Intent intent = new Intent(this, CreditActivityNew.class);
                startActivity(intent);
                break;
            case -5:
                showDialog(getString(R.string.promo_code_expired));
                break;
            case -4:
                showDialog(getString(R.string.promo_not_auth));
                break;
            case -3:
                showDialog(getString(R.string.promo_reus));
                break;
            case -2:
                showDialog(getString(R.string.promo_code_wrong));
                break;
            case -1:
                showDialog(getString(R.string.error_generic));
                break;
        }
    }
    /**
     * The message dialog cannot be cancelled, so only its Close button dismisses it.
     */
    private void showDialog(String msg){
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
     * non-empty. Deleting the last character leaves it disabled, and text made only of spaces
     * still enables it.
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

            if(!promocode.getText().toString().equals("")){
                btn_send.setEnabled(true);
            } else {
                btn_send.setEnabled(false);
            }
        }
    };
}
