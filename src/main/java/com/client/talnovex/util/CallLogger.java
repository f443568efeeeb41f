/*
 * Collects per-call data through setters and add methods: start and end times, rating and comment,
 * location, a cella string, and counters for words in, words out and three kinds of repeats.
 * sendData hands the whole object to a new CallLoggerSender. sendAnalitics turns the timing into
 * one Google Analytics event, so set the context and both times before calling it.
 */
package com.client.talnovex.util;

import android.content.Context;
import android.util.Log;

import com.client.talnovex.analytics.TalnovexTraker;
import com.client.talnovex.audio.Streaming;
import com.client.talnovex.connection.CallLoggerSender;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CallLogger{
	/**
	 * Replaced on each sendData call; only the latest sender is kept.
	 */
	private CallLoggerSender task;
	private Context _context;
	public Context get_context() {
		return _context;
	}

	public void set_context(Context _context) {
		this._context = _context;
	}
	private double lat;
	private double lon;
	
	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	/**
	 * Text fields start empty, and counters and times start at zero, so unset values go out as ""
	 * or 0.
	 */
	private String rating="";
	private String comment="";
	private long int_call=0;
	private long end_call=0;
	private int count_in_word = 0;
	private int count_out_word=0;
	private int count_repeat_app=0;
	private int count_repeat_click=0;
	private int count_repeat_nonR=0;
	private String cella="";
	public int getCount_repeat_nonR() {
		return count_repeat_nonR;
	}

	public void setCount_repeat_nonR(int count_repeat_nonR) {
		this.count_repeat_nonR = count_repeat_nonR;
	}
	/**
	 * The add methods increment by one, while the set methods overwrite the count, so calling a
	 * setter discards any running total.
	 */
	public void addCount_repeat_nonR() {
		this.count_repeat_nonR++;
	}
	public String getRating() {
		return rating;
	}

	public void setRating(String _rating) {
		this.rating = _rating;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String _comment) {
		this.comment = _comment;
	}

	public long getInt_call() {
		return int_call;
	}

	public void setInt_call(long _int_call) {
		this.int_call = _int_call;
	}

	public long getEnd_call() {
		return end_call;
	}

	public void setEnd_call(long _end_call) {
		this.end_call = _end_call;
	}

	public int getCount_in_word() {
		return count_in_word;
	}

	public void addCount_in_word() {
		this.count_in_word++;
	}
	
	public void setCount_in_word(int _count_in_word) {
		this.count_in_word = _count_in_word;
	}

	public int getCount_out_word() {
		return count_out_word;
	}

	public void setCount_out_word(int _count_out_word) {
		this.count_out_word = _count_out_word;
	}
	
	public void addCount_out_word() {
		this.count_out_word++;
	}

	public int getCount_repeat_app() {
		return count_repeat_app;
	}

	public void setCount_repeat_app(int _count_repeat_app) {
		this.count_repeat_app = _count_repeat_app;
	}
	public void addCount_repeat_app() {
		this.count_repeat_app++;
	}

	public int getCount_repeat_click() {
		return count_repeat_click;
	}

	public void setCount_repeat_click(int _count_repeat_click) {
		this.count_repeat_click = _count_repeat_click;
	}
	
	public void addCount_repeat_click() {
		this.count_repeat_click++;
	}

	public String getCella() {
		return cella;
	}

	public void setCella(String _cella) {
		this.cella = _cella;
	}
	
	public void sendData(){
		Log.d("TEST_FEED","richiamo invio feedback");
		task = new CallLoggerSender();
		task.execute(this);
	}
	
	public void sendAnalitics(boolean answer, boolean serviceType ,String eventGroup, Streaming stream){
		Tracker myTracker = TalnovexTraker.getTracker(get_context());
		// Duration is end minus start, then integer-divided by 1000: with start 10000 and end
		// 75500, 65500 becomes 65.
		long call_time = getEnd_call() - getInt_call();
		Log.d("TEST_ANALIT", "answ: " + answer + "time: " + call_time + " end: "+ getEnd_call() + " init: "+ getInt_call());
		call_time = call_time/1000;
		// Negative results, as when end_call is still 0 but int_call is set, become 0 so the event
		// value is never negative.
		if(call_time<0) call_time = 0;
		String answered = " ";
		if(answer)
			answered = "Answered call";
		else
			answered = "Unanswered call";		
		String type = " ";
		if(serviceType)
			type = "Service"; 
		else
			type = "Regular"; 
		
		// Sends one event with category Call, the answered or unanswered action, the Service or
		// Regular label and the clamped duration as its value.
		myTracker.send(new HitBuilders.EventBuilder()
		     .setCategory("Call")
		     .setAction(answered)
		     .setLabel(type)
		     .setValue( call_time ).build());
	}

	

}
