/*
 * Gathers app-wide constants (server and web socket base addresses, per-country offer pages,
 * broadcast actions, timeouts, and language and country tables) plus helpers that send broadcasts
 * and convert between language codes, spinner positions and string resource ids. The static field
 * language is written by setLanguage, while getPositionSelected and getLanguage work on whatever
 * code they are passed. Every map is built once in a static initializer as a double-brace HashMap
 * subclass.
 */
package com.client.talnovex.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.client.talnovex.TalnovexBaseActivity;
import com.client.talnovex.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends TalnovexBaseActivity, yet every field and method shown here is static.
 */
public final class CommonUtilities extends TalnovexBaseActivity{
	       
	public static final String v1="talnovex/v1/";
	public static final String PROD_LINK="https://app.relaycall.example";
	public static final String DEV_LINK="https://denver.relaycall.example";
	public static final String PORT_SEPARATOR=":";
	public static final String SERVER_PORT="8080";
	public static final String URL_SEPARATOR="/";
	
	public static final String CLUSTER_VALUE="s3iVB4mdn5enI9NksS2wSFkVF15y4Q6o21n+X0ROtHo=";
	public static final String MAIN_VALUE="pS07lXn2ITjHEdmHMzPtSZBwmrJAgPdjtLUPKZhGvPs=";
	/**
	 * Each SHA_ constant is the matching plain value with a sha256/ prefix, so the two must change
	 * together.
	 */
	public static final String SHA_CLUSTER_VALUE="sha256/s3iVB4mdn5enI9NksS2wSFkVF15y4Q6o21n+X0ROtHo=";
	public static final String SHA_MAIN_VALUE="sha256/pS07lXn2ITjHEdmHMzPtSZBwmrJAgPdjtLUPKZhGvPs=";
	
	/**
	 * These offer-page addresses are static but not final, so any code can reassign them at
	 * runtime.
	 */
	public static String SERVER_PEDIO_RIC = "https://relaycall.example/offerta";
	public static String SERVER_PEDIO_RIC_US = "https://www.relaycall.example/us/offer/";
	public static String SERVER_PEDIO_RIC_DE = "https://www.relaycall.example/de/das-angebot/";
	public static String SERVER_PEDIO_RIC_CREDIT = "https://relaycall.example/offerta";
	public static String SERVER_PEDIO_TEST = "http://relaycall.example";
	public static String SERVER_PEDIO_RIC_AU = "https://www.relaycall.example/en/offer-australia/";
	public static String SERVER_PEDIO_RIC_FR = "https://www.relaycall.example/fr/offres/";
	public static String SERVER_PEDIO_RIC_GB = "https://www.relaycall.example/en/offer";
	public static String SERVER_PEDIO_RIC_ES = "https://www.relaycall.example/es/oferta";
	public static String SERVER_PEDIO_RIC_IE = "https://www.relaycall.example/en/offer-ireland/";
	public static String SERVER_PEDIO_RIC_CA = "https://www.relaycall.example/en/offer-canada/";
	public static String SERVER_PEDIO_RIC_NZ = "https://www.relaycall.example/en/offer-newzealand/";
	public static String SERVER_PEDIO_RIC_BR = "https://www.relaycall.example/br/ofertas/";
	public static String SERVER_PEDIO_RIC_AT = "https://www.relaycall.example/de/das-angebot/";
	public static String SERVER_PEDIO_RIC_CH = "https://www.relaycall.example/de/angebot-ch/";
	public static String SERVER_PEDIO_RIC_HK = "https://www.relaycall.example/zh/youhui/";
	public static String SERVER_PEDIO_RIC_PE = "https://www.relaycall.example/es/oferta-peru/";
	
	public static String USER_PROFILE_LINK_APP = "https://prod.relaycall.example/userprofile/";
	public static String USER_PROFILE_LINK_DEV = "https://develop.relaycall.example/userprofile/";
	
	/**
	 * Each web socket address ends with the device_session_id parameter name and an equals sign,
	 * the same name as AndroidID.DEVICE_ID, so callers append the id value directly.
	 */
	public static String WEB_SOCKET_CALL_PHONE_MOON="wss://moon.relaycall.example:5228/?device_session_id=";
	public static String WEB_SOCKET_CALL_PHONE_JERRY="wss://test.relaycall.example:5228/?device_session_id=";
	
	public static String WEB_SOCKET_CALL_PHONE_APP="wss://app.relaycall.example:5228/?device_session_id=";
	public static String WEB_SOCKET_CALL_PHONE_DEV="wss://denver.relaycall.example:5228/?device_session_id=";
	
	
	
	public static final String WEB_SERVER_MOO="test/ws";
	
	public static final String METHOD_PHP=".php";
	public static final String METHOD_JSON=".json";
	
	public static final String ACTION_SENDMESSAGE = "sendMessage";
	public static final String ACTION_RECIVEMESSAGE = "reciveMessage";
	public static final String ACTION_CALLPHONE = "startCallPhone";
	public static final String ACTION_REGISTER = "";

	
	// Google project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	public static final String TAG = "Talnovex.GCMDemo";

