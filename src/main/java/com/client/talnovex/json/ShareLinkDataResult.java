/*
 * Carries the two invite links and three bonus values, all Strings, the same five values
 * ParseLoginCookie holds under identical names. They are set through a five-argument constructor
 * in field order or through setters; no no-argument constructor exists.
 */
package com.client.talnovex.json;

/**
 * JSON Class for share link data.
 * 
 */
public class ShareLinkDataResult {

	private String facebook_invite_a_friend_link;
	private String invite_a_friend_link;
	private String registrationBonusValue;
	private String topUpBonusValue;
	private String maxBonusValue;
	
	/**
	 * Values print unquoted, unlike ParseLoginCookie's toString, so an empty String shows as
	 * nothing after the equals sign and null as the word null.
	 */
	@Override
	public String toString() {
		return "ShareLinkDataResult ["
				+ "facebook_invite_a_friend_link=" + facebook_invite_a_friend_link + ", "
				+ "invite_a_friend_link=" + invite_a_friend_link + ", "
				+ "registrationBonusValue=" + registrationBonusValue + ", "
				+ "topUpBonusValue=" + topUpBonusValue + ", "
				+ "maxBonusValue=" + maxBonusValue 
				+ "]";
	}
	
	/**
	 * Arguments follow field order; all five are Strings, so the compiler cannot catch two swapped
	 * positions.
	 */
	public ShareLinkDataResult(String facebook_invite_a_friend_link,
			String invite_a_friend_link, 
			String registrationBonusValue,
			String topUpBonusValue,
			String maxBonusValue) {
		this.facebook_invite_a_friend_link = facebook_invite_a_friend_link;
		this.invite_a_friend_link = invite_a_friend_link;
		this.registrationBonusValue = registrationBonusValue;
		this.topUpBonusValue = topUpBonusValue;
		this.maxBonusValue = maxBonusValue;
	}
	public String getFacebook_invite_a_friend_link() {
		return facebook_invite_a_friend_link;
	}
	public void setFacebook_invite_a_friend_link(
			String facebook_invite_a_friend_link) {
		this.facebook_invite_a_friend_link = facebook_invite_a_friend_link;
	}
	public String getInvite_a_friend_link() {
		return invite_a_friend_link;
	}
	public void setInvite_a_friend_link(String invite_a_friend_link) {
		this.invite_a_friend_link = invite_a_friend_link;
	}
	/**
	 * Bonus values stay text; nothing here parses or range-checks them.
	 */
	public String getRegistrationBonusValue() {
		return registrationBonusValue;
	}

	public void setRegistrationBonusValue(String registrationBonusValue) {
		this.registrationBonusValue = registrationBonusValue;
	}

	public String getTopUpBonusValue() {
		return topUpBonusValue;
	}

	public void setTopUpBonusValue(String topUpBonusValue) {
		this.topUpBonusValue = topUpBonusValue;
	}

	public String getMaxBonusValue() {
		return maxBonusValue;
	}

	public void setMaxBonusValue(String maxBonusValue) {
		this.maxBonusValue = maxBonusValue;
	}

}
