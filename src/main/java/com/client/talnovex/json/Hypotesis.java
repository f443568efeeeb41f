package com.client.talnovex.json;

/**
 * Wraps the recogniser's alternatives for one utterance, stored and returned as given.
 */
public class Hypotesis {

	private String[] hypotesis;

	public Hypotesis(String[] hypo) {
		hypotesis = hypo;
	}

	public String[] getHypotesis() {
		return hypotesis;
	}

	public void setHypotesis(String[] hypotesis) {
		this.hypotesis = hypotesis;
	}

}
