/*
 * Carries three int values for a call: an id, a streaming port and a confirmed value; the
 * no-argument constructor leaves all three at zero.
 */
package com.zenlarix.restmobile;

public class MessageCallId {

	private int callid;
	private int streamingPort;
	private int confirmed;

	public MessageCallId(){
		
	}
	
	public MessageCallId(int callid, int streamingPort, int confirmed){
		this.callid = callid;
		this.streamingPort = streamingPort;
		this.confirmed = confirmed;
	}
	
	public int getConfirmed() {
		return confirmed;
	}

	public void setConfirmed(int confirmed) {
		this.confirmed = confirmed;
	}

	public int getStreamingPort() {
		return streamingPort;
	}

	public void setStreamingPort(int streamingPort) {
		this.streamingPort = streamingPort;
	}

	/**
	 * Exposes callid under the name getId, with setId as its setter.
	 */
	public int getId() {
		return callid;
	}

	public void setId(int callid) {
		this.callid = callid;
	}

}
