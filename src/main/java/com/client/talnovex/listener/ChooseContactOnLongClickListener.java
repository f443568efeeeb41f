/*
 * Marks the start of a voice recording on a long press of the record button: it sets the
 * activity's after-long-click flag, shows the recording label and turns the text and button
 * orange. ChooseContactOnTouchListener reads and clears that flag when the finger lifts.
 */
package com.client.talnovex.listener;

import android.view.View;

import com.client.talnovex.Choose_contact_superclass;
import com.client.talnovex.R;

public class ChooseContactOnLongClickListener implements View.OnLongClickListener {
	private Choose_contact_superclass choose_contact_superclass;
	
	public ChooseContactOnLongClickListener(Choose_contact_superclass  old_main) {
		super();
		this.choose_contact_superclass = old_main;
	}

	/**
	 * Returns false, so the long press is not consumed and other handling of the event still runs.
	 */
	@Override
	public boolean onLongClick(View view) {
		 switch (view.getId()) {
		case R.id.Button_record_voice:
			choose_contact_superclass.setAfter_long_click(true);
			choose_contact_superclass.getFeedbackTextVoice().setText(choose_contact_superclass.getApplicationContext().getString(R.string.label_feedback_audio_recording));
		 	choose_contact_superclass.SetTexMessageColorOrange();
		 	choose_contact_superclass.SetButtonVoicegeColorOrange();
			break;

		default:
			break;
		}
		return false;
	}

}
