package com.client.talnovex.restyle;

import com.client.talnovex.R;
import com.client.talnovex.util.Utilities;

/**
 * Call settings > incoming messages: whether the call shows the other party's words while they are
 * still speaking (SHOW_INCREMENTAL_MESSAGES, on by default).
 */
public class IncrementalMessagesMenuActivity extends ContactsSettingsMenuActivity {

	@Override
	protected String getPreferenceKey() {
		return Utilities.SHOW_INCREMENTAL_MESSAGES;
	}

	@Override
	protected boolean getPreferenceDefault() {
		return true;
	}

	@Override
	protected int getSwitchText() {
		return R.string.settings_incremental_messages;
	}
}
