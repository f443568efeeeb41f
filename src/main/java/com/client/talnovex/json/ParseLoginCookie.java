/*
 * Holds the values of a login result: session cookie, tokens, user identity, minute balances,
 * referral links, bonus values, promotional texts in two locales, and several status numbers and
 * flags. An instance is either built empty and filled by setters, or built in one step through a
 * 26-argument constructor. That constructor fills every field except refresh_token,
 * accept_privacy_policy and should_upgrade, which only their setters change. No method validates
 * or converts anything: values are stored and returned as given, and toString renders every field
 * in one string.
 */
package com.client.talnovex.json;

/**
 * JSON Class for Login.
 * 
 */
public class ParseLoginCookie {

	/**
	 * Not a constructor parameter, so an instance from the long constructor has it null until
	 * setRefreshToken is called; its accessors use camelCase names unlike the field.
	 */
	private String refresh_token;

	/**
	 * Both are text; no check here ties country_accuracy to country.
	 */
	private String country;
	private String country_accuracy;
	private String name;
	private String surname;
	/**
	 * The three bonus values are kept as Strings, so any arithmetic on them needs parsing by the
	 * caller, which must handle null and non-numeric text.
	 */
	private String registrationBonusValue;
	private String topUpBonusValue;
	private String maxBonusValue;
	private String facebook_invite_a_friend_link;
	private String invite_a_friend_link;
	/**
	 * Six promotional texts keyed by locale (en_GB, it_IT) and channel (in-app, normal share,
	 * twitter share). Each has its own constructor parameter and accessor pair, so adding a locale
	 * means adding fields here.
	 */
	private String promocode_en_GB_message_in_app;
	private String promocode_it_IT_message_in_app;
	private String promocode_normal_en_GB_message_to_share;
	private String promocode_normal_it_IT_message_to_share;
	private String promocode_twitter_en_GB_message_to_share;
	private String promocode_twitter_it_IT_message_to_share;
	// cookie used for all subsequent calls
	private String cookie;
	/**
	 * A plain String level; no set of allowed values is enforced.
	 */
	private String user_level;
	// message returned from the server
	private String message;
	private String link;
	// free minutes left
	private String free_min;
	// premium minutes left
	private String pro_min;
	// register result
	private int result;
	/**
	 * Stored separately from refresh_token and from cookie; nothing here relates them or replaces
	 * one with another.
	 */
	private String newToken;
	// The last version of businesses db
	private int businesses_db_version;
	// The user confirmed
	private int confirmed;
	// TC accepted?
	private boolean accept_privacy_policy;
	// Is user sign up?
	private boolean is_signup = false;
	// Notify user with upgradable version
	private boolean should_upgrade = false;

	/**
	 * Leaves every String null, the three ints at 0 and the three booleans false; callers using
	 * this form must fill fields through setters.
	 */
	public ParseLoginCookie() {

	}

