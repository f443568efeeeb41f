/*
 * Holds a cookie and a silent flag for a contacts request, and prints both in toString.
 */
package com.client.talnovex.gcm;

public class GetContactsNotificationMessage {
	
	public String cookie;
	public boolean silent;
	
	@Override
	public String toString() {
		return "GetContactsNotificationMessage [cookie=" + cookie + ", silent="
				+ silent + "]";
	}
	

}
