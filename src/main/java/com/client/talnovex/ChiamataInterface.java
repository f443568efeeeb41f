/*
 * Groups the result codes, an error enum and the methods that call code uses to stop a call
 * screen, log, and read its scroller and connection status.
 */
package com.client.talnovex;

import com.client.talnovex.connection.Connection_status;
import com.client.talnovex.thread.CustomScroller;

/**
 * SUCCESS is positive while every error code is negative, so the two ranges cannot overlap.
 */
public interface ChiamataInterface {
	
	//### generic values
	final static int 
	SUCCESS = 123156161,
	CRITICAL_ERROR = -1,
	INVALID_USER = -2,
	INVALID_NUMBER = -3,
	DISABLE_NUMBER = -4,
	INVALID_COUNTRY = -5,
	NO_CREDIT = -6,
	MUST_CONFIRM_ACCOUNT = -7,
	POSSIBLE_FRAUD_DETECTED = -8,
	NO_NETWORK = -9,
	CLOSED_SERVICE = -11;
	
	public enum TypeError{
		GENERIC,
		NOT_PERMITTED,
		SESSION_TIMEOUT,
		INVALID_NUMBER, 
		SERVICE_NOT_AVAILABLE
	}
	
	public void stopActivity(int type_value);
	
	public void setCallID(String call_id);
	
	public void incrementCounter();
	
	public void stopOnUiThread(int value);
	
	public CustomScroller getScroller();
	
	public void writelog(String log_str);
	
	public Connection_status getConnection_status();
	
}
