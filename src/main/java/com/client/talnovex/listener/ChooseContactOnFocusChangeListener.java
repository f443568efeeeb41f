/*
 * Hides the soft keyboard when the watched view loses focus and ignores focus being gained. This
 * lets the keyboard close when focus moves elsewhere without a separate tap handler.
 */
package com.client.talnovex.listener;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.client.talnovex.Choose_contact_superclass;

public class ChooseContactOnFocusChangeListener implements
		View.OnFocusChangeListener {
	
	private Choose_contact_superclass choose_contact_superclass;
	
	public ChooseContactOnFocusChangeListener(Choose_contact_superclass  old_main) {
		super();
		this.choose_contact_superclass = old_main;
	}

	/**
	 * Uses the view's own window token, so it hides only the keyboard attached to that view's
	 * window.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus == false) {
			InputMethodManager imm = (InputMethodManager) choose_contact_superclass.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
}
