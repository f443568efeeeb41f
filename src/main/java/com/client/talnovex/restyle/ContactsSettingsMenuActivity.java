package com.client.talnovex.restyle;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.client.talnovex.R;
import com.client.talnovex.util.SharedPreferencesManagerImpl;

/**
 * Call settings > contacts: one switch that stores whether the contacts are sent to the web client
 * without asking (remember_get_contacts_choise). The other one-switch settings screens extend it
 * with their own key, default and text.
 */
public class ContactsSettingsMenuActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

	private SharedPreferences preferences;

	protected String getPreferenceKey() {
		return "remember_get_contacts_choise";
	}

	protected boolean getPreferenceDefault() {
		return false;
	}

	protected int getSwitchText() {
		return R.string.settings_contacts_upload;
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.contacts_settings_menu_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Switch aSwitch = (Switch) findViewById(R.id.switch_contact_perm);
		aSwitch.setText(getSwitchText());
		preferences = new SharedPreferencesManagerImpl(getApplicationContext()).getEncryptedSharedPreferences();
		aSwitch.setChecked(preferences.getBoolean(getPreferenceKey(), getPreferenceDefault()));
		aSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		preferences.edit().putBoolean(getPreferenceKey(), isChecked).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
