package com.client.talnovex.restyle.adapters;

/**
 * A voice of the voice list: its code ("0" female, "1" male), its name, and whether it is ticked.
 */
public class Gender {
	private final String code;
	private final String name;
	private boolean selected;

	public Gender(String code, String name, boolean selected) {
		this.code = code;
		this.name = name;
		this.selected = selected;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
