package com.client.talnovex.country_util;

/**
 * A country of the country lists: its code, its name, whether it is ticked, and its flag.
 */
public class Country {
	private final String code;
	private final String name;
	private boolean selected;
	private final int id_img;

	public Country(String code, String name, boolean selected, int id_img) {
		this.code = code;
		this.name = name;
		this.selected = selected;
		this.id_img = id_img;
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

	public int getId_img() {
		return id_img;
	}
}
