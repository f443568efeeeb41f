/*
 * Keeps one lazily created holder for invite-a-friend content: a general link, a Facebook link,
 * and in-app, normal-share and Twitter-share promo messages in Italian and UK English. setAllData
 * fills every field in one call, and each field also has its own setter. The country-code getters
 * return the Italian text for "IT" and the English text for every other code, ignoring case. Every
 * field stays null until it is set.
 */
package com.client.talnovex.util;

/**
 * To contain all the data from the site for the invite a friend link and message.
 * 
 * 
 *
 */
public class InviteAFriendData {

	
	//singleton
	private static InviteAFriendData instance;
	
	/**
	 * Static, so these are shared by every instance and are not part of setAllData or toString.
	 * getEmailSubject returns one of the two.
	 */
	private static String en_mail_subject = "Call with Talnovex";
	private static String it_mail_subject = "Chiama con Talnovex";
	
	/**
	 * Each of these is null until setAllData or its matching setter runs, and its getter returns
	 * null before then.
	 */
	private String facebook_invite_a_friend_link;
	private String invite_a_friend_link;
	private String promocode_en_GB_message_in_app;
	private String promocode_it_IT_message_in_app;
	private String promocode_normal_en_GB_message_to_share;
	private String promocode_normal_it_IT_message_to_share;
	private String promocode_twitter_en_GB_message_to_share;
	private String promocode_twitter_it_IT_message_to_share;
	
	/**
	 * Builds the instance on the first call rather than at class load. Later calls return the same
	 * object, so data set once is seen by every caller.
	 */
	public static InviteAFriendData getInstance() {
		if (instance == null)
			instance = new InviteAFriendData();
		
		return instance;
	}
	
	/**
	 * Set all the data of the invite a friend thing.
	 * @param invite_a_friend_link
	 * @param facebook_invite_a_friend_link
	 * @param promocode_en_GB_message_in_app
	 * @param promocode_it_IT_message_in_app
	 * @param promocode_normal_en_GB_message_to_share
	 * @param promocode_normal_it_IT_message_to_share
	 * @param promocode_twitter_en_GB_message_to_share
	 * @param promocode_twitter_it_IT_message_to_share
	 */
	public void setAllData(String invite_a_friend_link,
			String facebook_invite_a_friend_link,
			String promocode_en_GB_message_in_app,
			String promocode_it_IT_message_in_app,
			String promocode_normal_en_GB_message_to_share,
			String promocode_normal_it_IT_message_to_share,
			String promocode_twitter_en_GB_message_to_share,
			String promocode_twitter_it_IT_message_to_share) {
		// Parameters are positional: the general link comes first, then the Facebook link, then
		// the in-app, normal and Twitter messages, each as an en_GB and it_IT pair. Arguments
		// passed in another order are stored in the wrong fields without any error.
		this.invite_a_friend_link = invite_a_friend_link;
		this.facebook_invite_a_friend_link = facebook_invite_a_friend_link;
		this.promocode_en_GB_message_in_app = promocode_en_GB_message_in_app;
		this.promocode_it_IT_message_in_app = promocode_it_IT_message_in_app;
		this.promocode_normal_en_GB_message_to_share = promocode_normal_en_GB_message_to_share;
		this.promocode_normal_it_IT_message_to_share = promocode_normal_it_IT_message_to_share;
		this.promocode_twitter_en_GB_message_to_share = promocode_twitter_en_GB_message_to_share;
		this.promocode_twitter_it_IT_message_to_share = promocode_twitter_it_IT_message_to_share;
	}
	
	public String getFacebookInvite_a_friend_link() {
		return facebook_invite_a_friend_link;
	}
	public void setFacebookInvite_a_friend_link(String facebook_invite_a_friend_link) {
		this.facebook_invite_a_friend_link = facebook_invite_a_friend_link;
	}
	public String getInvite_a_friend_link() {
		return invite_a_friend_link;
	}
	public void setInvite_a_friend_link(String invite_a_friend_link) {
		this.invite_a_friend_link = invite_a_friend_link;
	}
	
	/**
	 * Get the correct subject for the email.
	 * @param country_code
	 * @return - The subject for the email
	 */
	public String getEmailSubject(String country_code) {
		// Starts from English, and only "IT" in any case (for example "it") switches to Italian.
		// "GB" and every other code keep English. A null country_code throws a
		// NullPointerException at equalsIgnoreCase.
		String mail_subject = en_mail_subject;

		if (country_code.equalsIgnoreCase("IT"))
			mail_subject = it_mail_subject;
		else if (country_code.equalsIgnoreCase("GB"))
			mail_subject = en_mail_subject;
		else
			mail_subject = en_mail_subject;
		return mail_subject;
	}
	
