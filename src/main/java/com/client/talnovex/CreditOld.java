/*
 * CreditInfo unchanged; onCreate only calls the superclass.
 */
package com.client.talnovex;

import android.os.Bundle;

public class CreditOld extends CreditInfo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}

}
