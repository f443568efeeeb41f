package com.client.talnovex.restyle.db;

import android.graphics.drawable.Drawable;

/**
 * A country of the prefix picker: its label ("Italy (+39)"), its prefix and its flag.
 */
public class Country {
	private final String name;
	private final String code;
	private final Drawable flag;

	public Country(String name, String code, Drawable flag) {
		this.name = name;
		this.code = code;
		this.flag = flag;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public Drawable getFlag() {
		return flag;
	}
}
