/*
 * Registers a new account in the background. doInBackground takes the Signup screen, the password
 * and the email, and reads the server base address from encrypted preferences.
 * registration_connection then fills in the carrier codes, the last known position and the locale,
 * and posts them to signUp.json together with the SHA-256 hex of the password. The server's JSON
 * result code, or "-4" when the reply is missing or cannot be parsed, goes to onPostExecute, which
 * maps it onto the Signup screen's success or error callbacks. The fields are written during one
 * execution, so each instance serves a single run.
 */
package com.client.talnovex.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.client.talnovex.Signup;
import com.client.talnovex.json.SignupResult;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenlarix.restmobile.RestClient;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Task that sends the registration request
 */
public class SignUpConnection extends AsyncTask<Object, Void, String> {
    // POST (ALL INCLUDED)
    private static final String PASSWORD = "password";

    /**
     * Keys under which the form values are added to the POST body.
     */
    private static final String EMIAL = "email";
    private static final String MCC = "mcc";
    private static final String MNC = "mnc";

    private static final String LAT = "lat";
    private static final String LON = "lon";
    private static final String LOCALE = "locale";

    // JSON res
    private static final String SUCCES_CODE = "0";
    /**
     * Result codes compared against SignupResult.getResult(); "-4" is also produced locally when
     * no usable reply arrives.
     */
    private static final String ERROR_USERNAME = "-1";
    private static final String ERROR_EMAIL = "-2";
    private static final String ERROR_USER_EMAIL = "-3";
    private static final String ERROR_GENERIC = "-4";
    private static final String ERROR_20_MINUTES_MAIL = "-403";

    private Signup signup_activity;
    private SharedPreferences preferences;
    private SharedPreferences sharedPref_server;

    private String password;
    private String email;
    private String syncConnPref;

    private String mcc;
    private String mnc;

    private String locale = "";

    /**
     * These stay empty until setCarrierAndLocation runs, which sets both to "unset" when the
     * location permission is missing or no network fix is cached.
     */
    private String lat = "";
    private String lon = "";


    /**
     * Async task that procedes with the user registration
     * @param params parameters passed as argument in the execution
     * @return a string with the error (if occurred)
     */
    @Override
    protected String doInBackground(Object... params) {
        // Arguments are positional: index 0 must be the Signup activity, 1 the plain password and
        // 2 the email; any other order fails with a ClassCastException.
        signup_activity = (Signup)params[0];
        password = (String)params[1];
        email = (String)params[2];

        // connection settings
        preferences = new SharedPreferencesManagerImpl(signup_activity.getBaseContext()).getEncryptedSharedPreferences();
        // The stored address is used as a prefix, and registration_connection appends
        // "signUp.json" to it directly, so it has to end with a path separator.
        syncConnPref = preferences.getString("pref_server_address", "");

        String res =  registration_connection();
        return res;
    }


    /**
     * After receiving the result, the appropriate error message or success is displayed
     * @param result result code returned by the server
     */
    @Override
    protected void onPostExecute(String result) {
        Log.d("TALNOVEX", "res: "+result);
        // This runs on the UI thread. The result is never null, because registration_connection
        // falls back to "-4". A code outside the listed ones triggers no callback at all.
        if(result.equalsIgnoreCase(SUCCES_CODE)) {
            signup_activity.registration_success();
        }
        else if(result.equalsIgnoreCase(ERROR_USERNAME)) {
            signup_activity.account_erro(-1);
        }
        else if(result.equalsIgnoreCase(ERROR_EMAIL)) {
            signup_activity.account_erro(-2);
        }
        else if(result.equalsIgnoreCase(ERROR_USER_EMAIL)) {
            signup_activity.account_erro(-3);
        }
        else if(result.equalsIgnoreCase(ERROR_20_MINUTES_MAIL)) {
            signup_activity.account_erro(-1);
        }
        else if(result.equalsIgnoreCase(ERROR_GENERIC)) {
            signup_activity.registration_error();
        }
    }


