package com.client.talnovex.restyle.db;

import java.util.ArrayList;

/**
 * A device contact: name, phone numbers, e-mail (or contact id), photo link, and whether it is
 * ticked in a list.
 */
public class SelectUser {
	public String name;
	public ArrayList<String> phone;
	private String email;
	private String tumb_link;
	private boolean checkedBox;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getPhone() {
		return phone;
	}

	public void setPhone(ArrayList<String> phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTumb_link() {
		return tumb_link;
	}

	public void setTumb_link(String tumb_link) {
		this.tumb_link = tumb_link;
	}

	public void setCheckedBox(boolean checkedBox) {
		this.checkedBox = checkedBox;
	}
}
