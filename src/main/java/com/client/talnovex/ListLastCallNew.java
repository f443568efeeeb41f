/*
 * Same call history screen, with the action bar given the top bar background after the parent's
 * setup.
 */
package com.client.talnovex;

import android.os.Bundle;

public class ListLastCallNew extends ListLastCall {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));
	}
}
