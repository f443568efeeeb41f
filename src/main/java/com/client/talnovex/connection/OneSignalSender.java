/*
 * Registers and unregisters this device's push id with a notification callback service, and
 * replays a stored push as a dialog. The constructor picks the production or development endpoint
 * from StartActivity.DEBUG_TYPE_VALUE. login and logout wait for OneSignal to report the device
 * ids, then post a multipart form with the email, the push id and an enabled flag, and only log
 * the reply. showNotificationAfterOpen reads the push saved under "to_show" in the encrypted
 * settings, cancels it in the tray and shows its title and body.
 */
package com.client.talnovex.connection;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.client.talnovex.R;
import com.client.talnovex.StartActivity;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.onesignal.OneSignal;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalSender {
public static String MAUTIC_LINK_APP = "https://mautic.cluster.service.example/notification/appcallback";
public static String MAUTIC_LINK_DEV = "https://mauticdev.cluster.service.example/notification/appcallback";
private String mautic_link="";

public OneSignalSender() {
// Any value other than "APP" selects the development endpoint.
if(StartActivity.DEBUG_TYPE_VALUE.equals("APP")){
mautic_link = MAUTIC_LINK_APP;
}else {
mautic_link = MAUTIC_LINK_DEV;
}
}

public void login(final Context context, final String str_user) {
// The post is sent from OneSignal's callback, so it can happen after login has returned; userId is
// sent as push_id.
OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
@Override
public void idsAvailable(String userId, String registrationId) {
try {
Log.d("ONESIGNAL", "userId: "+userId+" registrationId: "+registrationId);
MultipartBody formBody  = new MultipartBody.Builder()
.setType(MultipartBody.FORM)
.addFormDataPart("email", str_user)
.addFormDataPart("push_id", userId)
.addFormDataPart("enabled", String.valueOf(true))
.build();
Log.d("ONESIGNAL", "DOVREI INVIARE :"+formBody.toString());

OkHttpRequest httpClient = new OkHttpRequest();
// callPOST takes a Callback, so the reply arrives later, and both outcomes are only logged.
httpClient.callPOST(mautic_link, formBody, new Callback() {
@Override
public void onFailure(Call call, IOException e) {
Log.d("Mautic httpClient error", "ERRORE " + e.toString());

}

@Override
public void onResponse(Call call, Response response) throws IOException {
Log.d("ONESIGNAL","response : "+response.toString());

}
});

}  catch (Exception e){
Log.d("ONESIGNALID","e non va -----------");

}
}
});
}

public void logout(final Context context) {
SharedPreferencesManagerImpl preferences = new SharedPreferencesManagerImpl(context);
SharedPreferences mPreferences = preferences.getEncryptedSharedPreferences();
// The email is read before the callback is registered, so clearing s_username afterwards does not
// change what gets sent.
final String email = mPreferences.getString("s_username","");
// With no stored username nothing is posted.
if(!email.equalsIgnoreCase("")) {
OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
@Override
public void idsAvailable(String userId, String registrationId) {
try {
Log.d("ONESIGNAL_LOGOUT", "userId: " + userId + " registrationId: " + registrationId);
MultipartBody formBody = new MultipartBody.Builder()
.setType(MultipartBody.FORM)
.addFormDataPart("email", email)
.addFormDataPart("push_id", userId)
.addFormDataPart("enabled", String.valueOf(false))
.build();
Log.d("ONESIGNAL", "DOVREI INVIARE :" + formBody.toString());

OkHttpRequest httpClient = new OkHttpRequest();
httpClient.callPOST(mautic_link, formBody, new Callback() {
@Override
public void onFailure(Call call, IOException e) {
Log.d("Mautic_logout_error", "ERRORE " + e.toString());
}

@Override
public void onResponse(Call call, Response response) throws IOException {
Log.d("ONESIGNAL_LOGOUT", "response : " + response.toString());
}

});

}  catch (Exception e){
Log.d("ONESIGNALID","e non va -----------");

}
}
});
}else {
Log.d("ONESIGNALID","EEEE MA LA MAIL È NULL");
}
}

public void showNotificationAfterOpen(Context context)
{
SharedPreferencesManagerImpl preferences = new SharedPreferencesManagerImpl(context);
final SharedPreferences mPreferences = preferences.getEncryptedSharedPreferences();
final SharedPreferences.Editor mEditor = mPreferences.edit();


String to_show = mPreferences.getString("to_show", "");

// Two shapes are accepted: the push wrapped in a "notification" object, or its fields at the top
// level. For example
// {"notification":{"payload":{"title":"A","body":"B"},"androidNotificationId":7}} cancels
// notification 7 and shows "A" with "B".
if(to_show != null && ! to_show.equalsIgnoreCase("")) {
String title = "";
String message = "";
int id = 0;
try {
JSONObject obj = new JSONObject(to_show);
if(obj.has("notification")){
title = obj.getJSONObject("notification").getJSONObject("payload").getString("title");
message = obj.getJSONObject("notification").getJSONObject("payload").getString("body");
id = obj.getJSONObject("notification").getInt("androidNotificationId");

}else {
title = obj.getJSONObject("payload").getString("title");
message = obj.getJSONObject("payload").getString("body");
id = obj.getInt("androidNotificationId");
}

NotificationManager nMgr = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
// Cancelling happens only after all three fields have parsed, so a malformed push leaves its tray
// entry in place.
nMgr.cancel(id);

Log.d("ONESIGNAL","mostro notifica "+title+" "+message);
AlertDialog.Builder builder = new AlertDialog.Builder(context);
builder.setTitle(title).setMessage(message).setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialogInterface, int which) {
dialogInterface.dismiss();
}
});
AlertDialog dialog=builder.create();

dialog.show();
} catch (JSONException e) {
e.printStackTrace();
}
}
// Cleared whether or not parsing succeeded, so a stored push is shown at most once; commit writes
// synchronously.
mEditor.putString("to_show", "");
mEditor.commit();
}
}
