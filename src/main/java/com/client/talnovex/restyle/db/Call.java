package com.client.talnovex.restyle.db;

import android.graphics.Bitmap;

/**
 * A row of Recents: the number, the name, date and time, the type ("standard", "incoming",
 * "missed", "businesses"...) and the contact's photo when the contacts provider has one.
 */
public class Call {
	private int id;
	private String number;
	private String name;
	private String date;
	private String time;
	private String type;
	private Bitmap thumb;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Bitmap getThumb() {
		return thumb;
	}

	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}
}
