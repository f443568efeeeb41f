/*
 * Lets the user change their password. Tapping save runs two local checks: the new password must
 * fit the pattern and must equal the repeated entry. If both pass, a wait dialog is shown and the
 * old and new passwords are handed to ChangePasswordConnection. OnSendResult then hides that
 * dialog, maps the result code to a message and, on success, saves the new password in encrypted
 * preferences. A closing dialog ends the activity only when the change succeeded, so on any error
 * the form stays open for another try.
 */
package com.client.talnovex.restyle;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.R;
import com.client.talnovex.connection.ChangePasswordConnection;
import com.client.talnovex.json.ApiIntAndStringResult;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Result codes compared with ApiIntAndStringResult.getResult() in OnSendResult;
     * INVALID_PARAMETER has no case of its own there and falls to the default generic-error
     * message.
     */
    public static final int SUCCESS = 0;
    public static final int WRONG_OLD_PASSWORD = -1;
    public static final int CANT_SET_NEW_PASSWORD_ON_DB = -2;
    public static final int INVALID_PARAMETER = -3;
    public static final int GENERIC_ERROR = -4;

    private EditText old_password;
    private EditText new_password;
    private EditText rp_new_password;

    /**
     * Text copies of the fields; str_new_password is rewritten by both checks and again in
     * onClick, and the value it holds when a result arrives is what gets saved.
     */
    private String str_old_password;
    private String str_new_password;
    private String str_rp_new_password;

    private SharedPreferences preferences;
    private ProgressDialog dialog_connection;

    ActionBar actionBar;

    /**
     * Requires at least one lowercase letter, one uppercase letter, one digit and one of the
     * listed punctuation characters, and at least 8 characters drawn only from those sets:
     * "Abcdefg1" fails for lack of punctuation, and "Abc1!" fails at 5 characters.
     */
    protected String regex = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[!\\\"#$%&'()*+,-./:;<=>?@[\\\\]^_`\\{|\\}~])[A-Za-z\\d!\\\"#$%&'()*+,-./:;<=>?@[\\\\]^_`\\{|\\}~]{8,}$";
    protected final Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restyle_activity_change_password);

        // Pans the window rather than resizing it, so a focused field stays visible above the soft
        // keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Kept so that a successful change can be written back in OnSendResult.
        preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();

        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));
        actionBar.setDisplayHomeAsUpEnabled(true);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            actionBar.setElevation(10);
        }

        String string = getString(R.string.password);
        // Every span covers the whole title, from 0 to its length.
        SpannableString s = new SpannableString(string);
        s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        s.setSpan (new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
        s.setSpan (new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
        s.setSpan (new RelativeSizeSpan(1.1f), 0, s.length(), 0);

        actionBar.setTitle(s);

        Button save = (Button) findViewById(R.id.save);

        save.setOnClickListener(this);

        old_password = (EditText) findViewById(R.id.change_pass_old_password);
        new_password = (EditText) findViewById(R.id.change_pass_new_password);
        rp_new_password = (EditText) findViewById(R.id.change_pass_rp_new_password);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.restyle_change_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        // The up arrow enabled in onCreate behaves like the back key.
        if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void show_wait_dialog(){
        // Indeterminate wait dialog shown while the change request is running.
        dialog_connection = ProgressDialog.show(ChangePasswordActivity.this,
                getString(R.string.title_wait_service),
                getString(R.string.su_message_wait_send),
                true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog_connection.dismiss();
                    }
                });
        // Overrides the cancelable flag passed to show, so the back key cannot close the dialog;
        // it stays up until hide_dialog runs.
        dialog_connection.setCancelable(false);
    }

    private void hide_dialog(){
        // Guards against a dialog that was never created or is already closed.
        if(dialog_connection!=null)
            if (dialog_connection.isShowing())
                dialog_connection.dismiss();
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.save:
                // The checks short-circuit: if the new password fails the pattern, the repeat
                // check does not run and nothing is sent.
                if( !checkNewPass() || !checkRpNewPass()) {

                }else{
                    // The old password gets no local check; only the result code reports whether
                    // it was wrong.
                    str_old_password = old_password.getText().toString();
                    str_new_password = new_password.getText().toString();

                    show_wait_dialog();

                    new ChangePasswordConnection().execute(
                            ChangePasswordActivity.this,
                            str_old_password,
                            str_new_password
                            );
                }
                break;
        }

    }

    /**
     * Non-cancelable result dialog; result decides whether closing it also leaves the activity.
     */
    private void showDialog(String title, String message, final int result){
        AlertDialog.Builder dialog_prompt = new AlertDialog.Builder(this);
        dialog_prompt.setTitle(title);
        dialog_prompt.setMessage(message);
        dialog_prompt.setCancelable(false);

        dialog_prompt.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog_message_sent, int which) {
                dialog_message_sent.dismiss();

                // Only SUCCESS finishes the activity; any other code leaves the user on the form.
                if(result == SUCCESS)
                    finish();
            }
        });
        dialog_prompt.show();
    }

    public void OnSendResult(ApiIntAndStringResult result) {
        // The wait dialog is removed before any result dialog appears.
        hide_dialog();
        final String message;

        switch (result.getResult()) {
            case WRONG_OLD_PASSWORD:
                // Marks the old-password field as well as showing the dialog, so the error is
                // still visible after the dialog closes.
                old_password.setError(getString(R.string.account_change_email_old_password_wrong));
                message = getString(R.string.account_change_email_old_password_wrong);
                break;
            case CANT_SET_NEW_PASSWORD_ON_DB:
                message = getString(R.string.error_generic);
                break;

            case GENERIC_ERROR:
                message = getString(R.string.error_generic);
                break;
            case SUCCESS:
                message = getString(R.string.account_change_password_success);

                // Normally set in onCreate; fetched again here if it is null.
                if (preferences == null)
                    preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
                // commit() writes synchronously, so "s_password" holds the new value before the
                // user can leave the screen.
                preferences.edit().putString("s_password", str_new_password).commit();

                break;

            default:
                message = getString(R.string.error_generic);
                break;
        }

        // Passing the raw code lets showDialog finish the activity only on success.
        showDialog(getString(R.string.password), message, result.getResult());
    }

    private boolean checkNewPass(){
        // Reads the field again so that validation always sees the current text.
        str_new_password = new_password.getText().toString();
        if (!validatePassword(str_new_password)) {
            new_password.setError(getString(R.string.registration_field_min_length));
            return false;
        }else{
            new_password.setError(null);
            return true;
        }
    }

    private boolean checkRpNewPass(){
        str_new_password = new_password.getText().toString();
        str_rp_new_password = rp_new_password.getText().toString();
        // Exact, case-sensitive comparison; two empty fields would pass here, but onClick never
        // reaches this check because checkNewPass rejects an empty password first.
        if (!str_new_password.equals(str_rp_new_password)) {
            rp_new_password.setError(getString(R.string.account_change_password_error_new_passwords));
            return false;
        }else{
            rp_new_password.setError(null);
        }

        return true;
    }


    private boolean validatePassword(String password) {
        // matches() must consume the whole string, so a valid password with extra characters
        // outside the allowed sets is still rejected.
        final Matcher mmatcher = pattern.matcher(password);

        boolean match = mmatcher.matches();
        return match;
    }
}
