/*
 * Sends a set-new-password login request on a background thread and hands the outcome back to the
 * calling screen. doInBackground unpacks the arguments and reads the server base address.
 * login_connection then collects device, carrier, location and locale data and posts them with the
 * MD5 and SHA-256 hex digests of the password. It parses the reply into a ParseLoginCookie kept in
 * a field, and onPostExecute passes the result string and that cookie to the screen's onLoginDone
 * on the UI thread. setCarrierAndLocation must run before the parameters are added, because it
 * fills the lat, lon, mcc and mnc fields they read.
 */
package com.client.talnovex.connection;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.client.talnovex.LoginAbstract;
import com.client.talnovex.json.ParseLoginCookie;
import com.client.talnovex.util.Encoding;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenlarix.restmobile.RestClient;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class LoginConnectionSetNewPassword extends AsyncTask<Object, Void, String> {
private LoginAbstract login_activity;
/**
 * mcc and mnc have no initial value, and setCarrierAndLocation assigns them only when location
 * permission is granted, so otherwise they are still null when added to the request.
 */
private String username, password,type,mcc,mnc;

private SharedPreferences sharedPref_server;
private ParseLoginCookie loginCookie;

public static final int COD_SUCCES_CODE = 0;
public static final int COD_FAIL_LOGIN = -1;
public static final int COD_CONFIRMATION_REQUIRED = -2;
public static final int COD_EXPIRATION = -3;
public static final int COD_EXPIRED = -4;
private String syncConnPref;
/**
 * lat and lon start empty but setCarrierAndLocation always overwrites them, either with a
 * coordinate or with "unset".
 */
private String lat = "",lon ="";


@Override
protected String doInBackground(Object... arg0) {
// Arguments are positional: the screen, the username, the password and the login type, in that
// order; any other order fails the casts.
login_activity = (LoginAbstract) arg0[0];
username = (String) arg0[1];
password = (String) arg0[2];
type = (String) arg0[3];
SharedPreferencesManagerImpl pref_man = new SharedPreferencesManagerImpl(login_activity.getBaseContext());
SharedPreferences preferences = pref_man.getEncryptedSharedPreferences();
syncConnPref = preferences.getString("pref_server_address","");
return login_connection();
}

@Override
protected void onPostExecute(String result) {
// Runs on the UI thread; loginCookie is null whenever the reply was missing, rejected or
// unparsable, and the result is then -5.
login_activity.onLoginDone(result, loginCookie);
}

private String login_connection() {
setCarrierAndLocation();
Gson gson = new Gson();
RestClient restClient = new RestClient(syncConnPref + "login_set_new_password.json",15000);

String password_md5 = to_MD5(password);
String password_sha_25 = to_sha256(password);
Log.d("NUOVA_PASSWORD", "md5 and sha256 computed");

PackageInfo packageInfo = null;
try {
packageInfo = login_activity.getPackageManager().getPackageInfo(login_activity.getPackageName(), 0);
} catch (PackageManager.NameNotFoundException e) {
e.printStackTrace();
}

restClient.AddParam("username", username);
restClient.AddParam("password", password_md5);
restClient.AddParam("new_sha256_pass", password_sha_25);

// Only the first three characters of versionName go into apk_version, so "2.4.1" becomes "2.4",
// while extended_apk_version carries the whole name; versionName needs at least three characters.
restClient.AddParam("apk_version", packageInfo.versionName.substring(0,3));
restClient.AddParam("extended_apk_version", packageInfo.versionName);
restClient.AddParam("os", "android ");

restClient.AddParam("os_version", Build.VERSION.RELEASE);
restClient.AddParam("phone_model", getDeviceName());
restClient.AddParam("typeLogin",type);

restClient.AddParam("mcc",mcc);
restClient.AddParam("mnc",mnc);
restClient.AddParam("lat",lat);
restClient.AddParam("lon",lon);
String localeStr = Locale.getDefault().toString();
// The locale is cut to at most five characters, so "zh_CN_#Hans" becomes "zh_CN" and "en" stays
// "en".
restClient.AddParam(LOCALE, localeStr.subSequence(0, Math.min(5, localeStr.length())).toString());

String android_id = Settings.Secure.getString(login_activity.getContentResolver(),
Settings.Secure.ANDROID_ID);
final TelephonyManager tm = (TelephonyManager) login_activity.getSystemService(Context.TELEPHONY_SERVICE);
// uuidDevToken carries Encoding's SHA-256 of the value Encoding.getUniqueID returns, while
// devToken carries the raw ANDROID_ID.
String imei = Encoding.to_sha256(Encoding.getUniqueID(login_activity));
restClient.AddParam("devToken",android_id);
restClient.AddParam("uuidDevToken",imei);
Log.d("REQUEST_PARAM", "Addo header");
try {
// A failed Execute is only logged; getResponse is still read below, and a null reply ends in -5.
restClient.Execute(RestClient.RequestMethod.POST);

} catch (Exception e) {
restClient.getErrorMessage();
e.printStackTrace();
}

String response = restClient.getResponse();
// Reset before parsing so that a failure leaves no cookie from an earlier run for onPostExecute.
this.loginCookie = null;
if (response != null) {
Log.d("Login_res", "res received");
// Replies containing "Problem" or "html" are not parsed, so they also end in -5.
if(response.contains("Problem") || response.contains("html")){} else {
Log.d("TEST","risultato ricevuto");
try {
this.loginCookie = gson.fromJson(response, ParseLoginCookie.class);
} catch (JsonParseException e) {
this.loginCookie = null;
}}
if (loginCookie != null) {
// The server's numeric result is returned as text for onLoginDone.
return Integer.toString(loginCookie.getResult());
}
}
return "-5";

}

/**
 * Example: manufacturer "xyz" with model "X1" gives "Xyz X1"; model "xyz X1" already starts with
 * the manufacturer, so only the model is capitalized, giving "Xyz X1" without the name repeated.
 */
static String getDeviceName() {
String manufacturer = Build.MANUFACTURER;
String model = Build.MODEL;
if (model.startsWith(manufacturer)) {
return capitalize(model);
} else {
return capitalize(manufacturer) + " " + model;
}
}

/**
 * Null or empty input yields "", and only the first character is ever changed.
 */
private static String capitalize(String s) {
if (s == null || s.length() == 0) {
return "";
}
char first = s.charAt(0);
if (Character.isUpperCase(first)) {
return s;
} else {
return Character.toUpperCase(first) + s.substring(1);
}
}

private void setCarrierAndLocation() {
// Without fine-location permission the coordinates become "unset" and the carrier lookup is
// skipped as well.
if (ActivityCompat.checkSelfPermission(login_activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
lat = "unset";
lon = "unset";
} else {

LocationManager locationManager = (LocationManager) login_activity.getSystemService(Context.LOCATION_SERVICE);
// The cached network-provider fix is used without requesting a new one, and it is null when none
// is cached.
Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
if (location != null) {
lat = String.valueOf(location.getLatitude());
lon = String.valueOf(location.getLongitude());
Log.d("position","lat: "+location.getLatitude()+" long: "+location.getLongitude());
} else {
lat = "unset";
lon = "unset";
}
final TelephonyManager tm = (TelephonyManager) login_activity.getSystemService(Context.TELEPHONY_SERVICE);

Log.d("position", "Operator Code : " + tm.getSimOperator() + " Operator Name : "
+ tm.getSimOperatorName().toString() + " Country ISO : " + tm.getSimCountryIso().toString());
String simOperator = tm.getSimOperator();

// The SIM operator string is split after three characters, so "310260" gives mcc "310" and mnc
// "260"; three or fewer characters give empty strings.
if (simOperator != null && simOperator.length() > 3) {
mcc = simOperator.substring(0, 3);
mnc = simOperator.substring(3);
Log.d("position",mcc+" "+mnc);
} else {
mcc = "";
mnc = "";
}
}
}

private static final String LAT = "lat";
private static final String LON = "lon";
private static final String LOCALE = "locale";

private String to_MD5(final String ret) {
MessageDigest md = null;
try {
md = MessageDigest.getInstance("MD5");
} catch (NoSuchAlgorithmException e) {
e.printStackTrace();
}
md.reset();
md.update(password.getBytes());
byte[] digest = md.digest();
BigInteger bigInt = new BigInteger(1, digest);
// BigInteger drops leading zeros: a digest beginning with byte 0x0a prints only 31 digits, which
// is why the loop below restores the width.
String hashtext = bigInt.toString(16);
// Zero pad to the full 32 chars.
while (hashtext.length() < 32) {
hashtext = "0" + hashtext;
}
return hashtext;
}


private String to_sha256(String base) {
try {
MessageDigest digest = MessageDigest.getInstance("SHA-256");
byte[] hash = digest.digest(base.getBytes("UTF-8"));
StringBuffer hexString = new StringBuffer();

for (int i = 0; i < hash.length; i++) {
// Masking with 0xff maps a negative byte to 0–255, and a single digit such as "5" from 0x05 is
// padded to "05", giving 64 hex characters in all.
String hex = Integer.toHexString(0xff & hash[i]);
if (hex.length() == 1) hexString.append('0');
hexString.append(hex);
}

return hexString.toString();
} catch(Exception ex){
// Checked failures, such as a missing algorithm or charset, are rethrown unchecked.
throw new RuntimeException(ex);
}
}
}
