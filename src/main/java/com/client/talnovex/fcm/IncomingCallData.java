/*
 * Holds the state of one incoming call and turns the user's choice into server calls, call-log
 * rows and activity changes. init must run first: it copies the cookie, number and name from the
 * WebSocket message. It then swaps in the name of a device contact whose number matches and marks
 * the call as from a business when that name equals a stored business denomination. accept_call
 * and decline_call both clear the ringing notification and start an Accept_Call_Task with this
 * object. start_Incoming_call or onError then finish the flow: they log the call as answered or
 * missed and close IncomingCallNew when it is the context.
 */
package com.client.talnovex.fcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.client.talnovex.IncomingCallActivity;
import com.client.talnovex.IncomingCallNew;
import com.client.talnovex.R;
import com.client.talnovex.businesses.Business;
import com.client.talnovex.businesses.BusinessesDbManager;
import com.client.talnovex.connection.Accept_Call_Task;
import com.client.talnovex.incomingcall.WebSocketMessageIncomingCall;
import com.client.talnovex.json.AcceptCallResult;
import com.client.talnovex.restyle.db.DatabaseHelper;
import com.client.talnovex.restyle.db.SelectUser;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;

import core.talnovex.contacts.ContactsManager;

import java.util.ArrayList;

public class IncomingCallData {


    /**
     * Static, so the helper from the most recent reg_call is shared by all instances; reg_call
     * replaces it every time.
     */
    protected static DatabaseHelper db;
    private Context context;
    public String phoneNumeber;
    public String name_contact;
    /**
     * These two flags drive which call type writeShAndRegistrCall records. init resets
     * is_from_businesses but never resets contact_found.
     */
    public boolean is_from_businesses = false;
    public boolean contact_found = false;
    public String img;

    private WebSocketMessageIncomingCall incoming_call_fileds;

    private String cookie;

    public static final String TAG = "NEW_INCOMINT_HOPE";

    /**
     * The message is only stored here; nothing is read from it until init.
     */
    public IncomingCallData(Context context, WebSocketMessageIncomingCall incoming_call_fileds) {
        this.context = context;
        this.incoming_call_fileds = incoming_call_fileds;
    }


    public void init() {
        Log.d(TAG, "START INIT");

        is_from_businesses = false;

        Gson gson = new Gson();


        cookie = incoming_call_fileds.getCookie();
        phoneNumeber = incoming_call_fileds.getPhoneNumber();
        name_contact = incoming_call_fileds.getName_contact();


        ArrayList<String> teel = new ArrayList<>();
        // The incoming number must be non-null when the contact list is present, because isEmpty
        // is called on it for every phone.
        ArrayList<SelectUser> contact_list = ContactsManager.getContactList(context);

        if (contact_list != null) {

            for (SelectUser c : contact_list) {

                for (String cc : c.getPhone()) {

                    // Suffix match ignores prefixes. For example, incoming "3331234567" matches a
                    // stored "+393331234567". Every match overwrites the name, so the last
                    // matching contact in list order wins.
                    if (!phoneNumeber.isEmpty() && cc.endsWith(phoneNumeber)) {
                        name_contact = c.getName();
                        contact_found = true;
                    }
                }
            }
        } else {
            Log.d("CONTACTS_INCOMING_CALL", "is null");
        }


        // The business check uses the name after the contact lookup, so a contact name equal to a
        // business denomination also counts. The last matching business supplies the image.
        BusinessesDbManager bdm = new BusinessesDbManager(context);
        ArrayList<Business> business_List = bdm.getBusinessesArrayList(true);
        for (Business b : business_List) {
            if (b.getDenomination().equalsIgnoreCase(name_contact)) {
                img = b.getImg_url();
                is_from_businesses = true;
            }
        }
        Log.d(TAG, "CONTACT FOUND " + contact_found);
    }

    /**
     * The ringing notification is cleared before the accept request starts, so the ringtone stops
     * even if the request later fails.
     */
    public void accept_call() {
        Log.d("STATE_INC", "before stop " + System.currentTimeMillis());
        RingingNotification.getIstance(context).clearRingingNotifcation(false, false);
        Log.d("STATE_INC", "after stop " + System.currentTimeMillis());
        Log.d("STATE_INC", "before accept " + System.currentTimeMillis());
        // The arguments are this object, the cookie from init, the action "accept" and false;
        // decline_call sends the same with "reject".
        new Accept_Call_Task().execute(this, cookie, "accept", false);
    }