	public static final String DISPLAY_MESSAGE_ACTION =
	        "com.client.talnovex.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";
	public static final String LOGGED = "com.client.talnovex.LOGGED";

	public static final String MESSAGE_RECIVE="com.client.talnovex.MESSAGE_RECIVE";
	/**
	 * Broadcasts an Intent with action MESSAGE_RECIVE and the text under EXTRA_MESSAGE; only
	 * receivers registered for that action string get it.
	 */
	static public void event_message_recive(Context context, String message) {
	    Intent intent = new Intent(MESSAGE_RECIVE);
	    intent.putExtra(EXTRA_MESSAGE, message); 
	    context.sendBroadcast(intent);
	}
	/**
	 * Works like event_message_recive but uses the LOGGED action.
	 */
	static public void event_logged(Context context, String message) {
	    Intent intent = new Intent(LOGGED);
	    intent.putExtra(EXTRA_MESSAGE, message); 
	    context.sendBroadcast(intent);
	}
	
	
	/**
	 * Both timeouts share a unit; 80000 is a little over five times 15000.
	 */
	public static final int extra_timeout_connection=80000;
	public static final int standard_timeout_connection=15000;
	
	
	public static final String cookie="";
	public static final String PREF_COOKIE="COOKIE";
	
	
	/**
	 * Starts empty until setLanguage first assigns it.
	 */
	public static String language="";
	public static String languageForServices="";
	
	/**
	 * Index 0 holds the text NULL, so real codes start at index 1.
	 */
	public static final String[] country_code={
		"NULL",
		"en-gb", 
		"it-it",
		"en-ie",
		"fr-fr",
		"es-es",
		"en-us",
		"de-de",
		"en-ca",
		"en-au",
		"en-nz",
		"zh-cn"
	};
	
	/**
	 * Checked by supported_language_contains; it also lists fi_FI and yu_CN, which setLanguage
	 * never assigns.
	 */
	public static final String[] supported_language={
		"it_IT",
		"es_ES",
		"en_US",
		"fr_FR",
		"de_DE",
		"pt_BR",
		"fi_FI",
		"zh_CN",
		"yu_CN",
		"zh_HK"
		};
	
	/**
	 * The reference is final, but the map itself can still be changed with put.
	 */
	public static final Map<String, String> BASE_LANGUAGE;
    static
    {
    	// Maps a two-letter language to a full locale code; yu has no entry, and zh always gives
    	// zh_CN, never zh_HK.
    	BASE_LANGUAGE = new HashMap<String, String>() {{
    		put("it","it_IT");
    		put("en","en_US");
    		put("fr","fr_FR");
    		put("es","es_ES");
    		put("de","de_DE");
    		put("pt","pt_BR");
    		put("fi","fi_FI");  
    		put("zh","zh_CN");
    		
    	}};
    }
    
	/**
	 * Compares every entry ignoring case and keeps scanning after a match, logging each index;
	 * fr_fr matches fr_FR at index 3 and returns true, while a null code matches nothing and
	 * returns false.
	 */
	public static boolean supported_language_contains(String code) {
		boolean dir=false;
		int i=0;
		while(i<supported_language.length){
			Log.d("PEDIUShk", "index of language: "+i+" length> : "+supported_language.length+" String>: "+code);
			if(supported_language[i].equalsIgnoreCase(code)){
				Log.d("PEDIUShk", "Found language: "+i);
				dir=true;	
			}
			i++;
		}
	    return dir;
	}
	
	/**
	 * Turns a spinner position into a locale code, 0 for it_IT through 7 for zh_HK; any other
	 * index, including negatives, falls back to en_US.
	 */
	public static void setLanguage(int lang_index){
		switch(lang_index){
		case(0):{
			language="it_IT";
			break;
		}
		case(1):{
			language="en_US";
			break;
		}
		case(2):{
			language="fr_FR";
			break;
		}
		case(3):{
			language="es_ES";
			break;
		}
		case(4):{
			language="de_DE";
			break;
		}
		case(5):{
			language="pt_BR";
			break;
		}
		case(6):{
			language="zh_CN";
			Log.d("HKProblems","language set: "+language);
			break;
		}
		case(7):{
			language="zh_HK";
			Log.d("HKProblems","language set: "+language);
			break;
		}
		default:
			language="en_US";
			Log.d("HKProblems","language set: "+language);
			break;
			
		}
	}
	
	/**
	 * Inverse of setLanguage, matched exactly and case-sensitively: yu_CN and zh_HK both give 7,
	 * so setLanguage(getPositionSelected("yu_CN")) yields zh_HK. Unknown codes give 0, which maps
	 * back to it_IT rather than to setLanguage's en_US default.
	 */
	public static int getPositionSelected(String _language){
		Log.d("HKProblems","language: "+_language);
		
		if(_language.equals("it_IT")){
			return 0;
		}
		else if(_language.equals("en_US")){
			return 1;
		}
		else if(_language.equals("fr_FR")){
			return 2;
			
		}
		else if(_language.equals("es_ES")){
			return 3;
		}
		else if(_language.equals("de_DE")){
			return 4;
		}
		else if(_language.equals("pt_BR")){
			return 5;
			
		}
		else if(_language.equals("zh_CN")){
			return 6;
			
		}
		else if(_language.equals("yu_CN")){
			return 7;
			
		}
		else if(_language.equals("zh_HK")){
			return 7;
			
		}
		else{
			return 0;
		}
	}
	
