package com.client.talnovex;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.client.talnovex.fcm.RingingNotification;

/**
 * The ringing screen of the legacy GCM push: it hands the invite (extra FIELDS) on to
 * IncomingCallNew as the ringing notification does, and is closed when the call is taken
 * elsewhere or ends. notifyID is the id of the incoming and missed call notifications.
 */
public class IncomingCall extends TalnovexBaseActivity {

	public static final int notifyID = 1001;
	private static IncomingCall instance;

	public static int getIncomingCallNotificationID() {
		return notifyID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		RingingNotification.getIstance(this).markRinging();
		Intent intent = new Intent(this, IncomingCallNew.class);
		intent.putExtra("FIELDS", getIntent().getStringExtra("FIELDS"));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	/**
	 * The call ended or was answered on another device: the screen and its notification go.
	 */
	public static void close() {
		IncomingCall activity = instance;
		if (activity != null) {
			((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyID);
			activity.finish();
		}
	}

	public static void close_no_notification() {
		IncomingCall activity = instance;
		if (activity != null)
			activity.finish();
	}
}
