/*
 * Two static helpers. to_sha256 hashes the UTF-8 bytes of a string with SHA-256 and returns
 * lowercase hex. getUniqueID picks a device identifier from the telephony service, Build.SERIAL or
 * the secure-settings ANDROID_ID, depending on permission and API level. Both catch every
 * exception: the hash then returns an empty string, and the identifier falls back to ANDROID_ID.
 */
package com.client.talnovex.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.security.MessageDigest;

/**
 * Encoding utilities, contract to extend this class to include a more encoding
 * methods.
 *
 */
public class Encoding {

    public static String to_sha256(String text) {
        // Stays empty if anything in the try throws, including a null text, so callers get ""
        // instead of an exception.
        String sha = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            if (digest == null)
                return sha;

            byte[] b = digest.digest(text.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < b.length; i++) {
                // The 0xff mask maps a negative byte to 0-255, so byte -1 gives "ff" rather than
                // "ffffffff". A one-digit result gets a leading zero (10 gives "0a"), which keeps
                // every byte at two characters and the whole digest at 64.
                String hexa = Integer.toHexString(((int) b[i]) & 0xff);
                if (hexa.length() == 1)
                    sb.append('0');
                sb.append(hexa);
            }

            sha = sb.toString();
        } catch (Exception e) {
            Log.d("SHA256_TAG", "Exception sha256");
        }

        return sha;
    }

    public static String getUniqueID(Context mContext){

        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Log.d("DeviceIDtag", "READ_PHONE_STATE permission not granted.");

                    // Chooses the source by API level: getImei from API 26 (O) upward,
                    // Build.SERIAL below it.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        @SuppressLint("MissingPermission") String getdeviceID = telephonyManager.getImei();
                        Log.d("DeviceIDtag", " getdeviceID >= Build.VERSION_CODES.O "+getdeviceID);
                        return getdeviceID;
                    }else {
                        String getdeviceID = android.os.Build.SERIAL;
                        Log.d("DeviceIDtag", " NOT Build.VERSION_CODES.O and not permission "+getdeviceID);
                        return getdeviceID;
                    }

            }

            // This is reached only with READ_PHONE_STATE granted. It uses getDeviceId when that is
            // non-null and ANDROID_ID otherwise.
            if (telephonyManager.getDeviceId() != null) {

                    String getdeviceID = telephonyManager.getDeviceId();
                    Log.d("DeviceIDtag", "If getdeviceID e "+getdeviceID);
                    return getdeviceID;

            } else {
                String getdeviceID = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                Log.d("DeviceIDtag", "Else getdeviceID e "+getdeviceID);
                return getdeviceID;
            }

        }catch(Exception e){
            // Any exception in the telephony path, such as a null TelephonyManager, ends here and
            // returns ANDROID_ID instead.
            Log.d("DeviceIDtag", "Exception big e "+e.toString());

            String getdeviceID = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Log.d("DeviceIDtag", "Else getdeviceID e "+getdeviceID);
            return getdeviceID;

        }
    }
}
