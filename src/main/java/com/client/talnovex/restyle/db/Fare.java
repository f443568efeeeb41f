package com.client.talnovex.restyle.db;

/**
 * A row of the credit page: the fare's name, minutes, expiration and description, its colours
 * (the button's background drawable and the text colours), and whether it is the active one,
 * which shows its logo.
 */
public class Fare {
	private String name;
	private String minutes;
	private String expiration;
	private String description;
	private int color;
	private int textColor;
	private int buttonTextColor;
	private boolean actived;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getExpiration() {
		return expiration;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getButtonTextColor() {
		return buttonTextColor;
	}

	public void setButtonTextColor(int buttonTextColor) {
		this.buttonTextColor = buttonTextColor;
	}

	public void setActived(boolean actived) {
		this.actived = actived;
	}

	public boolean getLogoIsVisible() {
		return actived;
	}
}
