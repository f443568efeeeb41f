package com.client.talnovex.connection;

import android.content.Context;
import android.content.SharedPreferences;

import com.client.talnovex.ChiamataInterface;

public class Receiver extends Thread {
private Context _context;
private SharedPreferences sharedPref_server;
private String str_server_url, cookie;
private String messageReceived = "";
private String incomingMessage;
private ChiamataInterface chiamata_activity;
private boolean run;

public Receiver(Context context_, ChiamataInterface chiamata_activity_, String str_server_url_) {

}

public synchronized void stopExecution() {

}

@Override
public void run() {

}

private String reciveMessage() {

return "";
}
}
