/*
 * Shows the preference screen from the preferences XML and listens for changes on the encrypted
 * shared preferences.
 */
package com.client.talnovex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.client.talnovex.util.SharedPreferencesManagerImpl;

public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Empty callback, so changes to the encrypted preferences trigger nothing here.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}
}
