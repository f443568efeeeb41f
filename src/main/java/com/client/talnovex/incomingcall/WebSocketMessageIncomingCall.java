package com.client.talnovex.incomingcall;

/**
 * Holds the data of one incoming call message; the constructor stores every argument as given.
 */
public class WebSocketMessageIncomingCall {
	private String name_contact;
	private String cookie;
	private String phoneNumber;
	/**
	 * The only constructor always overwrites this default, so passing null leaves language null.
	 */
	private String language = "en_GB";
    public WebSocketMessageIncomingCall(String cookie, String phoneNumber, String name_contact, String language){
		this.cookie = cookie;
		this.phoneNumber = phoneNumber;
		this.name_contact = name_contact;
		this.language = language;
	}
	public String getName_contact() {
		return name_contact;
	}
	public void setName_contact(String name_contact) {
		this.name_contact = name_contact;
	}
	public String getCookie() {
		return cookie;
	}
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
}
