/*
 * Holds a credit snapshot in ten fields, nine Strings and one ArrayList of Strings. They are
 * filled through a single ten-argument constructor or the setters and read back through getters.
 * Nothing here parses, checks or derives a value, so minute counts and expiration values stay as
 * text exactly as passed in.
 */
package com.client.talnovex.json;

import java.util.ArrayList;

public class Credit {

	private String free_min;
	private String premium_min;
	private String credit_expiration;
	private String unlimited;
	private String unlimited_expiration;
	private String credit_avail;
	private String unlimited_type;
	/**
	 * The only field that is not a String; both the constructor and setList keep the caller's list
	 * reference rather than a copy.
	 */
	private ArrayList<String> list;
	private String tim_status;
	private String msisdn;

	/**
	 * @return the free_min
	 */
	public String getFree_min() {
		return free_min;
	}

	/**
	 * @param free_min
	 *            the free_min to set
	 */
	public void setFree_min(String free_min) {
		this.free_min = free_min;
	}

	/**
	 * @return the premium_min
	 */
	public String getPremium_min() {
		return premium_min;
	}

	/**
	 * @param premium_min
	 *            the premium_min to set
	 */
	public void setPremium_min(String premium_min) {
		this.premium_min = premium_min;
	}

	/**
	 * @return the credit_expiration
	 */
	public String getCredit_expiration() {
		return credit_expiration;
	}

	/**
	 * @param credit_expiration
	 *            the credit_expiration to set
	 */
	public void setCredit_expiration(String credit_expiration) {
		this.credit_expiration = credit_expiration;
	}

	/**
	 * @return the unlimited
	 */
	public String getUnlimited() {
		return unlimited;
	}

	/**
	 * @param unlimited
	 *            the unlimited to set
	 */
	public void setUnlimited(String unlimited) {
		this.unlimited = unlimited;
	}

	/**
	 * @return the unlimited_expiration
	 */
	public String getUnlimited_expiration() {
		return unlimited_expiration;
	}

	/**
	 * @param unlimited_expiration
	 *            the unlimited_expiration to set
	 */
	public void setUnlimited_expiration(String unlimited_expiration) {
		this.unlimited_expiration = unlimited_expiration;
	}

	/**
	 * @return the credit_avail
	 */
	public String getCredit_avail() {
		return credit_avail;
	}

	/**
	 * @param credit_avail
	 *            the credit_avail to set
	 */
	public void setCredit_avail(String credit_avail) {
		this.credit_avail = credit_avail;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this object's state and that of
	 * anything else holding the same reference.
	 */
	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	/**
	 * @return the unlimited_type
	 */
	public String getUnlimitedType() {
		return unlimited_type;
	}

	/**
	 * @param unlimited_type
	 *            the unlimited_type to set
	 */
	public void setUnlimitedType(String unlimited_type) {
		this.unlimited_type = unlimited_type;
	}

	/**
	 * The accessor uses camelCase although the field keeps its underscore.
	 */
	public String getTimStatus() {
		return tim_status;
	}

	public void setTimStatus(String timStatus) {
		this.tim_status = timStatus;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	/**
	 * Prints the scalar fields first and the list last; an ArrayList renders as its elements in
	 * brackets, and any null field shows as the text null.
	 */
	@Override
	public String toString() {
		return "Credit [free_min=" + free_min + ", premium_min="
				+ premium_min + ", credit_expiration=" + credit_expiration
				+ ", unlimited=" + unlimited + ", unlimited_expiration="
				+ unlimited_expiration + ", unlimited_type=" + unlimited_type
				+ ", credit_avail=" + credit_avail + ", tim_status=" + tim_status 
				+ ", msisdn=" + msisdn + ", list=" + list + "]";
	}

	/**
	 * Parameter order differs from field order: unlimited_type and tim_status come before list,
	 * and msisdn is last, so positional callers must follow this list. Since this is the only
	 * constructor, no Credit can be created without arguments.
	 */
	public Credit(String free_min, String premium_min,
			String credit_expiration, String unlimited,
			String unlimited_expiration, String credit_avail, String unlimited_type,
			String tim_status, ArrayList<String> list, String msisdn) {
		this.free_min = free_min;
		this.premium_min = premium_min;
		this.credit_expiration = credit_expiration;
		this.unlimited = unlimited;
		this.unlimited_expiration = unlimited_expiration;
		this.credit_avail = credit_avail;
		this.unlimited_type = unlimited_type;
		this.list = list;
		this.tim_status = tim_status;
		this.msisdn = msisdn;
	}

}
