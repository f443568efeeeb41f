/*
 * Exchanges the stored refresh token for a new JWT, or signs the user out completely when the
 * server refuses it. refreshJwt posts the token, app version and OS, then waits for the Response.
 * On 200 it stores the new token under "JWT" and returns true. On 401 or 403 it unregisters push,
 * clears the saved login and exits the process; any other status or exception returns false with
 * nothing changed.
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.client.talnovex.FacebookNativev4;
import com.client.talnovex.StartActivity;
import com.client.talnovex.restyle.ChangePasswordActivity;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RefreshJwt {
private static final String refreshJwtLink = "refreshJwt/talnovex";
public boolean refreshJwt(ChangePasswordActivity activity, SharedPreferences preferences) {
boolean isRefreshed = false;
PackageInfo packageInfo = null;
try {
packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
} catch (PackageManager.NameNotFoundException e) {
e.printStackTrace();
}
JsonObject jsonObject = new JsonObject();
jsonObject.addProperty("refresh_token",preferences.getString("s_refreshToken", ""));
// Only the first three characters of versionName are sent, so "2.4.1" gives "2.4".
jsonObject.addProperty("apk_version", packageInfo.versionName.substring(0,3));
jsonObject.addProperty("os", "android ");
RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
OkHttpRequest httpRequest = new OkHttpRequest();
try {
// executePOST returns the Response itself, so this call blocks until the server answers.
Response response = httpRequest.executePOST(StartActivity.USER_PROFILE_LINK + refreshJwtLink, body);

int responseInt = response.code();
switch (responseInt) {
case 200: {
JSONObject result = new JSONObject(response.body().string());
preferences.edit().putString("JWT", result.getString("jwt")).commit();
isRefreshed = true;

break;
}

case 401:
case 403: {
// OneSignalSender.logout reads s_username at call time, so it runs before s_username is cleared
// below.
new OneSignalSender().logout(activity);
preferences
.edit()
.putBoolean("s_remeber", false)
.putString("s_username",null)
.putString("s_password",null)
.putString("s_refreshToken",null)
.putString("s_google_token", "")
.putString("s_facebook_token", "")
.putString("s_typelogin", "none")
.commit();
preferences.getString("s_refreshToken", "");
try {
// A failing Facebook logout is ignored so that the sign-out still completes.
FacebookNativev4.Logout(activity);
} catch (Exception ex) {}

SharedPreferences.Editor edit = preferences.edit();
edit.putString("logged_user_data_pref", "");
edit.apply();
// finishAffinity and finishAndRemoveTask close the screens, then System.exit(0) ends the process,
// so this path never reaches the return.
activity.finishAffinity();

activity.finishAndRemoveTask();
System.exit(0);
break;
}

}

} catch (Exception e) {
e.printStackTrace();

}
return isRefreshed;
}
}
