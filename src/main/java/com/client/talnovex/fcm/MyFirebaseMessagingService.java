package com.client.talnovex.fcm;

import android.content.Intent;
import android.content.SharedPreferences;

import com.client.talnovex.ChiamataSuperclass;
import com.client.talnovex.IncomingCall;
import com.client.talnovex.connection.Busy_Call_Task;
import com.client.talnovex.incomingcall.WebSocketMessageIncomingCall;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

import core.talnovex.contacts.LoadContact;
import core.talnovex.contacts.SendContactsToWebClientActivity;

/**
 * The app's push receiver. It dispatches the push types as the legacy GCM handler does:
 * incoming_call_invite rings (or answers busy while a call is on), incoming_call_end while ringing
 * leaves a missed call, incoming_call_accepted (taken on another device) stops the ringing,
 * GET_CONTACTS asks to send the contacts to the web client, enel_alert shows the alert. A new
 * token is sent to the server.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	/** An invite older than this is dropped. */
	private static final long MAX_INVITE_AGE = 120000;

	@Override
	public void onNewToken(String token) {
		new FcmManager(getApplicationContext()).getRegId(token);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Map<String, String> data = remoteMessage.getData();
		String type = String.valueOf(data.get("type"));
		SharedPreferences settings = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		if (type.equalsIgnoreCase("incoming_call_invite")) {
			WebSocketMessageIncomingCall invite = new WebSocketMessageIncomingCall(data.get("cookie"),
					data.get("phone_number"), data.get("name_contact"), data.get("language"));
			if (ChiamataSuperclass.getIsInCall() || settings.getBoolean("NEW_INCOMING_CALL", false)) {
				new Busy_Call_Task().execute(this, data.get("cookie"), "busy");
			} else if (System.currentTimeMillis() - Long.parseLong(data.get("time")) < MAX_INVITE_AGE) {
				String fields = new Gson().toJson(invite);
				settings.edit().putBoolean("NEW_INCOMING_CALL", true).putString("RINGING_CALL", fields).commit();
				RingingNotification.getIstance(this).showRingingNotification(fields,
						invite.getName_contact() + " " + invite.getPhoneNumber());
			}
		} else if (type.equalsIgnoreCase("incoming_call_end") || type.equalsIgnoreCase("incoming_call_accepted")) {
			boolean missed = type.equalsIgnoreCase("incoming_call_end");
			WebSocketMessageIncomingCall ringing = new Gson().fromJson(settings.getString("RINGING_CALL", null), WebSocketMessageIncomingCall.class);
			RingingNotification.getIstance(this).clearRingingNotifcation(true, missed);
			sendBroadcast(new Intent("android.intent.CLOSE_ACTIVITY").setPackage(getPackageName()));
			if (missed && ringing != null)
				new MissedNotificationManager(getApplicationContext()).writeShAndRegistrCall(ringing.getName_contact(),
						ringing.getPhoneNumber(), System.currentTimeMillis());
			if (missed)
				IncomingCall.close();
			else
				IncomingCall.close_no_notification();
		} else if (type.equalsIgnoreCase("GET_CONTACTS")) {
			if (!settings.getBoolean("load_contact_is_running", false)) {
				if (settings.getBoolean(SendContactsToWebClientActivity.REMEMBER_CHOISE, false))
					new LoadContact(getApplicationContext(), false, null, true, null).execute();
				else
					startActivity(new Intent(this, SendContactsToWebClientActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		} else if (type.equalsIgnoreCase("enel_alert")) {
			EnelNotification.getIstance(getApplicationContext(), this).buildRingingNotification(data.get("FIELDS"));
		}
	}
}
