/*
 * Handles push messages delivered to an IntentService and dispatches on the type extra. A contact
 * request either opens the consent activity or loads the contacts directly. An invite opens the
 * IncomingCall screen if it arrived recently and no call is already flagged, and end or accepted
 * messages close that screen. The shared state lives in encrypted preferences, where
 * load_contact_is_running and NEW_INCOMING_CALL gate repeated work. After dispatch, the intent is
 * passed to GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.client.talnovex.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.client.talnovex.IncomingCall;
import com.client.talnovex.incomingcall.WebSocketMessageIncomingCall;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import core.talnovex.contacts.LoadContact;
import core.talnovex.contacts.SendContactsToWebClientActivity;

public class GcmMessageHandler extends IntentService {

	/**
	 * Invites older than 120 * 1000 = 120000 ms, which is two minutes, measured against the
	 * sender's time field, are dropped.
	 */
	private static final long max_time_to_recive_call_incoming_call = 120 * 1000;
	
	private static final String FIELD_TIME = "time";
	private static final String FIELD_PHONE_NUMBER = "phone_number";
	private static final String FIELD_COOKIE = "cookie";
	private static final String FIELD_TYPE = "type";
	private static final String FIELD_NAME_CONTACT = "name_contact";
	private static final String FIELD_LANGUAGE = "language";
	
    private Handler handler;
    String mes;

    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging.getInstance(this);
        
    	// The extras must be non-null, and so must each value, since both are dereferenced while
    	// logging and before any dispatch happens.
    	for (String key : extras.keySet()) {
    		Object value = extras.get(key);
    		Log.d("ANDROID_HANDLER_GCM",key+" = "+value.toString());
    	}
    	Log.d("ANDROID_HANDLER_GCM","gcm_type: "+extras.getString("type"));
        // Types are compared case-insensitively, with the null check first in each branch; an
        // unknown or missing type falls through to the completion call and nothing else happens.
        if(extras.getString("type")!=null && extras.getString("type").equalsIgnoreCase("GET_CONTACTS")){
        	Log.d("ANDROID_HANDLER_GCM","Ok entro primo if");
        	String model = extras.getString("gcm.notification.body_loc_key");
        	String silentString = extras.getString("gcm.notification.body_loc_args");
        	
        	performActionGetContacts(model,silentString);
        } else if(extras.getString("type")!=null && extras.getString("type").equalsIgnoreCase("incoming_call_invite")){
            String cookie_incoming_call = extras.getString(FIELD_COOKIE);
            String phoneNumber = extras.getString(FIELD_PHONE_NUMBER);
            String nameContact = extras.getString(FIELD_NAME_CONTACT);
            String language = extras.getString(FIELD_LANGUAGE);
            WebSocketMessageIncomingCall webSocketMessageIncomingCall = new WebSocketMessageIncomingCall(cookie_incoming_call, phoneNumber, nameContact, language);
            
            // The time extra must be a decimal millisecond timestamp string, since it is compared
            // with System.currentTimeMillis; a missing or non-numeric value throws
            // NumberFormatException before the call starts.
            long gcm_incoming_call_timestamp = Long.parseLong(extras.getString(FIELD_TIME));
            // when is too late abort the call!
            start_new_incoming_call(webSocketMessageIncomingCall,gcm_incoming_call_timestamp);
            
        }else if(extras.getString("type")!=null && extras.getString("type").equalsIgnoreCase("incoming_call_end")){
            // End and accepted messages read no fields; they only close the call screen, and the
            // accepted case does so through close_no_notification.
            IncomingCall.close();
        }else if(extras.getString("type")!=null && extras.getString("type").equalsIgnoreCase("incoming_call_accepted")){
            IncomingCall.close_no_notification();
        }
        // Runs after every branch, including the unrecognised types, so any new branch should keep
        // this call as the last step.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Sends the contacts to the web client, asking the user first unless the choice was remembered.
     * Skipped while a contact load is already running.
     */
    private void performActionGetContacts(String major_model,String silentString) {
    	
     	SharedPreferencesManagerImpl sharedPreferencesManagerImpl = new SharedPreferencesManagerImpl(getApplicationContext());
    	SharedPreferences settings = sharedPreferencesManagerImpl.getEncryptedSharedPreferences();
    	
    	// While this flag is true, repeated GET_CONTACTS pushes are ignored; this method reads the
    	// flag but never changes it.
    	Boolean isLoadContactRunning = settings.getBoolean("load_contact_is_running", false);
    	
    	if(!isLoadContactRunning){
    		 Boolean remember_get_contacts_choise = settings.getBoolean("remember_get_contacts_choise", false);
    		 if(remember_get_contacts_choise==false){
    			 // allora lanciamo l'intent della pagina per chiedere al'utente il permesso di leggere i contatti
    			 Log.d("ANDROID_CONTACT_SEND","passa da qui");
    		 	 // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
    		 	 // service context rather than from an activity.
    		 	 Intent newAct = new Intent(GcmMessageHandler.this, SendContactsToWebClientActivity.class);
    		 	 newAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(newAct);
			}else{
				 Log.d("ANDROID_CONTACT_SEND","Carica direttamente");
				// faccio partire loadContact direttamente
				LoadContact loadContact = new LoadContact(this.getApplicationContext(), false, null, true, null);
		        // Runs the load directly when the remembered-choice flag is true, which skips the
		        // consent activity.
		        loadContact.execute();
			}
    	
    	}else{
    		Log.d("BUG_CONT", "skip request load contact is already runnig");
    	}
    }

	/**
	 * Starts the IncomingCall activity only when no call is flagged in preferences and the push is
	 * fresh. For example, a push sent at 1000000 and handled at 1090000 gives a difference of
	 * 90000 ms, which is under 120000, so the screen opens; handled at 1130000, the difference of
	 * 130000 ms drops it.
	 */
	private void start_new_incoming_call(WebSocketMessageIncomingCall webSocketMessageIncomingCall,long from_time_server) {
		
     	SharedPreferencesManagerImpl sharedPreferencesManagerImpl = new SharedPreferencesManagerImpl(getApplicationContext());
    	SharedPreferences settings = sharedPreferencesManagerImpl.getEncryptedSharedPreferences();

		Log.d("INCOMING_INC_TAG","Alguien me explica si esto se usa? ");
		// check if is already in call
	   Boolean isAllreadyInCall =	settings.getBoolean("NEW_INCOMING_CALL", false);

		// When NEW_INCOMING_CALL is already true, the invite is dropped without any log.
		if(isAllreadyInCall==false){
			Long currTimestamp = System.currentTimeMillis();
			Log.d("ANDROID_HANDLER_GCM", "curr timestamp: "+currTimestamp+" gcm_incoming_call_timestamp: "+from_time_server+" diff: "+(currTimestamp-from_time_server));
			// check if is not too late
			if((currTimestamp-from_time_server)<max_time_to_recive_call_incoming_call){
				
				Intent intent = new Intent(getBaseContext(), IncomingCall.class);
				
				// setto per bloccare un altra chiamata
				
		        SharedPreferences.Editor editor = settings.edit();
		        Log.d("VIBRATE","set NEW_INCOMING_CALL to true");
		        // The flag is committed synchronously before startActivity, so a second invite
		        // that arrives meanwhile sees it and is dropped; this method never clears it.
		        editor.putBoolean("NEW_INCOMING_CALL", true);
		        editor.commit();
				
				Gson gson = new Gson();
				intent.putExtra("TEST", "test1");
				// The whole message is serialised to JSON under FIELDS so that the activity can
				// rebuild it.
				intent.putExtra("FIELDS", gson.toJson(webSocketMessageIncomingCall));
				// NEW_TASK is needed when starting from a service; CLEAR_TASK together with
				// NEW_TASK replaces any existing task, and NO_HISTORY keeps the screen off the
				// back stack once the user leaves it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
		
			}else{
				// Reached when the invite is older than the time limit.
				Log.d("ANDROID_HANDLER_GCM", "CALL SKIPPED IS ALREADY IN CALL");
			}
		}
	}
}
