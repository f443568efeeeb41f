package com.client.talnovex.audio;

import android.util.Log;

import com.client.talnovex.ChiamataSuperclass;
import com.client.talnovex.json.StreamingMessage;
import com.client.talnovex.thread.GetMessages;
import com.client.talnovex.thread.Message;
import com.google.gson.Gson;

/**
 * Reads the transcript messages that arrive on the call's websocket ({"message":{...}}, the same
 * shape as getMessages.json), acknowledges each one and hands it to the call screen the way the
 * HTTP poll does. Other text frames are ignored.
 */
public class ParseIncomingMessage {

	public enum TypeMessage { NON_FINAL, FINAL_ONE, FINAL_TWO }

	private ChiamataSuperclass chiamata_superclass;
	private Streaming streaming;
	private GetMessages dispatcher;
	private Gson g = new Gson();

	public ParseIncomingMessage(ChiamataSuperclass chiamata_superclass, Streaming streaming) {
		this.chiamata_superclass = chiamata_superclass;
		this.streaming = streaming;
	}

	public void consumeMessage(String mess) {
		Message message;
		try {
			message = g.fromJson(mess, Message.class);
		} catch (Exception e) {
			Log.d("ParseIncomingMessage", "not a message: " + mess);
			return;
		}
		if (message == null || message.getMessage() == null)
			return;
		if (message.getMessage().getId() > -1)
			streaming.sendAck(g.toJson(new StreamingMessage(StreamingMessage.MESSAGE_TYPE.ACK, "" + message.getMessage().getId())));
		if (dispatcher == null)
			dispatcher = new GetMessages(chiamata_superclass.getCookie(), chiamata_superclass, "websocket");
		dispatcher.consumeMessage(message.getMessage());
	}
}
