/*
 * Builds the JSON envelope sent to the events endpoint: event name, cookie and country from the
 * logged-in user data, the device's ANDROID_ID, last-known coordinates, a SHA-256 signature and
 * the caller's parameters. The constructor loads encrypted preferences, decodes the stored user
 * data and captures the location once. Each instance therefore reflects the state at creation
 * time. buildJson reads those captured values and computes the signature from the device id, the
 * event name and a hashed fixed string.
 */
package com.client.talnovex.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONObject;

public class JsonTalnovexAnalyticsObj {


    /** Application context */
    private Context context;

    /** SharedPreferences */
    private SharedPreferences preferences;

    /** Logged User Data */
    private LoggedUserData loggedUserData;
    /**
     * Filled once by setCarrierAndLocation in the constructor; empty strings mean no permission or
     * no known fix.
     */
    String lat="";
    String lon="";
    

    // Constructors
    public JsonTalnovexAnalyticsObj(Context context) {

        this.context = context;
        // Retrieve encrypted shared preferences
        SharedPreferencesManagerImpl preferencesManager = new SharedPreferencesManagerImpl(this.context.getApplicationContext());
        // Preferences must be set before loadLoggedUserData, which reads the stored user JSON from
        // them.
        this.preferences = preferencesManager.getEncryptedSharedPreferences();
        loadLoggedUserData();
        this.setCarrierAndLocation();

	}

    /**
     * Always returns the envelope: any exception is only printed, so the object then holds just
     * the fields added before it, and the caller still sends it.
     */
    public JSONObject buildJson(String event_name, JSONObject json_params) {
        JSONObject jsonObjEvent = new JSONObject();

        try {
            // create sha256
            String oaut_to_show = getDeviceId() + event_name + getOaut();
            // The signature is uppercase hex SHA-256 of device id + event name + getOaut's
            // uppercase hash; an empty device id simply shortens the input.
            String oaut_show_to_send = to_sha256(oaut_to_show).toUpperCase();
            // fill the Json Object
            jsonObjEvent.accumulate("event_name", event_name);
            jsonObjEvent.accumulate("cookie", getCookie());
            jsonObjEvent.accumulate("device_id", getDeviceId());
            jsonObjEvent.accumulate("country", getCountry());
            jsonObjEvent.accumulate("latitude", getLatitude());
            jsonObjEvent.accumulate("longitude", getLongitude());
            jsonObjEvent.accumulate("oaut", oaut_show_to_send);
            jsonObjEvent.accumulate("params", json_params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObjEvent;
    }

    /**
     * Hashes a fixed string constant to 64 uppercase hex characters on each call; the result is
     * only used inside the signature, never sent on its own.
     */
    private String getOaut(){
        String real_oaut = "ANALYTICS_SECRET_PLACEHOLDER";
        String real_oaut_to_send = to_sha256(real_oaut).toUpperCase();
        return real_oaut_to_send;

    }

    /**
     * Empty when no user data could be decoded.
     */
    private String getCookie(){
        String cookie = "";
        if (this.loggedUserData!=null){
            cookie = this.loggedUserData.getCookie();
        }
        return cookie;
    }

    /**
     * Reads ANDROID_ID from secure settings; any exception leaves the empty string.
     */
    private String getDeviceId(){
        String device_id = "";
        try {
            // get android ID info
            device_id = Settings.Secure.getString(this.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e){

        }
        return device_id;
    }

    /**
     * The logged-in user's country wins; otherwise it uses the network country ISO code
     * uppercased, e.g. "it" becomes "IT". If the network gives none, it falls back to the default
     * locale's country, and it returns the empty string if anything throws.
     */
    private String getCountry(){
        String country = "";

        if (this.loggedUserData!=null){
            country = this.loggedUserData.getCountry();
        } else {
            try {
                final TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                country = tm.getNetworkCountryIso().toUpperCase();
                if (country.equalsIgnoreCase("")) {
                    Locale defaultLoc = Locale.getDefault();
                    String coutrny_form_locale = defaultLoc.getCountry();

                    country = coutrny_form_locale;
                }


            } catch (Exception e){
                country = "";
            }
        }
        return country;
    }

    private String getLatitude(){
        String lat = this.lat;
        return lat;
    }

    private String getLongitude(){
        String lon = this.lon;
        return lon;
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked; when granted it takes the network provider's last
     * known fix without requesting an update, so the values may be stale or empty.
     */
    private void setCarrierAndLocation(){
        // check permission ACCESS_FINE_LOCATION
        if (ActivityCompat.checkSelfPermission(this.context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // permission not granted -> return empty info
            lat = "";
            lon = "";
        } else {
            // get location
            LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location!=null) {
                lat = String.valueOf(location.getLatitude());
                lon = String.valueOf(location.getLongitude());
                Log.d("position", "lat: " + location.getLatitude() + " long: " + location.getLongitude());

            } else {
               lat = "";
               lon = "";
            }
        }
    }

    // private method utils

    // user data
    private void loadLoggedUserData() {

        // With no saved data the default is the empty string, for which Gson returns null, leaving
        // loggedUserData null so the cookie is empty and the country comes from the device.
        String userDataJson = this.preferences.getString("logged_user_data_pref", "");

        Gson gson = new Gson();
        this.loggedUserData = gson.fromJson(userDataJson, LoggedUserData.class);

        if(this.loggedUserData!=null){
            Log.d("ANALYTICS_TAG", "Logged User Data: " + this.loggedUserData.toString());
        }
        // The telephony and locale lookups below only log values and change no field.
        final TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        Log.d("ANALYTICS_TAG", "country: " + tm.getNetworkCountryIso().toUpperCase());

        Locale defaultLoc = Locale.getDefault();
        String coutrny_form_locale = defaultLoc.getCountry();
        Log.d("ANALYTICS_TAG", "coutrny form locale " + coutrny_form_locale);
    }

    /**
     * Hex-encodes the SHA-256 digest of the UTF-8 bytes into 64 lowercase characters, which
     * callers uppercase; checked failures are rethrown unchecked.
     */
    private String to_sha256(String base) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(base.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < hash.length; i++) {
                String hex = Integer.toHexString(0xff & hash[i]);
                // Pads single-digit bytes, e.g. 0x0a gives "a" and is written "0a"; masking with
                // 0xff keeps negative bytes positive, so -1 gives "ff".
                if(hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }

            return hexString.toString();
        } catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }


}