	/**
	 * Assigns 26 fields positionally; most parameters are adjacent Strings, so swapping two of
	 * them compiles and silently stores values in the wrong fields. db_version fills
	 * businesses_db_version and isSignUp fills is_signup. should_upgrade keeps its false
	 * initialiser and accept_privacy_policy its default false.
	 */
	public ParseLoginCookie(String cookie, String message, String link,
			String free_min, String pro_min, int result, String newToken,
			int db_version, String user_level,
			String facebook_invite_a_friend_link,
			String invite_a_friend_link, String registrationBonusValue,
			String topUpBonusValue, String maxBonusValue,
			String promocode_en_GB_message_in_app,
			String promocode_it_IT_message_in_app,
			String promocode_normal_en_GB_message_to_share,
			String promocode_normal_it_IT_message_to_share,
			String promocode_twitter_en_GB_message_to_share,
			String promocode_twitter_it_IT_message_to_share, String country,
			String country_accuracy, String name, String surname,
			int confirmed, boolean isSignUp) {
		this.cookie = cookie;
		this.message = message;
		this.link = link;
		this.free_min = free_min;
		this.pro_min = pro_min;
		this.result = result;
		this.newToken = newToken;
		this.businesses_db_version = db_version;
		this.user_level = user_level;
		this.facebook_invite_a_friend_link = facebook_invite_a_friend_link;
		this.invite_a_friend_link = invite_a_friend_link;
		this.registrationBonusValue = registrationBonusValue;
		this.topUpBonusValue = topUpBonusValue;
		this.maxBonusValue = maxBonusValue;
		this.promocode_en_GB_message_in_app = promocode_en_GB_message_in_app;
		this.promocode_it_IT_message_in_app = promocode_it_IT_message_in_app;
		this.promocode_normal_en_GB_message_to_share = promocode_normal_en_GB_message_to_share;
		this.promocode_normal_it_IT_message_to_share = promocode_normal_it_IT_message_to_share;
		this.promocode_twitter_en_GB_message_to_share = promocode_twitter_en_GB_message_to_share;
		this.promocode_twitter_it_IT_message_to_share = promocode_twitter_it_IT_message_to_share;
		this.country = country;
		this.country_accuracy = country_accuracy;
		this.name = name;
		this.surname = surname;
		this.confirmed = confirmed;
		this.is_signup = isSignUp;
	}

	/**
	 * Only the setter changes this flag; neither constructor takes it, so it reads false until
	 * set.
	 */
	public boolean isShould_upgrade() {
		return should_upgrade;
	}

	public void setShould_upgrade(boolean should_upgrade) {
		this.should_upgrade = should_upgrade;
	}

	/**
	 * The doubled Is in the name follows the field is_signup; the long constructor's isSignUp
	 * argument overrides its false initialiser.
	 */
	public boolean isIs_signup() {
		return is_signup;
	}

	public void setIs_signup(boolean is_signup) {
		this.is_signup = is_signup;
	}

	/**
	 * Puts String fields in single quotes and numbers and booleans bare, in an order unlike the
	 * declarations: refresh_token first, cookie next, identity fields near the end. A null String
	 * prints as 'null' inside the quotes, which looks the same as the literal text null.
	 */
	@Override
	public String toString() {
		return "ParseLoginCookie{" + "refresh_token='" + refresh_token + '\''
				+ ", cookie='" + cookie + '\'' + ", message='" + message + '\''
				+ ", link='" + link + '\'' + ", free_min='" + free_min + '\''
				+ ", pro_min='" + pro_min + '\'' + ", result=" + result
				+ ", newToken='" + newToken + '\''
				+ ", businesses_db_version=" + businesses_db_version
				+ ", user_level='" + user_level + '\''
				+ ", facebook_invite_a_friend_link='"
				+ facebook_invite_a_friend_link + '\''
				+ ", invite_a_friend_link='" + invite_a_friend_link + '\''
				+ ", registrationBonusValue='" + registrationBonusValue + '\''
				+ ", topUpBonusValue='" + topUpBonusValue + '\''
				+ ", maxBonusValue='" + maxBonusValue + '\''
				+ ", promocode_en_GB_message_in_app='"
				+ promocode_en_GB_message_in_app + '\''
				+ ", promocode_it_IT_message_in_app='"
				+ promocode_it_IT_message_in_app + '\''
				+ ", promocode_normal_en_GB_message_to_share='"
				+ promocode_normal_en_GB_message_to_share + '\''
				+ ", promocode_normal_it_IT_message_to_share='"
				+ promocode_normal_it_IT_message_to_share + '\''
				+ ", promocode_twitter_en_GB_message_to_share='"
				+ promocode_twitter_en_GB_message_to_share + '\''
				+ ", promocode_twitter_it_IT_message_to_share='"
				+ promocode_twitter_it_IT_message_to_share + '\''
				+ ", country='" + country + '\'' + ", country_accuracy='"
				+ country_accuracy + '\'' + ", name='" + name + '\''
				+ ", surname='" + surname + '\'' + ", confirmed=" + confirmed
				+ ", accept_privacy_policy=" + accept_privacy_policy
				+ ", is_signup=" + is_signup + ", should_upgrade="
				+ should_upgrade + '}';
	}

