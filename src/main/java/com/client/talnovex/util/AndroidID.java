/*
 * Keeps one process-wide device identifier, created lazily on the first getInstance call;
 * setAndroid_id stores the MD5 hex digest of its input, while setSpecificServer stores the value
 * unchanged.
 */
package com.client.talnovex.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AndroidID{
	public static final String DEVICE_ID = "device_session_id";
	
	private static AndroidID instance;
	private String android_id="";
	public static AndroidID getInstance(){
		if(instance==null){
			instance=new AndroidID();
		}
		return instance;
	}
	
	
	public String getAndroid_id() {
		return android_id;
	}


	public void setAndroid_id(String android_id) {
		this.android_id = to_MD5(android_id);
	}
	
	public void setSpecificServer(String android_id) {
		this.android_id = android_id;
	}

	private String to_MD5(String md5 ) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	    md.reset();
	    md.update(md5.getBytes());
	    byte[] res = md.digest();
	    
	    // Signum 1 keeps the number positive, but toString(16) drops leading zeros: a digest whose
	    // first byte is 0x0a gives 31 hex digits, and the loop below pads it back to 32.
	    BigInteger bigInt = new BigInteger(1,res);
        String hashtext = bigInt.toString(16);
        // Now we need to zero pad it if you actually want the full 32 chars. 
        while(hashtext.length() < 32 ){
          hashtext = "0"+hashtext;
        }
	    
	    return hashtext;
	}
	
	
	
}
