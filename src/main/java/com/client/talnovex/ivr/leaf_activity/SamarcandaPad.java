/*
 * Holds three preset values (name, place, time) in one shared instance that listens for clicks on
 * the pad buttons of SamarcandaCall. A tap on a value button passes the matching value to that
 * activity's sendPrecMessage, and the back button switches the activity to the text bar. The
 * activity must be set before any click, since onClick uses it with no check.
 */
package com.client.talnovex.ivr.leaf_activity;

import android.view.View;

import com.client.talnovex.R;

public class SamarcandaPad implements View.OnClickListener
{
	/**
	 * The instance is created on the first getInstance call. setInstance can replace it or set it
	 * to null, and after null the next getInstance creates a fresh, empty one.
	 */
	private static SamarcandaPad instance;
	private String full_name;
	private String date;
	private String position;
	private SamarcandaCall tcp;
	
	public static SamarcandaPad getInstance()
	{
		if(instance == null)
		{
			instance = new SamarcandaPad();
		}
		return instance;
	}
	
	public void setActivity(SamarcandaCall tcp)
	{
		this.tcp = tcp;
	}
	
	/**
	 * The arguments come in the order name, position, date, unlike the order of the fields.
	 */
	public void setFields(String full_name,String position,String date)
	{
		this.full_name = full_name;
		this.date = date;
		this.position = position;
	}

	public String getFull_name()
	{
		return full_name;
	}

	public void setFull_name(String full_name)
	{
		this.full_name = full_name;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getPosition()
	{
		return position;
	}

	public void setPosition(String position)
	{
		this.position = position;
	}

	public SamarcandaCall getTcp()
	{
		return tcp;
	}

	public void setTcp(SamarcandaCall tcp)
	{
		this.tcp = tcp;
	}

	public static void setInstance(SamarcandaPad instance)
	{
		SamarcandaPad.instance = instance;
	}

	@Override
	public void onClick(View v)
	{
		// The time button sends date and the place button sends position. Ids not listed do
		// nothing, and a value never set is passed on as null.
		switch (v.getId())
		{
			case R.id.Button_poste_to_pad:
				tcp.switchToNormal();
				break;
			case R.id.Button_samarcanda_place:
				tcp.sendPrecMessage(position);
				break;
			case R.id.Button_samarcanda_time:
				tcp.sendPrecMessage(date);
				break;
			case R.id.Button_samarcanda_name:
				tcp.sendPrecMessage(full_name);
				break;

			default:
				break;
		}
		
	}

}
