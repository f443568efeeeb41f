/*
 * Asks the server to start account recovery for a username or an email on a background thread.
 * doInBackground takes the Login screen and the entered text. recovery_connection posts that text
 * under "email" or "user" depending on its form and maps the JSON result to a code. onPostExecute
 * reports the code to done_request_recovery.
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;

import com.client.talnovex.Login;
import com.client.talnovex.json.SignupResult;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenlarix.restmobile.RestClient;

public class RecoveryConnection extends AsyncTask<Object, Void, String> {

private Login login_activity;

private String recovery;

private SharedPreferences sharedPref_server;
private String syncConnPref;

private static final String SUCCES_CODE = "0", ERROR = "-1", ERROR_ACCOUNT = "-2";
private static final String USERNAME = "user", EMIAL = "email";

@Override
protected String doInBackground(Object... arg0) {
// Arguments are positional: the Login screen, then the entered text.
this.login_activity = (Login) arg0[0];
this.recovery = (String) arg0[1];
return recovery_connection();
}

@Override
protected void onPostExecute(String result) {
// Only "0" counts as success; the account error "-2" is reported as the generic "-1".
if(result.equalsIgnoreCase(SUCCES_CODE))
login_activity.done_request_recovery(SUCCES_CODE);
else
login_activity.done_request_recovery(ERROR);
}
private String recovery_connection() {
SharedPreferencesManagerImpl pref_man = new SharedPreferencesManagerImpl(login_activity);
SharedPreferences preferences = pref_man.getEncryptedSharedPreferences();
syncConnPref = preferences.getString("pref_server_address","");
RestClient restClient;
// Text matching Patterns.EMAIL_ADDRESS is sent under "email", and anything else under "user", both
// to the same endpoint.
if (isEmail(recovery)) {
restClient = new RestClient(syncConnPref + "request_recovery.json",15000);
Log.d("RECOVERY","è email");
restClient.AddParam(EMIAL, recovery);

} else {
restClient = new RestClient(syncConnPref + "request_recovery.json",15000);
restClient.AddParam(USERNAME, recovery);

}
try {
restClient.Execute(RestClient.RequestMethod.POST);

} catch (Exception e) {

restClient.getErrorMessage();
// A failed Execute is only logged, and the response read below is then null.
e.printStackTrace();
}

String response = restClient.getResponse();
Log.d("RECOVERY","arriva risultato: "+response);
Gson gson = new Gson();
SignupResult result;
try {
// Gson returns null for a null reply, so that case also ends as ERROR through the check below.
result = gson.fromJson(response, SignupResult.class);
} catch (JsonParseException e) {
return ERROR;
}
if (result == null || result.getResult() == null)
return ERROR;
if (result.getResult().equalsIgnoreCase(SUCCES_CODE))
return SUCCES_CODE;
else if (result.getResult().equalsIgnoreCase(ERROR_ACCOUNT))
return ERROR_ACCOUNT;
else
return ERROR;
}



private boolean isEmail(CharSequence target) {
// Null never counts as an email.
if (target == null) {
return false;
}
return Patterns.EMAIL_ADDRESS.matcher(target).matches();
}

}
