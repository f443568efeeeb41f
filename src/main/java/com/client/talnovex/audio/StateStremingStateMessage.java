package com.client.talnovex.audio;

/**
 * The server's answer to STREAMING_STATE_CONTROL on the call's websocket: {"result":"connected"}
 * while the voice stream is on.
 */
public class StateStremingStateMessage {
	private String result;

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "StateStremingStateMessage{result=" + result + "}";
	}
}
