/*
 * Reacts to every edit of a text field by asking the activity to recolour the call button and to
 * call deselectCheckDefault. The before and after callbacks are empty, so all work happens while
 * the text changes.
 */
package com.client.talnovex.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.client.talnovex.Choose_contact_superclass;

public class ChooseContactEditTextOnlyTextWatcher implements TextWatcher{
	
	private Choose_contact_superclass choose_contact_superclass;
	
	public ChooseContactEditTextOnlyTextWatcher(
			Choose_contact_superclass instance) {
		this.choose_contact_superclass = instance;

	}

	@Override
	public void afterTextChanged(Editable s) {
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
		
		
	}

	/**
	 * Runs once per edit, whatever changed, including programmatic setText calls that Android also
	 * reports to text watchers.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int count,
			int after) {
		choose_contact_superclass.changeColorButtonCall();
		choose_contact_superclass.deselectCheckDefault();
	}
	
}
