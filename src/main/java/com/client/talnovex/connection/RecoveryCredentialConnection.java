/*
 * Requests credential recovery on a background thread from a fixed registration endpoint instead
 * of the stored server address. doInBackground takes the LoginEmail screen and the entered text.
 * recovery_connection posts that text and maps the plain-text reply to a code.
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;

import com.client.talnovex.LoginEmail;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.zenlarix.restmobile.RestClient;

public class RecoveryCredentialConnection extends AsyncTask<Object, Void, String> {

private LoginEmail login_activity;

private String recovery;

private SharedPreferences sharedPref_server;
private String syncConnPref;

private static final String SUCCES_CODE = "0", ERROR = "-1", ERROR_ACCOUNT = "-2";
/**
 * USERNAME and EMIAL are both "email", and either branch below sends the text under EMIAL to the
 * same endpoint.
 */
private static final String USERNAME = "email", EMIAL = "email";

@Override
protected String doInBackground(Object... arg0) {
// Arguments are positional: the LoginEmail screen, then the entered text.
this.login_activity = (LoginEmail) arg0[0];
this.recovery = (String) arg0[1];
return recovery_connection();
}

@Override
protected void onPostExecute(String result) {

}

private String recovery_connection() {
SharedPreferencesManagerImpl pref_man = new SharedPreferencesManagerImpl(login_activity);
SharedPreferences preferences = pref_man.getEncryptedSharedPreferences();
syncConnPref = preferences.getString("pref_server_address","");
RestClient restClient;
if (isEmail(recovery)) {
restClient = new RestClient("http://lb.service.example/registration/request_recovery.php",15000);
restClient.AddParam(EMIAL, recovery);

} else {
restClient = new RestClient("http://lb.service.example/registration/request_recovery.php",15000);
restClient.AddParam(EMIAL, recovery);

}
try {
restClient.Execute(RestClient.RequestMethod.POST);

} catch (Exception e) {

restClient.getErrorMessage();
e.printStackTrace();
}

String response = restClient.getResponse();
Log.d("RECOVERY cred","arriva risultato: "+response);

// The reply is compared as raw text, not JSON: exactly "0" gives success, "-2" gives the account
// error, and anything else, or no reply, gives "-1".
if (response == null)
return ERROR;
if (response.equalsIgnoreCase(SUCCES_CODE))
return SUCCES_CODE;
else if (response.equalsIgnoreCase(ERROR_ACCOUNT))
return ERROR_ACCOUNT;
else
return ERROR;
}



private boolean isEmail(CharSequence target) {
if (target == null) {
return false;
}
return Patterns.EMAIL_ADDRESS.matcher(target).matches();
}

}
