package com.client.talnovex.incomingcall;

/**
 * A message of the legacy incoming-call socket (EmptyClient): its type and value.
 */
public class WebSocketMessage {
	private String type;
	private String value;

	public WebSocketMessage(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}
}
