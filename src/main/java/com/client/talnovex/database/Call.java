package com.client.talnovex.database;

/**
 * A row of the call log as the legacy call list shows it: the Recents row, with its date kept as
 * the log's "data" column.
 */
public class Call extends com.client.talnovex.restyle.db.Call {

	public String getData() {
		return getDate();
	}

	public void setData(String data) {
		setDate(data);
	}
}
