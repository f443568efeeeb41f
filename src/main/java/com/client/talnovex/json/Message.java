/*
 * Pairs an utterance String with a float confidance score; setters change either freely and no
 * range is enforced on the score.
 */
package com.client.talnovex.json;

public class Message {
		
	private String utterance;
	private float confidance;

	public Message(String utterance, float confidance) {
		this.utterance = utterance;
		this.confidance = confidance;
	}
	
	public String getUtterance() {
		return utterance;
	}
	public void setUtterance(String utterance) {
		this.utterance = utterance;
	}
	public float getConfidance() {
		return confidance;
	}
	public void setConfidance(float confidance) {
		this.confidance = confidance;
	}

}
