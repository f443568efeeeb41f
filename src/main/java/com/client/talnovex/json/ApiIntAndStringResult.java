package com.client.talnovex.json;

/**
 * Answer of a backend call: a result code and a message.
 */
public class ApiIntAndStringResult {
	private int result;
	private String message;

	public ApiIntAndStringResult(int result, String message) {
		this.result = result;
		this.message = message;
	}

	public int getResult() {
		return result;
	}
}
