/*
 * Same call history screen as its parent, with no added behavior.
 */
package com.client.talnovex;

import android.os.Bundle;

public class ListLastCallOld  extends ListLastCall {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	

}
