/*
 * Ends a press on the record button when the finger lifts or the gesture is cancelled. If the
 * long-click listener set the after-long-click flag first, it clears the flag, shows the success
 * label and restores normal colours. Otherwise the press counts as a short tap and is handed to
 * setFeedbackOnClick.
 */
package com.client.talnovex.listener;

import android.view.MotionEvent;
import android.view.View;

import com.client.talnovex.Choose_contact_superclass;
import com.client.talnovex.R;

public class ChooseContactOnTouchListener implements View.OnTouchListener {
	private Choose_contact_superclass choose_contact_superclass;
	public ChooseContactOnTouchListener(Choose_contact_superclass  old_main) {
		super();
		this.choose_contact_superclass = old_main;
	}

	/**
	 * Returns false so the view still handles the touch itself; consuming it here would keep the
	 * view from detecting the long press that sets the flag.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		   switch (view.getId()) {
		case R.id.Button_record_voice:
			// Cancel is treated like release, so a gesture taken over by a parent view still
			// clears the flag.
			if (event.getAction() == MotionEvent.ACTION_UP  || event.getAction() == MotionEvent.ACTION_CANCEL){
				if (choose_contact_superclass.isAfterLongClick()== true){
					choose_contact_superclass.setAfter_long_click(false);
					choose_contact_superclass.changeColorButtonCall();
					choose_contact_superclass.getFeedbackTextVoice().setText(choose_contact_superclass.getApplicationContext().getString(R.string.label_feedback_audio_record_success));
					choose_contact_superclass.SetButtonVoiceColorNormal();
					choose_contact_superclass.SetTextMessageColorNormal();
				}else{
					// Short tap path: passes the touch's vertical position within the view to the
					// activity.
					choose_contact_superclass.setFeedbackOnClick(event.getY());
					choose_contact_superclass.getFeedbackTextVoice();
				}
			}
			
			break;
		}
		return false;
	}
	


}
