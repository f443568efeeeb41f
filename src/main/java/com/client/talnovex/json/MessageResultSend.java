package com.client.talnovex.json;

/**
 * Reply of sendMessage.json: {"result":0} when the message was taken.
 */
public class MessageResultSend {
	private int result;

	public int getResult() {
		return result;
	}
}
