/*
 * Each start_ivr call fills a fresh Bundle under the keys nodes, connections, ivr_bc, ivr_tc,
 * ivr_title and ivr_img, attaches it to an explicit intent and starts it from the held
 * TalnovexBaseActivity. Launching from an activity needs no new-task flag.
 */
package com.client.talnovex.ivrs;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.client.talnovex.TalnovexBaseActivity;
import com.client.talnovex.TalnovexIvr;

/**
 * Starts com.client.talnovex.TalnovexIvr with the six IVR strings as extras.
 */
public class Start_Ivr 
{
	public String ivr;
	public TalnovexBaseActivity class_context;
	private Bundle bundleObj_tosend;

	public Start_Ivr(String ivr,TalnovexBaseActivity context)
	{
		this.ivr=ivr;
		this.class_context=context;
	}
	
	@SuppressWarnings("static-access")
	public void start_ivr(String nodes,String connections,String ivr_bc,String ivr_tc,String ivr_title,String ivr_img)
	{
		bundleObj_tosend = new Bundle();
		bundleObj_tosend.putString("nodes", nodes);
		bundleObj_tosend.putString("connections",connections);
		bundleObj_tosend.putString("ivr_bc",ivr_bc);
		bundleObj_tosend.putString("ivr_tc",ivr_tc);
		bundleObj_tosend.putString("ivr_title",ivr_title);
		bundleObj_tosend.putString("ivr_img",ivr_img);
		
	
		  Intent myIntent;
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			  myIntent=new Intent(class_context, TalnovexIvr.class);
		  }else{
			  myIntent=new Intent(class_context, TalnovexIvr.class);
		  }

		myIntent.putExtras(bundleObj_tosend);
		class_context.startActivity(myIntent);
	}
}
