package com.client.talnovex.json;

/**
 * Answer of accept_incoming_call.json: the result code and the cookie of the accepted call.
 */
public class AcceptCallResult {
	private String result;
	private String cookie;

	public String getResult() {
		return result;
	}

	public String getCookie() {
		return cookie;
	}
}