	/**
	 * Returns the string resource id that names a language, with case-sensitive matching; yu_CN
	 * and zh_HK share language_yu, and unknown codes fall back to language_en.
	 */
	public static int getLanguage(String _language){
		Log.d("HKProblems","language set: "+_language);
		
		if(_language.equals("it_IT")){
			return R.string.language_it;
		}
		else if(_language.equals("en_US")){
			return R.string.language_en;
		}
		else if(_language.equals("fr_FR")){
			return R.string.language_fr;
		}
		else if(_language.equals("es_ES")){
			return R.string.language_es;
		}
		else if(_language.equals("de_DE")){
			return R.string.language_de;
		}
		else if(_language.equals("pt_BR")){
			return R.string.language_pt;
		}
		else if(_language.equals("zh_CN")){
			return R.string.language_zh;
		}
		else if(_language.equals("yu_CN")){
			return R.string.language_yu;
		}
		else if(_language.equals("zh_HK")){
			return R.string.language_yu;
		}
		else{
			return R.string.language_en;
		}
	}
	
	 public static final String ACTION_ACCEPT_CALL = "accept_incoming_call";
	
	 public static final Map<String, String> CURRENCY_STRING;
	 static
	    {
		 	// Currency symbols keyed by upper-case country code; only seven countries are present,
		 	// so get returns null for others such as CA.
		 	CURRENCY_STRING = new HashMap<String, String>() {{
	    		put("IT","\u20ac");
	    		put("GB","\u00a3");
	    		put("IE","\u20ac");
	    		put("ES","\u20ac");
	    		put("FR","\u20ac");
	    		put("US","$");
	    		put("DE","\u20ac");
	    	}};
	    }
	 
	 public static final Map<String, String> PREFIX_COUNTRY_CODE;
	 static
	    {
		 	// Dialling prefixes per country; US and CA share +1, so a prefix cannot be mapped back
		 	// to a single country.
		 	PREFIX_COUNTRY_CODE = new HashMap<String, String>() {{
	    		put("IT","+39");
	    		put("GB","+44");
	    		put("IE","+353");
	    		put("FR","+33");
	    		put("ES","+34");
	    		put("US","+1");
	    		put("DE","+49");
	    		put("CA","+1");
	    		put("AU","+61");
	    		put("NZ","+64");
	    		put("BR","+55");
	    		put("AT","+43");
	    		put("CH","+41");
	    		put("CN","+86");
	    		put("HK","+852");
	    		put("PE","+51");
	    	}};
	    }
	 
	public static final Map<String, Integer> SPINNER_COUNTRY_POSITION;
	static
	{
		// Positions run from 0 to 15, one per country, over the same sixteen codes as
		// PREFIX_COUNTRY_CODE.
		SPINNER_COUNTRY_POSITION = new HashMap<String, Integer>() {{
			put("IT",0);
			put("GB",1);
			put("IE",2);
			put("FR",3);
			put("ES",4);
			put("US",5);
			put("DE",6);
			put("CA",7);
			put("AU",8);
			put("NZ",9);
			put("BR",10);
			put("AT",11);
			put("CH",12);
			put("CN",13);
			put("HK",14);
			put("PE",15);
			
    		
    		
    	}};
    }
	

	
	public static final Map<String, Integer> COUNTRY_STRING;
	static
	{
		// String resource ids for country names over the same sixteen codes; BR uses the resource
		// named country_bz.
		COUNTRY_STRING = new HashMap<String, Integer>() {{
			put("IT",R.string.country_it);
			put("GB",R.string.country_gb);
			put("IE",R.string.country_ie);
			put("ES",R.string.country_es);
			put("FR",R.string.country_fr);
			put("US",R.string.country_us);
			put("DE",R.string.country_de);
			put("CA",R.string.country_ca);
			put("AU",R.string.country_au);
			put("NZ",R.string.country_nz);
			put("BR",R.string.country_bz);
			put("CN",R.string.country_cn);
			put("HK",R.string.country_hk);
			put("AT",R.string.country_at);
			put("CH",R.string.country_ch);
			put("PE",R.string.country_pe);
			
			
    		
    		
    	}};
    }
	
	public static final Map<String, String> IT_COUNTRY;
	static
	{
		// Only IT and GB have Italian names here, so other codes return null.
		IT_COUNTRY = new HashMap<String, String>() {{
			put("IT","Italia");
			put("GB","Regno Unito");
			
    		
    		
    	}};
    }
	
	public static final Map<String, String> EN_COUNTRY;
	static
	{
		// The English names likewise cover only IT and GB.
		EN_COUNTRY = new HashMap<String, String>() {{
			put("IT","Italy");
			put("GB","United Kingdom");
			
    		
    		
    	}};
    }
	
	
}
