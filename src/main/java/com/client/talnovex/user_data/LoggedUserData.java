/*
 * Carries the logged-in user's session cookie, country and country accuracy, name, surname, user
 * level and a businesses database version as a plain bean that Gson turns into JSON and back. Gson
 * matches JSON keys to these field names, so renaming a field makes previously saved JSON lose
 * that value on load.
 */
package com.client.talnovex.user_data;

public class LoggedUserData{

	
	
	
	
	@Override
	public String toString() {
		// Lists every field, including the cookie, in a fixed order.
		return "LoggedUserData [businesses_db_version=" + businesses_db_version
				+ ", cookie=" + cookie + ", country=" + country
				+ ", country_accuracy=" + country_accuracy + ", name=" + name
				+ ", surname=" + surname + ", user_level=" + user_level + "]";
	}
	/**
	 * Leaves every String null and businesses_db_version at 0 until the setters run.
	 */
	public LoggedUserData() {
		
	}
	public LoggedUserData(int businesses_db_version, String cookie,
			String country, String country_accuracy, String name,
			String surname, String user_level) {
		
		this.businesses_db_version = businesses_db_version;
		this.cookie = cookie;
		this.country = country;
		this.country_accuracy = country_accuracy;
		this.name = name;
		this.surname = surname;
		this.user_level = user_level;
	}
	/**
	 * An int rather than Integer, so a value missing from loaded JSON leaves it at 0 instead of
	 * null.
	 */
	private	int businesses_db_version;
	private	String cookie;
	private String country;
	private String country_accuracy;
	private String name;
	private String surname;
	private String user_level;
	public int getBusinesses_db_version() {
		return businesses_db_version;
	}
	public void setBusinesses_db_version(int businesses_db_version) {
		this.businesses_db_version = businesses_db_version;
	}
	public String getCookie() {
		return cookie;
	}
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getCountry_accuracy() {
		return country_accuracy;
	}
	public void setCountry_accuracy(String country_accuracy) {
		this.country_accuracy = country_accuracy;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSurname() {
		return surname;
	}
	public void setSurname(String surname) {
		this.surname = surname;
	}
	public String getUser_level() {
		return user_level;
	}
	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}
	
	
	
}