    /**
     * Sends the user registration request with the user data
     * @return a success of error string
     */
    private String registration_connection() {
        // Both helpers fill fields that the AddParam calls below read, so they must run before the
        // request is built.
        setCarrierAndLocation();

        setLocale();

        Log.d("TALNOVEX", "MCC: "+mcc+" MNC: "+mnc);
        RestClient restClient = new RestClient(syncConnPref+"signUp.json", 15000);
        // Only the hex SHA-256 digest of the password is sent; the plain text is never added as a
        // parameter.
        restClient.AddParam(PASSWORD, to_sha256(password));
        restClient.AddParam(EMIAL, email);
        restClient.AddParam(MCC, mcc);
        restClient.AddParam(MNC, mnc);
        restClient.AddParam(LAT, lat);
        restClient.AddParam(LON, lon);
        restClient.AddParam("privacy_policy_accepted", "true");
        restClient.AddParam("locale", locale);

        // Exceptions from Execute are printed and not rethrown, and the outcome is decided from
        // getResponse() below.
        try {
            restClient.Execute(RestClient.RequestMethod.POST);
        } catch (Exception e) {
            restClient.getErrorMessage();
            e.printStackTrace();
        }

        String response = restClient.getResponse();
        // A null response is reported as the generic error code "-4".
        if(response==null)
            return ERROR_GENERIC; // error connection
        else {
            Log.d("TALNOVEX", "res: "+response);
            SignupResult result;
            try {
                result = new Gson().fromJson(response, SignupResult.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return ERROR_GENERIC;
            }
            // Gson returns null for an empty body, and a reply without a result field leaves
            // getResult() null; both cases map to "-4".
            if(result == null || result.getResult() == null)
                return ERROR_GENERIC;
            return result.getResult();
        }

    }


    /**
     * Callable function that retrieves user data like mcc, mnc and geo location location
     */
    private void setCarrierAndLocation() {
        // -- get position --
        String mcc_mnc;
        Location loc;

        // Without ACCESS_FINE_LOCATION both coordinates are sent as "unset". The carrier lookup
        // sits inside the granted branch.
        if (ActivityCompat.checkSelfPermission(signup_activity,  android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {

            lat="unset";
            lon="unset";
        }
        else {
            LocationManager locationManager = (LocationManager) signup_activity.getSystemService(Context.LOCATION_SERVICE);
            // Only the cached network fix is read and no new one is requested, so a device with no
            // recent fix sends "unset".
            loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (loc != null) {
                lat = String.valueOf(loc.getLatitude());
                lon = String.valueOf(loc.getLongitude());
                Log.d("position", "lat: " + loc.getLatitude() + " long: " + loc.getLongitude());
            } else {
                lat = "unset";
                lon = "unset";
            }

            TelephonyManager manager = (TelephonyManager) signup_activity.getSystemService(Context.TELEPHONY_SERVICE);
            mcc_mnc = manager.getSimOperator();
            // getSimOperator returns the MCC followed by the MNC. For example, "310260" splits
            // into mcc "310" and mnc "260", while strings of three characters or fewer give empty
            // codes.
            if (mcc_mnc != null && mcc_mnc.length() > 3) {
                mcc = mcc_mnc.substring(0, 3);
                mnc = mcc_mnc.substring(3);
                Log.d("position_tag", mcc + " " + mnc);
            } else {
                mcc = "";
                mnc = "";
            }
        }
    }


    /**
     * Callable function that gets the locale sent to the server
     */
    private void setLocale() {
        String languageCode = Locale.getDefault().toString();
        // At most five characters are kept: "en_US_POSIX" becomes "en_US", and "en" stays "en".
        languageCode = languageCode.substring(0, Math.min(5, languageCode.length()));
        locale = languageCode;
    }


    /**
     * Callable function that hashes the password with a sha256 algorithm
     * @param base password to hash
     * @return hashed password as hex string
     */
    private String to_sha256(String base) {
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The UTF-8 bytes are hashed, so the 32 digest bytes become a 64-character lowercase
            // hex string.
            byte[] hash = digest.digest(base.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xff turns a negative byte such as -1 into 255 ("ff"). A value such
                // as 10 gives "a", so a leading zero is added to make "0a".
                String hex = Integer.toHexString(0xff & hash[i]);
                if(hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }

            return hexString.toString();
        } catch(Exception ex){
            // Checked exceptions, such as an unknown algorithm or encoding, are rethrown unchecked
            // and end the background task.
            throw new RuntimeException(ex);
        }
    }

}
