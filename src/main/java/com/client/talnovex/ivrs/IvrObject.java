package com.client.talnovex.ivrs;

/**
 * One entry of the legacy IVR menu: its index in the node list, the digit it sends, the text shown
 * and the action ("GET" opens its children, "NO_ACTION" does nothing, else the class of the leaf
 * screen). Two entries are equal when their index is.
 */
public class IvrObject {
	private int index;
	private String digit;
	private String message;
	private String action;

	public IvrObject(int index, String digit, String message, String action) {
		this.index = index;
		this.digit = digit;
		this.message = message;
		this.action = action;
	}

	public int getIndex() {
		return index;
	}

	public String getDigit() {
		return digit;
	}

	public String getMessage() {
		return message;
	}

	public String getAction() {
		return action;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IvrObject && ((IvrObject) o).index == index;
	}

	@Override
	public int hashCode() {
		return index;
	}

	@Override
	public String toString() {
		return index + "," + digit + "," + message + "," + action;
	}
}
