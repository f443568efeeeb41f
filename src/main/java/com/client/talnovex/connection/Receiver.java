/*
 * Polls a server in a loop for the other party's lines in a call and forwards them to the app or
 * to the call screen. The constructor stores the cookie and reads the server address. run calls
 * reciveMessage, which turns each reply into a line, a state or nothing, and acts on that result.
 * Calling stopExecution from another thread ends the loop.
 */
package com.client.talnovex.connection;

import android.content.Context;
import android.content.SharedPreferences;

import com.client.talnovex.ChiamataInterface;
import com.client.talnovex.thread.Message;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talnovex.asr.Talnovex_Message;
import com.zenlarix.restmobile.RestClient;

/**
 * The legacy call screens' listener: it long-polls getMessages.json with the call's cookie and
 * broadcasts each final line of the other party (MESSAGE_RECIVE); a remote hang-up ends the call.
 * It runs until stopExecution.
 */
public class Receiver extends Thread {
private Context _context;
private SharedPreferences sharedPref_server;
private String str_server_url, cookie;
private String messageReceived = "";
private String incomingMessage;
private ChiamataInterface chiamata_activity;
/**
 * run is read and written only through synchronized methods, so a stop requested from another
 * thread is seen by the loop.
 */
private boolean run;

public Receiver(Context context_, ChiamataInterface chiamata_activity_, String str_server_url_) {
	_context = context_;
	chiamata_activity = chiamata_activity_;
	// the call screens hand in the call's cookie; the server is the one the app talks to
	cookie = str_server_url_;
	sharedPref_server = new SharedPreferencesManagerImpl(context_).getEncryptedSharedPreferences();
	str_server_url = sharedPref_server.getString("pref_server_address", "");
	run = true;
}

public synchronized void stopExecution() {
	run = false;
}

private synchronized boolean running() {
	return run;
}

@Override
public void run() {
	while (running()) {
		incomingMessage = reciveMessage();
		// Checked again after the blocking poll so that nothing is delivered once the call has
		// been stopped.
		if (!running())
			return;
		if (incomingMessage == null) {
			try {
				// Waits one second after a failed poll before retrying, while an empty reply polls
				// again at once.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt during the wait ends the thread.
				return;
			}
		} else if (incomingMessage.equalsIgnoreCase("#remotehangup")) {
			// After a hang-up the loop keeps polling until stopExecution is called.
			chiamata_activity.stopOnUiThread(ChiamataInterface.SUCCESS);
		} else if (!incomingMessage.equals("")) {
			messageReceived = incomingMessage;
			CommonUtilities.event_message_recive(_context, messageReceived);
		}
	}
}

/** The next final line or state of the call, "" when none came, null when the server can't be asked. */
private String reciveMessage() {
	RestClient client = new RestClient(str_server_url + "getMessages.json", CommonUtilities.standard_timeout_connection);
	client.AddParam("cookie", cookie);
	try {
		client.Execute(RestClient.RequestMethod.POST);
	} catch (Exception e) {
		return null;
	}
	if (client.getResponseCode() != 200 || client.getResponse() == null)
		return null;
	Message message;
	try {
		message = new Gson().fromJson(client.getResponse(), Message.class);
	} catch (JsonParseException e) {
		return null;
	}
	Talnovex_Message line = message == null ? null : message.getMessage();
	if (line == null)
		return "";
	// A non-empty state, such as "#remotehangup", takes precedence over any line.
	if (line.getState() != null && !line.getState().equals(""))
		return line.getState();
	// Only final lines count: with is_final 1 and alternatives "hi" then "high", "hi" is returned,
	// while is_final 0 or no alternatives gives "".
	return line.getIs_final() > 0 && !line.getAlternative().isEmpty() ? line.getAlternative().get(0).getUtterance() : "";
}
}