	/**
	 * Get the correct text for the invite.
	 * @param country_code
	 * @return text
	 */
	public String getPromocode_message_in_app(String country_code) {
		String text;

		// Same rule as getEmailSubject: "it" gives the Italian in-app text, and "GB", "US" or
		// anything else gives the en_GB text. The result can be null if that message was never
		// set.
		if (country_code.equalsIgnoreCase("IT"))
			text = getPromocode_it_IT_message_in_app();
		else if (country_code.equalsIgnoreCase("GB"))
			text = getPromocode_en_GB_message_in_app();
		else
			text = getPromocode_en_GB_message_in_app();
		return text;
	}
	
	/**
	 * Get the correct text for the invite.
	 * @param country_code
	 * @return text
	 */
	public String getPromocode_normal_message_to_shar(String country_code) {
		String text;
		
		// "IT" gives the Italian normal share text and every other code gives the English one. A
		// null code throws.
		if (country_code.equalsIgnoreCase("IT"))
			text = getPromocode_normal_it_IT_message_to_share();
		else if (country_code.equalsIgnoreCase("GB"))
			text = getPromocode_normal_en_GB_message_to_share();
		else
			text = getPromocode_normal_en_GB_message_to_share();
		return text;
	}

	/**
	 * Get the correct text for the invite.
	 * @param country_code
	 * @return text
	 */
	public String getPromocode_twitter_message_to_shar(String country_code) {
		String text;

		// Follows the same IT-or-English choice for the Twitter share text. A null code throws.
		if (country_code.equalsIgnoreCase("IT"))
			text = getPromocode_twitter_it_IT_message_to_share();
		else if (country_code.equalsIgnoreCase("GB"))
			text = getPromocode_twitter_en_GB_message_to_share();
		else
			text = getPromocode_twitter_en_GB_message_to_share();
		return text;
	}
	
	public String getPromocode_en_GB_message_in_app() {
		return promocode_en_GB_message_in_app;
	}

	public void setPromocode_en_GB_message_in_app(String promocode_en_GB_message_in_app) {
		this.promocode_en_GB_message_in_app = promocode_en_GB_message_in_app;
	}

	public String getPromocode_it_IT_message_in_app() {
		return promocode_it_IT_message_in_app;
	}

	public void setPromocode_it_IT_message_in_app(String promocode_it_IT_message_in_app) {
		this.promocode_it_IT_message_in_app = promocode_it_IT_message_in_app;
	}

	public String getPromocode_normal_en_GB_message_to_share() {
		return promocode_normal_en_GB_message_to_share;
	}

	public void setPromocode_normal_en_GB_message_to_share(String promocode_normal_en_GB_message_to_share) {
		this.promocode_normal_en_GB_message_to_share = promocode_normal_en_GB_message_to_share;
	}

	public String getPromocode_normal_it_IT_message_to_share() {
		return promocode_normal_it_IT_message_to_share;
	}

	public void setPromocode_normal_it_IT_message_to_share(String promocode_normal_it_IT_message_to_share) {
		this.promocode_normal_it_IT_message_to_share = promocode_normal_it_IT_message_to_share;
	}

	public String getPromocode_twitter_en_GB_message_to_share() {
		return promocode_twitter_en_GB_message_to_share;
	}

	public void setPromocode_twitter_en_GB_message_to_share(String promocode_twitter_en_GB_message_to_share) {
		this.promocode_twitter_en_GB_message_to_share = promocode_twitter_en_GB_message_to_share;
	}

	public String getPromocode_twitter_it_IT_message_to_share() {
		return promocode_twitter_it_IT_message_to_share;
	}

	public void setPromocode_twitter_it_IT_message_to_share(String promocode_twitter_it_IT_message_to_share) {
		this.promocode_twitter_it_IT_message_to_share = promocode_twitter_it_IT_message_to_share;
	}

	@Override
	public String toString() {
		// Lists every instance field but neither static subject, and prints "null" for fields not
		// yet set.
		return "InviteAFriendData [facebook_invite_a_friend_link=" + facebook_invite_a_friend_link
				+ ", invite_a_friend_link=" + invite_a_friend_link + ", promocode_en_GB_message_in_app=" + promocode_en_GB_message_in_app
				+ ", promocode_it_IT_message_in_app=" + promocode_it_IT_message_in_app
				+ ", promocode_normal_en_GB_message_to_share=" + promocode_normal_en_GB_message_to_share
				+ ", promocode_normal_it_IT_message_to_share=" + promocode_normal_it_IT_message_to_share
				+ ", promocode_twitter_en_GB_message_to_share=" + promocode_twitter_en_GB_message_to_share
				+ ", promocode_twitter_it_IT_message_to_share=" + promocode_twitter_it_IT_message_to_share + "]";
	}


	
}
