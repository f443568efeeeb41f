package com.client.talnovex.json;

import java.lang.reflect.Array;

/**
 * Wraps a single java.lang.reflect.Array value, stored and returned as given.
 */
public class Hypotesis {

	private Array hypotesis;

	public Hypotesis(Array hypo) {
		hypotesis = hypo;
	}

	public Array getHypotesis() {
		return hypotesis;
	}

	public void setHypotesis(Array hypotesis) {
		this.hypotesis = hypotesis;
	}

}