    /**
     * The cookie put in the bundle comes from the accept result, not the one copied in init.
     */
    public void start_Incoming_call(AcceptCallResult result) {
        Log.d("STATE_INC", "after accept " + System.currentTimeMillis());
        Intent intent = new Intent(context, IncomingCallActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
        // TASK_ON_HOME puts Home behind the call screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        Bundle bundle = new Bundle();
        bundle.putString("message", "");
        bundle.putString("contact_name", name_contact);
        bundle.putString("contact_number", phoneNumeber);
        bundle.putString("contact_displayed", name_contact);
        bundle.putBoolean("isAnIncomingCAll", true);

        SharedPreferencesManagerImpl preferencesManager = new SharedPreferencesManagerImpl(context);
        SharedPreferences sp = preferencesManager.getEncryptedSharedPreferences();
        // Voice is set only for "voice" in any letter case. A missing preference defaults to
        // "text", so the bundle has no VOICE key.
        String mode = sp.getString("CALL_MODE", "text");
        if (mode.equalsIgnoreCase("voice")) {
            bundle.putBoolean("VOICE", true);
        }

        bundle.putString("cookie", result.getCookie());
        intent.putExtras(bundle);
        Log.d("STATE_INC", "start_Incoming_call 1" + System.currentTimeMillis());
        // The call is logged as answered before the activity starts, as "incoming_businesses" or
        // "incoming_standard".
        writeShAndRegistrCall(true);
        context.startActivity(intent);
        Log.d("STATE_INC", "start_Incoming_call 2" + System.currentTimeMillis());
        // When this data lives in IncomingCallNew, that screen is closed once the call screen is
        // launched.
        if (context instanceof IncomingCallNew) {
            ((IncomingCallNew) context).finish();
        }
    }

    /**
     * The error code is not used. Any failure shows the dropped-call toast and logs the call as
     * missed.
     */
    public void onError(int error) {
        Toast.makeText(context, context.getString(R.string.dropped_call_string), Toast.LENGTH_LONG).show();
        writeShAndRegistrCall(false);
        if (context instanceof IncomingCallNew) {
            ((IncomingCallNew) context).finish();
        }
    }


    /**
     * A declined call is logged as missed. OPEN_FROM_NOTIFICATION is also reset to false, which
     * accept_call does not do.
     */
    public void decline_call() {

        RingingNotification.getIstance(context).clearRingingNotifcation(false, false);
        new Accept_Call_Task().execute(this, cookie, "reject", false);

        writeShAndRegistrCall(false);
        setOpenFromNotification(false);

        if (context instanceof IncomingCallNew) {

            ((IncomingCallNew) context).finish();
        }
    }

    /**
     * The flag picks answered versus missed, and is_from_businesses picks business versus
     * standard, giving four call types.
     */
    public void writeShAndRegistrCall(boolean placed_From_shared_preferences) {
        if (placed_From_shared_preferences) {
            if (is_from_businesses) {
                reg_call(phoneNumeber, name_contact, "incoming_businesses", img);
            } else {
                reg_call(phoneNumeber, name_contact, "incoming_standard", img);
            }
        } else {
            if (is_from_businesses) {
                reg_call(phoneNumeber, name_contact, "incoming_businesses_missed", img);
            } else {
                reg_call(phoneNumeber, name_contact, "incoming_standard_missed", img);
            }

        }
    }

    /**
     * A new DatabaseHelper is built on every call and kept in the static field. Only number, name
     * and type reach AddCall.
     */
    private void reg_call(String numero, String name, String type, String image) {
        Log.d("REG_A_CALL", "Called reg gall");
        db = new DatabaseHelper(context);
        db.AddCall(numero, name, type);
    }

    /**
     * commit writes synchronously, so the flag is saved before this method returns.
     */
    public void setOpenFromNotification(boolean value) {

        Log.d(TAG, "OPEN_FROM_NOTIFICATION to  " + value);
        SharedPreferencesManagerImpl preferencesManager = new SharedPreferencesManagerImpl(context);
        SharedPreferences sp = preferencesManager.getEncryptedSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("OPEN_FROM_NOTIFICATION", value);
        editor.commit();
    }

    public Context getContext() {
        return context;
    }
}
