package com.client.talnovex.json;

/**
 * Answer of a backend call that carries only its result code.
 */
public class ConfirmCountryResult {
	private String result;

	public String getResult() {
		return result;
	}
}
