/*
 * Pairs a MESSAGE_TYPE tag with a String value; the no-argument constructor leaves both null, and
 * nothing checks that the value suits the type.
 */
package com.client.talnovex.json;

public class StreamingMessage {

	private MESSAGE_TYPE type;
	private String value;

	public MESSAGE_TYPE getType() {
		return type;
	}

	public void setType(MESSAGE_TYPE type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public StreamingMessage(MESSAGE_TYPE type, String value) {
		this.type = type;
		this.value = value;
	}

	public StreamingMessage() {
	}

	public enum MESSAGE_TYPE {
		COOKIE, STREAMING_STATE_CONTROL, ACK, PONG
	}
}
