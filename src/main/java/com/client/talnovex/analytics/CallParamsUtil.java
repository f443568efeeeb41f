/*
 * Holds shared call-analytics values: string labels for where a call started and why it ended, a
 * mutable static for the current call source, and a first-call flag kept in encrypted shared
 * preferences. The flag is read once: setIsFirstCall writes it, and getIsFirstCall returns it and
 * then clears it.
 */
package com.client.talnovex.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.client.talnovex.util.SharedPreferencesManagerImpl;

public class CallParamsUtil {
    
    /**
     * Process-wide mutable source of the current call, defaulting to other; it keeps the last
     * value assigned until reset is called.
     */
    public static String callSource = "other";
    public static final String dialpad = "dialpad";
    public static final String recent = "recent";
    public static final String contact = "contact";
    public static final String link = "link";
    public static final String other = "other";
    public static final String servicePage = "servicePage";
    
    
    /**
     * Fixed termination-reason labels; the strings themselves are what gets emitted, so editing
     * one changes the reported value everywhere it is used.
     */
    public static final String operator_Busy = "Operator Busy";
    public static final String close_by_user = "User";
    public static final String remoteHangUp = "Remote hangup";
    public static final String terminationReasonCritical = "APP ERROR";
    public static final String terminationReasonCriticalTalnovex = "APP ANDROID ERROR";
    public static final String terminationReasonClosedService = "CLOSED SERVICE";
    public static final String terminationReasonInvalidNumber = "INVALID NUMBER";
    public static final String terminationReasonNoCredit = "NO CREDIT";
    public static final String terminationReasonVpn = "VPN DETECTED";
    public static final String terminationReasonNoConnection = "NO CONNECTION";
    public static final String terminationReasonDisabledNumber = "DISABLED NUMBER";
    public static final String terminationReasonConfirmMail = "MUST CONFIRM EMAIL";
    public static final String terminationReasonInvalidUser = "INVALID USER";

    public static final String terminationReasonInvalidCounry = "INVALID COUNTRY";

    
    public static void reset(){
        callSource = other;
    }

    /**
     * commit writes synchronously, so a getIsFirstCall right after sees the new value.
     */
    public static void setIsFirstCall(Context context, boolean is_first){
        SharedPreferencesManagerImpl preferences_manager = new SharedPreferencesManagerImpl(context);
        // Retrieve encrypted shared preferences
        SharedPreferences preferences = preferences_manager.getEncryptedSharedPreferences();

        final String is_first_key = "is_first_call";

        preferences.edit().putBoolean(is_first_key, is_first).commit();

    }

    /**
     * Returns the stored flag, false if it was never set, then resets it, so only the first read
     * after setIsFirstCall(true) returns true; two consecutive calls give true, then false.
     */
    public static boolean getIsFirstCall(Context context) {
        SharedPreferencesManagerImpl preferences_manager = new SharedPreferencesManagerImpl(context);
        // Retrieve encrypted shared preferences
        SharedPreferences preferences = preferences_manager.getEncryptedSharedPreferences();

        final String is_first_key = "is_first_call";
        final boolean default_val = false;
        boolean is_first = preferences.getBoolean(is_first_key,default_val);

        // Clearing runs on every read, even when the flag was already false, costing one
        // synchronous preferences write per call.
        CallParamsUtil.setIsFirstCall(context, false);

        return is_first;

    }
}
