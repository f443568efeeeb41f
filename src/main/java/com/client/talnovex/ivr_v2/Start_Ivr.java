/*
 * Packs IVR display data into a Bundle and starts TalnovexIvr from the stored Context. The
 * six-string overload passes nodes, connections, colours, title and image through as given. The
 * Business overload serializes the IVR list to JSON with Gson, adds the service id and language,
 * fixes the text colour to white and puts no "connections" key.
 */
package com.client.talnovex.ivr_v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.client.talnovex.businesses.Business;
import com.google.gson.Gson;

/**
 * Packs IVR data into extras and starts TalnovexIvr from this package.
 */
public class Start_Ivr 
{
	public String ivr;
	public Context class_context;
	private Bundle bundleObj_tosend;


	public Start_Ivr(String ivr,Context context)
	{
		this.ivr=ivr;
		this.class_context=context;

	}

	
	
	public Start_Ivr(Context context)
	{
		this.class_context=context;

	}

	
	@SuppressWarnings("static-access")
	public void start_ivr(String nodes,String connections,String ivr_bc,String ivr_tc,String ivr_title,String ivr_img)
	{
		// A new Bundle on each call keeps keys from an earlier call out of this launch.
		bundleObj_tosend = new Bundle();
		bundleObj_tosend.putString("nodes", nodes);
		bundleObj_tosend.putString("connections",connections);
		bundleObj_tosend.putString("ivr_bc",ivr_bc);
		bundleObj_tosend.putString("ivr_tc",ivr_tc);
		bundleObj_tosend.putString("ivr_title",ivr_title);
		bundleObj_tosend.putString("ivr_img",ivr_img);


		Intent myIntent=new Intent(class_context, TalnovexIvr.class);

		myIntent.putExtras(bundleObj_tosend);
		class_context.startActivity(myIntent);
	}

	
	public void start_ivr(Business business)
	{
		bundleObj_tosend = new Bundle();
		Gson gson=new Gson();		
	
		bundleObj_tosend.putString("ivr_service_id",String.valueOf(business.getId()));
		// The "nodes" extra here holds the IVR list as a JSON string rather than the raw nodes
		// text of the other overload.
		bundleObj_tosend.putString("nodes", gson.toJson(business.getIvr_list()));
		bundleObj_tosend.putString("ivr_bc",business.getColor());
		bundleObj_tosend.putString("ivr_tc","#ffffff");
		bundleObj_tosend.putString("ivr_title",business.getDenomination());
		bundleObj_tosend.putString("ivr_img",business.getImg_url());
		bundleObj_tosend.putString("ivr_language",business.getLanguage());

		Intent myIntent=new Intent(class_context, TalnovexIvr.class);

		myIntent.putExtras(bundleObj_tosend);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when class_context is not an Activity,
		// such as an application context.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		class_context.startActivity(myIntent);
	}
	
	


}
