package com.client.talnovex.businesses;

import com.client.talnovex.ivr.IvrObj;

import java.util.ArrayList;

/**
 * A service of the directory (list_service.json, read by Gson through BusinessesList): its name,
 * number, logo, colour and language, the IVR menu when it has one, whether the list shows it, and
 * the permissions it asks for. A Business built with no data has id -1.
 */
public class Business {
	private int id = -1;
	private String denomination = "";
	private String img_url = "";
	private String phone_number = "";
	private String color = "";
	private String language = "";
	private String description = "";
	private boolean visible = true;
	private ArrayList<IvrObj> ivr_list = new ArrayList<IvrObj>();
	private ArrayList<String> permissions = new ArrayList<String>();

	public int getId() {
		return id;
	}

	public String getDenomination() {
		return denomination;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public String getColor() {
		return color;
	}

	public String getLanguage() {
		return language;
	}

	public String getDescription() {
		return description;
	}

	public boolean isVisible() {
		return visible;
	}

	public ArrayList<IvrObj> getIvr_list() {
		return ivr_list == null ? new ArrayList<IvrObj>() : ivr_list;
	}

	public ArrayList<String> getPermissions() {
		return permissions == null ? new ArrayList<String>() : permissions;
	}
}
