package com.client.talnovex.restyle.db;

/**
 * A row of the account and call settings menus: title, value, the visibility of its edit mark
 * (View.VISIBLE, INVISIBLE or GONE) and whether the row has no image.
 */
public class SubmenuItem {
	private final String title;
	private final String value;
	private final int visibility;
	private final boolean no_image;

	public SubmenuItem(String title, String value, int visibility) {
		this(title, value, visibility, false);
	}

	public SubmenuItem(String title, String value, int visibility, boolean no_image) {
		this.title = title;
		this.value = value;
		this.visibility = visibility;
		this.no_image = no_image;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public int getVisibility() {
		return visibility;
	}

	public boolean isNo_image() {
		return no_image;
	}
}
