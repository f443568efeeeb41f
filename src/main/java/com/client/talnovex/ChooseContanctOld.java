/*
 * Activity that adds nothing to Choose_contact_superclass; onCreate only delegates.
 */
package com.client.talnovex;

import android.os.Bundle;

public class ChooseContanctOld extends Choose_contact_superclass {

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		  
		
		
	}
	
	}
