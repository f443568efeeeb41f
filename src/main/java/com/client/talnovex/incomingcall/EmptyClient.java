/*
 * WebSocket client that identifies the phone on open by sending a phoneId message with its uuid.
 * It closes the IncomingCall screen when an accepted or ended call message arrives, and it records
 * the time of the last server ping. getLastTimeStamp exposes that value: Long.MAX_VALUE after open
 * until the first ping, the ping's wall-clock millis after that, and 0 after a close or an error.
 */
package com.client.talnovex.incomingcall;

import android.content.Context;
import android.util.Log;

import com.client.talnovex.IncomingCall;
import com.google.gson.Gson;

import java.net.URI;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class EmptyClient extends WebSocketClient {
	private static final String TAG = "webocket";
	private String uuid;
	/**
	 * The field is static but is assigned only in the four-argument constructor, so onOpen depends
	 * on that constructor having run at least once.
	 */
	private static Gson gson;
	
	private Context context;
	private long last_time_stamp = 0;
	
	
	public EmptyClient(URI serverURI) {
		super(serverURI);
	}
	
	public EmptyClient(URI uri, Draft draft,String uuid,Context serviceContext) {
		super(uri, draft);
		this.uuid = uuid;
		this.gson = new Gson();
		this.context = serviceContext;
	} 

	@Override
	public void onOpen(ServerHandshake handshakedata) {
		Log.d(TAG,"new connection opened");
		WebSocketMessage webSocketMessage = new WebSocketMessage("phoneId",uuid);
		send(gson.toJson(webSocketMessage));
		
		// stays at the maximum until the first ping updates it
		last_time_stamp = Long.MAX_VALUE;
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		Log.d(TAG,"closed with exit code " + code + " additional info: " + reason +" remote: "+remote);
		last_time_stamp =0;
	}
	
	public long getLastTimeStamp(){
		return last_time_stamp;
	}


	@Override
	public void onMessage(String message) {
		Log.d(TAG,"received message: " + message);
		    Gson gson = new Gson();
		    // A fresh Gson instance is used here rather than the shared field; a message without a
		    // type throws on getType.
		    WebSocketMessage webSocketMessage = gson.fromJson(message, WebSocketMessage.class);
		   //close 
		    if(!webSocketMessage.getType().equalsIgnoreCase("incoming_call_invite") && (webSocketMessage.getType().equalsIgnoreCase("incoming_call_accepted") || webSocketMessage.getType().equalsIgnoreCase("incoming_call_end"))){
		    	Log.d(TAG,"IC invco la close");
		    	IncomingCall.close();
		    }
	}

	@Override
	public void onError(Exception ex) {
		Log.d(TAG,"an error occured:" + ex);
		last_time_stamp =0;
	}
	@Override
	public void onWebsocketPong(WebSocket conn, Framedata f) {
		super.onWebsocketPong(conn, f);
		Log.d(TAG,"PONG");
		
	}
	@Override
	public void onWebsocketPing(WebSocket conn, Framedata f) {
		super.onWebsocketPing(conn, f);
		Log.d(TAG,"ping");
		// Each ping refreshes the timestamp, so a caller that compares it with the current time
		// can see how long ago the server last pinged.
		last_time_stamp = System.currentTimeMillis();	
		
	}

}
