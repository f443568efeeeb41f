/*
 * Opens a call screen. onCreate styles the action bar title as the app name in bold italic at 1.2
 * times size on a blue background. It then copies the call parameters from the launching intent's
 * extras into fields. Unless the on-back flag is set, it passes those fields straight to
 * start_call_new, inherited from Choose_contact_superclass. Because the fields are filled before
 * that call, any new extra must be read in the extras block to reach start_call_new.
 */
package com.client.talnovex;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;

import androidx.appcompat.app.ActionBar;

import com.client.talnovex.restyle.FragmentContactDetails;

public class ChooseContactNew extends Choose_contact_superclass{

	/**
	 * Call parameters copied from the intent extras in onCreate and handed unchanged to
	 * start_call_new; they stay null when the extra is absent.
	 */
	String callName;
	String callNumber;
	String callPhoto;
	String firstMessage;
	String messageType;
	/**
	 * Read from the EXTRA_CALL_VOICE extra and passed to start_call_new as its second argument.
	 */
	boolean boolStreaming;
	/**
	 * Read from EXTRA_ON_BACK; when true, onCreate ends without starting a call.
	 */
	boolean onback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar=getSupportActionBar();
		

		Log.d("analytics_TAG", "Just testing choose contact new: ");
	     actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));
	  	
		
	     actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));	   		
	  		
	  		SpannableString s = new SpannableString(getResources().getString(R.string.app_name_talnovex));
	  		  s.setSpan(new TypefaceSpan("fonts/Roboto-Bold_0.ttf"), 0, s.length(),
	  		          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// Update the action bar title with the TypefaceSpan instance
	  		s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,  s.length(), 0);
	  		s.setSpan(new StyleSpan(Typeface.ITALIC), 0,  s.length(), 0);
	  		// 1.2f scales the title text to 120% of its normal size.
	  		s.setSpan(new RelativeSizeSpan(1.2f), 0, s.length(), 0);
	  		
			actionBar.setTitle(s);
  			
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue_talnovex)));

  			if (Build.VERSION.SDK_INT >= 21) {
  				    // 20 / 2 is integer arithmetic, so the elevation passed is 10; it is only
  				    // applied on API 21 and later.
  				    actionBar.setElevation(20 / 2);
  				}
		
		// With no extras at all, every field keeps its default (null strings, false booleans), so
		// onback is false and start_call_new still runs with null arguments.
		Bundle extras = getIntent().getExtras();
		
		if(extras!=null){
			
			this.callNumber = extras.getString(FragmentContactDetails.callParams.EXTRA_CALL_NUMBER.toString());
			this.callName = extras.getString(FragmentContactDetails.callParams.EXTRA_CALL_NAME.toString());
		    this.firstMessage = extras.getString(FragmentContactDetails.callParams.EXTRA_CALL_FIRST_MESSAGE.toString());
	
			this.callPhoto = extras.getString(FragmentContactDetails.callParams.EXTRA_CALL_PHOTO.toString());
			// getBoolean yields false when the key is missing, so a missing voice or on-back flag
			// counts as false.
			this.boolStreaming = extras.getBoolean(FragmentContactDetails.callParams.EXTRA_CALL_VOICE.toString());	
			this.onback = extras.getBoolean(FragmentContactDetails.callParams.EXTRA_ON_BACK.toString());
			// Unlike the other extras, the message type uses the literal key "m_type" rather than
			// a callParams name.
			this.messageType=  extras.getString("m_type");
			
			
			
			Log.d("message_type_tag", "type in choosecontactNEW " + messageType);

		
		}
		
		if(!onback){	//when coming back the user just wants to choose a different contact, so don't start the call.
			this.start_call_new(this.firstMessage, this.boolStreaming, this.callName, this.callNumber,this.messageType, this.callPhoto);
		}
		
		
		
		
	}
		
	}
