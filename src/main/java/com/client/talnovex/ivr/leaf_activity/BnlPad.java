/*
 * Holds four preset texts (name, date, card, cf) in one shared click handler for the pad buttons
 * of a BnlCall screen. A tap on a value button passes the matching text to the call's
 * sendPrecMessage, and the back button asks the call to switch to the normal message bar. The call
 * must be set through setActivity or setTcp before any click, since onClick uses it with no check.
 */
package com.client.talnovex.ivr.leaf_activity;

import android.view.View;

import com.client.talnovex.R;

public class BnlPad implements View.OnClickListener
{
	/**
	 * The single shared instance is created on the first getInstance call, with no locking.
	 */
	private static BnlPad instance;
	private String full_name;
	private String date;
	private String card;
	private String cf;
	private BnlCall tcp;
	
	public static BnlPad getInstance()
	{
		if(instance == null)
		{
			instance = new BnlPad();
		}
		return instance;
	}
	
	/**
	 * Both setActivity and setTcp assign the same field; each call replaces the activity that taps
	 * are routed to.
	 */
	public void setActivity(BnlCall tcp)
	{
		this.tcp = tcp;
	}
	
	public void setField(String full_name,String date,String card,String cf)
	{
		this.full_name = full_name;
		this.date = date;
		this.card = card;
		this.cf = cf;
	}

	@Override
	public String toString()
	{
		return "BnlPad [full_name=" + full_name + ", date=" + date + ", card="
				+ card + ", cf=" + cf + ", tcp=" + tcp + "]";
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

	public String getCard()
	{
		return card;
	}

	public void setCard(String card)
	{
		this.card = card;
	}

	public String getCf()
	{
		return cf;
	}

	public void setCf(String cf)
	{
		this.cf = cf;
	}

	public BnlCall getTcp()
	{
		return tcp;
	}

	public void setTcp(BnlCall tcp)
	{
		this.tcp = tcp;
	}

	@Override
	public void onClick(View v)
	{
		// Dispatch is by view id, and an id not listed reaches default and does nothing. A value
		// that was never set is passed on as null.
		switch (v.getId())
		{
			case R.id.Button_poste_to_pad:
				tcp.switchToNormal();
				break;
			case R.id.Button_bnl_card:
				tcp.sendPrecMessage(card);
				break;
			case R.id.Button_bnl_cf:
				tcp.sendPrecMessage(cf);
				break;
			case R.id.Button_bnl_date:
				tcp.sendPrecMessage(date);
				break;
			case R.id.Button_bnl_name:
				tcp.sendPrecMessage(full_name);
				break;
			default:
				break;
		}
		
	}
}
