package core.talnovex.contacts;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.zenlarix.restmobile.RestClient;

/**
 * Answers the web client's request for the contacts: deniedRequest tells the server that the user
 * said no (contactsRequestDenied.json with the cookie), off the UI thread.
 */
public class FileSender {
    private String cookie;
    private boolean accepted;
    private Activity activity;

    public FileSender(String cookie, boolean accepted, Activity activity) {
        this.cookie = cookie;
        this.accepted = accepted;
        this.activity = activity;
    }

    public void deniedRequest() {
        SharedPreferences preferences = new SharedPreferencesManagerImpl(activity.getApplicationContext()).getEncryptedSharedPreferences();
        final RestClient conn = new RestClient(preferences.getString("pref_server_address", "") + "contactsRequestDenied.json", 15000);
        conn.AddParam("cookie", cookie);
        conn.AddParam("accepted", String.valueOf(accepted));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    conn.Execute(RestClient.RequestMethod.POST);
                } catch (Exception e) {
                    Log.d("WEBCLIENT", "denied request not sent: " + e);
                }
            }
        }).start();
    }
}
