/*
 * Posts a logout request for a refresh token to the user-profile service on a background thread.
 * doInBackground takes the context and the token, then reads the stored settings. It picks the
 * production link when StartActivity.DEBUG_TYPE_VALUE is "APP" and the development link otherwise.
 * logout_connection then sends the JSON and only logs the status it gets back.
 */
package com.client.talnovex.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.StartActivity;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public  class LogoutConnection extends AsyncTask<Object, Void, String> {
private Context context;
private SharedPreferences preferences;
private SharedPreferences sharedPref_server;
private String r_token;
private String cookie,syncConnPref;
/**
 * Starts at the development link and is replaced in doInBackground before any request is made.
 */
private String USER_PROFILE_LINK = CommonUtilities.USER_PROFILE_LINK_DEV;

@Override
protected String doInBackground(Object... arg0) {
// Arguments are positional: a Context, then the refresh token.
this.context = (Context) arg0[0];
this.r_token = (String) arg0[1];
SharedPreferencesManagerImpl pref_man = new SharedPreferencesManagerImpl(context);
preferences = pref_man.getEncryptedSharedPreferences();
syncConnPref = preferences.getString("pref_server_address","");
cookie = preferences.getString("COOKIE",null);
if(StartActivity.DEBUG_TYPE_VALUE.equals("APP")){
USER_PROFILE_LINK = CommonUtilities.USER_PROFILE_LINK_APP;
}
return logout_connection();
}

private String logout_connection() {
try {
Log.d("logout_connection", "Request Json and link " + USER_PROFILE_LINK + "logout/talnovex");
JsonObject jsonLogout = new JsonObject();
jsonLogout.addProperty("refresh_token", r_token);
jsonLogout.addProperty("typeLogout", "this");
OkHttpRequest httpRequest = new OkHttpRequest();
RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonLogout.toString());
Response response = httpRequest.executePOST(USER_PROFILE_LINK + "logout/talnovex", body);
Log.d("logout_connection", "Response Json " + response.toString());
if (response.code() == 200) {
// The body is read once into a string before parsing; a body that is not JSON throws here and ends
// in the catch, which returns "".
String responseBody = response.body().string();
Log.d("logout_connection", "Code 200 OK " + new JSONObject(responseBody));
} else if (response.code() == 400) {
Log.d("logout_connection", "Error 400 Bad Request " + response.toString());
} else if (response.code() == 401) {
Log.d("logout_connection", "Error 401  Unauthorized " + response.toString());
} else if (response.code() == 500) {
Log.d("logout_connection", "Error 500  Internal server error " + response.toString());
} else {
Log.d("logout_connection", "Error Unknown  " + response.toString());
JSONObject error = new JSONObject();
error.put("error_status_code", response.code());
error.toString();
}
// Every HTTP outcome, success or error, returns null; only an exception returns "".
return null;
} catch (Exception e) {
Log.d("getAccountInfo", "exeption da whyy capire " + e.toString());
e.printStackTrace();
return "";
}
}
}
