/*
 * Holds a country and a data_confirmed value, both Strings, set together by the only constructor
 * and changeable through setters; the confirmation value is not parsed.
 */
package com.client.talnovex.json;

public class UserDataConfirmed {

	private String country;
	private String data_confirmed;

	public UserDataConfirmed(String country, String data_confirmed) {
		this.country = country;
		this.data_confirmed = data_confirmed;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getData_confirmed() {
		return data_confirmed;
	}

	public void setData_confirmed(String dataConfirmed) {
		this.data_confirmed = dataConfirmed;
	}

}
