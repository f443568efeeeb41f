/*
 * Account screen that keeps the parent's behaviour and shows a long toast when it is created.
 */
package com.client.talnovex;

import android.os.Bundle;
import android.widget.Toast;

public class AccountOld extends AccountSuperclass {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Toast.makeText(getApplicationContext(), "TEST COMMIT", Toast.LENGTH_LONG).show();

	}
}
