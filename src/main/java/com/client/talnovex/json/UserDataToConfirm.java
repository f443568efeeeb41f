package com.client.talnovex.json;

/**
 * Answer of getData.json: the name and surname the user is asked to confirm.
 */
public class UserDataToConfirm {
	private String result;
	private String name;
	private String surname;

	public String getResult() {
		return result;
	}

	public String getName() {
		return name;
	}

	public String getSurname() {
		return surname;
	}
}