	public String getRefreshToken() {
		return refresh_token;
	}

	public void setRefreshToken(String refreshToken) {
		this.refresh_token = refreshToken;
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

	public String getPromocode_en_GB_message_in_app() {
		return promocode_en_GB_message_in_app;
	}

	public void setPromocode_en_GB_message_in_app(
			String promocode_en_GB_message_in_app) {
		this.promocode_en_GB_message_in_app = promocode_en_GB_message_in_app;
	}

	public String getPromocode_it_IT_message_in_app() {
		return promocode_it_IT_message_in_app;
	}

	public void setPromocode_it_IT_message_in_app(
			String promocode_it_IT_message_in_app) {
		this.promocode_it_IT_message_in_app = promocode_it_IT_message_in_app;
	}

	public String getPromocode_normal_en_GB_message_to_share() {
		return promocode_normal_en_GB_message_to_share;
	}

	public void setPromocode_normal_en_GB_message_to_share(
			String promocode_normal_en_GB_message_to_share) {
		this.promocode_normal_en_GB_message_to_share = promocode_normal_en_GB_message_to_share;
	}

	public String getPromocode_normal_it_IT_message_to_share() {
		return promocode_normal_it_IT_message_to_share;
	}

	public void setPromocode_normal_it_IT_message_to_share(
			String promocode_normal_it_IT_message_to_share) {
		this.promocode_normal_it_IT_message_to_share = promocode_normal_it_IT_message_to_share;
	}

	public String getPromocode_twitter_en_GB_message_to_share() {
		return promocode_twitter_en_GB_message_to_share;
	}

	public void setPromocode_twitter_en_GB_message_to_share(
			String promocode_twitter_en_GB_message_to_share) {
		this.promocode_twitter_en_GB_message_to_share = promocode_twitter_en_GB_message_to_share;
	}

	public String getPromocode_twitter_it_IT_message_to_share() {
		return promocode_twitter_it_IT_message_to_share;
	}

	public void setPromocode_twitter_it_IT_message_to_share(
			String promocode_twitter_it_IT_message_to_share) {
		this.promocode_twitter_it_IT_message_to_share = promocode_twitter_it_IT_message_to_share;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public String getNewToken() {
		return newToken;
	}

	public void setNewToken(String newToken) {
		this.newToken = newToken;
	}

	/**
	 * Both minute fields are Strings, so comparing or summing them needs parsing first.
	 */
	public String getFree_min() {
		return free_min;
	}

	public void setFree_min(String free_min) {
		this.free_min = free_min;
	}

	public String getPro_min() {
		return pro_min;
	}

	public void setPro_min(String pro_min) {
		this.pro_min = pro_min;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	/**
	 * A plain int result code; it is 0 when the object came from the no-argument constructor and
	 * no setter ran, so 0 alone cannot tell an unset result from a returned 0.
	 */
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Filled from the constructor's db_version parameter; the name differs only there.
	 */
	public int getBusinesses_db_version() {
		return businesses_db_version;
	}

	public void setBusinesses_db_version(int businesses_db_version) {
		this.businesses_db_version = businesses_db_version;
	}

	/**
	 * Held as an int rather than a boolean, so any value is possible; the class imposes no range.
	 */
	public int getConfirmed() {
		return confirmed;
	}

	public void setConfirmed(int confirmed) {
		this.confirmed = confirmed;
	}

	/**
	 * Set only through setAccept_privacy_policy below; neither constructor touches it, so it stays
	 * false otherwise.
	 */
	public boolean isAccept_privacy_policy() {
		return accept_privacy_policy;
	}

	public void setAccept_privacy_policy(boolean accept_privacy_policy) {
		this.accept_privacy_policy = accept_privacy_policy;
	}

}
