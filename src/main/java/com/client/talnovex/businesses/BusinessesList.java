package com.client.talnovex.businesses;

import java.util.ArrayList;

/**
 * The services directory as stored in pref json_businesses: {"businesses":[...]}.
 */
public class BusinessesList {
	private ArrayList<Business> businesses = new ArrayList<Business>();

	public ArrayList<Business> getBusinesses() {
		return businesses;
	}
}
