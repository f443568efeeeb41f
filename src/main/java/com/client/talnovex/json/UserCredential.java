package com.client.talnovex.json;

/**
 * Answer of getaccountinfo.json: the account's data.
 */
public class UserCredential {
	private String result;
	private String name;
	private String surname;
	private String email;
	private String country;
	private String country_accuracy;
	private int gender;

	public String getResult() {
		return result;
	}

	public String getName() {
		return name;
	}

	public String getSurname() {
		return surname;
	}

	public String getEmail() {
		return email;
	}

	public String getCountry() {
		return country;
	}

	public String getCountry_accuracy() {
		return country_accuracy;
	}

	public int getGender() {
		return gender;
	}
}
