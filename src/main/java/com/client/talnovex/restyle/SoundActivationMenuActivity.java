package com.client.talnovex.restyle;

import com.client.talnovex.R;
import com.client.talnovex.util.Utilities;

/**
 * Call settings > sound: whether an incoming call rings and vibrates (SHOW_SOUND_ACTIVATION, on by
 * default).
 */
public class SoundActivationMenuActivity extends ContactsSettingsMenuActivity {

	@Override
	protected String getPreferenceKey() {
		return Utilities.SHOW_SOUND_ACTIVATION;
	}

	@Override
	protected boolean getPreferenceDefault() {
		return true;
	}

	@Override
	protected int getSwitchText() {
		return R.string.settings_sound_activation;
	}
}
