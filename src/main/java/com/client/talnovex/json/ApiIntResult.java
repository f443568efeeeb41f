package com.client.talnovex.json;

/**
 * Answer of a backend call that carries only its result code.
 */
public class ApiIntResult {
	private int result;

	public ApiIntResult(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}
}
