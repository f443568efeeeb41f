/*
 * Sends the Firebase registration token to the app's server on a background AsyncTask. With no
 * token given it asks FirebaseInstanceId for the current one; otherwise it sends the token passed
 * in. The server address and session cookie come from the encrypted shared preferences. The
 * request also carries the device's ANDROID_ID and a SHA-256 hash of Encoding.getUniqueID. The
 * reply is parsed as a ConfirmCountryResult.
 */
package com.client.talnovex.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.client.talnovex.json.ConfirmCountryResult;
import com.client.talnovex.util.Encoding;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.zenlarix.restmobile.RestClient;

public class FcmManager {

    private Context context;

    private String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER";
    private String syncConnPref;
    private String cookie;

    public FcmManager(Context context) {
        this.context = context;
    }

    /**
     * A null regToRefresh means "fetch the current token"; a non-null value is sent as is.
     */
    public void getRegId(final String regToRefresh) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                if (regToRefresh == null) {
                    String fid = FirebaseInstanceId.getInstance().getToken();
                    Log.d("FIREBASE", "fid is: " + fid);
                    sendRegIdToServer(fid);
                } else {
                    sendRegIdToServer(regToRefresh);
                }
                return "";
            }

            // Returns true only when the reply parses and its result string ends with "0". A null
            // reply or any parse error gives false.
            private boolean sendRegIdToServer(String regId) {
                SharedPreferencesManagerImpl preferencesManager = new SharedPreferencesManagerImpl(context);
                SharedPreferences sp = preferencesManager.getEncryptedSharedPreferences();
                // syncConnPref and cookie are stored in the outer object's fields, so they keep
                // the last values read. An empty address leaves just the relative path
                // "sendGcmRegistrationId.json".
                syncConnPref = sp.getString("pref_server_address", "");

                cookie = sp.getString("COOKIE", null);

                // The address is simply concatenated, so the stored server address must already
                // end with the path separator. 15000 is passed to RestClient as its timeout
                // argument.
                RestClient client = new RestClient(syncConnPref + "sendGcmRegistrationId.json", 15000);
                client.AddParam("regid", regId);
                client.AddParam("cookie", cookie);
                Log.d("FCM", "send regId: " + regId);
                String uniqueDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The unique id is hashed through Encoding.to_sha256 before sending, while
                // devToken carries the ANDROID_ID unchanged.
                client.AddParam("uuidDevToken", Encoding.to_sha256(Encoding.getUniqueID(context)));
                client.AddParam("devToken", uniqueDeviceId);
                // Exceptions from Execute are only logged. The code then reads whatever response
                // the client holds.
                try {

                    client.Execute(RestClient.RequestMethod.POST);
                } catch (Exception e) {
                    String errr = client.getErrorMessage();
                    e.printStackTrace();
                }
                String response = client.getResponse();
                if (response == null)
                    return false;
                try {
                    Gson gson = new Gson();
                    ConfirmCountryResult crJson = gson.fromJson(response, ConfirmCountryResult.class);
                    return crJson.getResult().endsWith("0");
                } catch (Exception e) {

                    Log.d("FCM", "regid NON inviato causa ex: " + e);
                    return false;
                }
            }
        }.execute(null, null, null);
    }
}
