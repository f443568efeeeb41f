package com.client.talnovex.json;

/**
 * The server's keep-alive on the call's websocket: {"ping":n}, answered with a PONG of n.
 */
public class PingMessage {
	private long ping;

	public long getPing() {
		return ping;
	}
}
