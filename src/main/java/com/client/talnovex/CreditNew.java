/*
 * A CreditInfo screen whose onCreate swaps the action bar background for the top_bar drawable.
 */
package com.client.talnovex;

import android.content.res.Resources;
import android.os.Bundle;

public class CreditNew extends CreditInfo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
  		
		Resources res = getResources();
				
				getSupportActionBar().setBackgroundDrawable(res.getDrawable(R.drawable.top_bar));
		
		
	}

}
