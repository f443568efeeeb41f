/*
 * Holds one int call id under getId and setId; the no-argument constructor leaves it 0.
 */
package com.client.talnovex.json;

/**
 * Messaggio con CallId. 
 *
 */
public class MessageCallId {
	private int callid;
	
	public MessageCallId() {
	}
	
	public MessageCallId(int id) {
		callid = id;
	}

	public int getId() {
		return callid;
	}

	public void setId(int id) {
		this.callid = id;
	}
}
