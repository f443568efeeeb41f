/*
 * Runs as a background task that polls a server for speech-recognition messages during a call and
 * passes them to the call screen. run first posts a start request carrying the cookie, call id,
 * network class, last known network location, reason and web socket state. It then sends the same
 * GET through one NewRestClient over and over. Polling ends when stop clears do_request, when a
 * "#remotehangup" state arrives, or when failures last past a time limit; in the last case the
 * screen is told to stop with code -9. Each decoded message goes through consumeMessage, which
 * sends state text, partial transcripts and final results to different call-screen methods.
 */
package com.client.talnovex.thread;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.client.talnovex.ChiamataSuperclass;
import com.client.talnovex.audio.ParseIncomingMessage;
import com.client.talnovex.connection.ConnectionDetector;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.talnovex.asr.Talnovex_Message;
import com.zenlarix.restmobile.RestClient;

public class GetMessages implements Runnable {
    /**
     * Parameter names for the start request; together with "cookie" they are every key that
     * startGetMessages sends.
     */
    public static final String CALL_ID = "call_id";
    public static final String CONNECTION_TYPE = "connection_type";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String REASON = "reason";
    public static final String SOCKET_STATUS = "socket_status";

    private enum TypeMessage { NON_FINAL, FINAL_ONE, FINAL_TWO }

    private NewRestClient nrc;
    private RestClient rc;
    private String the_cookie;;
    private String state_mess;
    private Gson g;
    /**
     * Loop condition for polling; cleared by stop, by a remote hang-up, or when failures last too
     * long.
     */
    private boolean do_request = true;
    private ChiamataSuperclass chiamataSuperclassActivity;
    private String incoming_str_message = "";
    /**
     * Read from preferences in the constructor; when false, partial transcripts only trigger the
     * screen's talking indicator instead of being shown.
     */
    private boolean show_incremental_messages = true;
    String str_server_url;
    /**
     * Incremented on every non-200 reply and every thrown exception; error_msg gathers the
     * matching status and reason text.
     */
    private int exeption_count = 0;
    private String error_msg = "";
    /**
     * Counts remote hang-ups; run neither starts nor keeps polling once this reaches 2.
     */
    private int num_of_remote_h = 0;
    private String reason;

    /**
     * Holds the start request's result, so a failed start is retried on the next run, while after
     * a successful one any later run returns at once.
     */
    private boolean getMessagesAlreadyStart = false;

    public boolean isStarted() {
        return getMessagesAlreadyStart;
    }

    /**
     * Sends the session start by POST with a 15000 ms timeout; returns true only on HTTP 200,
     * storing the body in incoming_str_message, and false on any other code or any exception.
     */
    private boolean startGetMessages(){
        // Must come before the parameters below so that lat and lon hold the current fix or
        // "unset".
        setCarrierAndLocation();
        rc = new RestClient(str_server_url + "startHttpGetMessages.json", 15000);
        rc.AddParam("cookie", the_cookie);
        rc.AddParam(CALL_ID, chiamataSuperclassActivity.getcallID());
        rc.AddParam(CONNECTION_TYPE, ConnectionDetector.getNetworkClass(chiamataSuperclassActivity.getApplicationContext()));
        rc.AddParam(LATITUDE, lat);
        rc.AddParam(LONGITUDE, lon);
        rc.AddParam(REASON, this.reason);
        rc.AddParam(SOCKET_STATUS, ""+chiamataSuperclassActivity.getStreamingWebSocket().chekisOpen());
        try {

            rc.Execute(RestClient.RequestMethod.POST);
            if (rc.getResponseCode() == 200) {
                incoming_str_message = rc.getResponse();
                return true;
            }else{
                Log.d("WebClientStreamingAudio", "Cant start http CODE: "+rc.getResponseCode());
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("WebClientStreamingAudio", "Exeption startGetMessages IN EXEPTION");
            return false;
        }
    }

    /**
     * Start of the current run of failures; Long.MAX_VALUE means none is pending, and every 200
     * reply resets it to that value.
     */
    private long first_exeption_time = Long.MAX_VALUE;
    /**
     * Reads the incremental-display flag and the server base URL from encrypted preferences; every
     * request URL in this class is built by appending a path to that base.
     */
    public GetMessages(String cookie, ChiamataSuperclass ca, String reason) {
        this.reason = reason;
        this.chiamataSuperclassActivity = ca;
        SharedPreferencesManagerImpl sm = new SharedPreferencesManagerImpl(this.chiamataSuperclassActivity.getApplicationContext());
        SharedPreferences s = sm.getEncryptedSharedPreferences();
        show_incremental_messages = s.getBoolean("SHOW_INCREMENTAL_MESSAGES", true);
        this.str_server_url = s.getString("pref_server_address", "");
        the_cookie = cookie;
        g = new Gson();
    }

    @Override
    public void run() {
        // A second run on a started instance returns here at once; a failed start does not stop
        // polling below, and the next run tries the start again.
        if(!getMessagesAlreadyStart && num_of_remote_h < 2) getMessagesAlreadyStart = startGetMessages();
        else{
            Log.d("GetMessages", "QUA STOPPATO");
            return;
        }

        state_mess = "";
        nrc = new NewRestClient();
        // The cookie travels as a query parameter; the request is built once here and reused by
        // every pass of the loop.
        nrc.buildRequest(str_server_url + "getMessages.json" + "?cookie=" + the_cookie);
        while (do_request && !(num_of_remote_h >= 2)) {
            try {
                nrc.execute();
                if (nrc.getResponseCode() == 200) {
                    // Clearing the timer on success means the time limits below measure
                    // consecutive failures only.
                    first_exeption_time = Long.MAX_VALUE;
                    incoming_str_message = nrc.getResponse();

                    // Gson maps the body's "message" field onto Message; when that field is absent
                    // getMessage is null and the check below skips the reply.
                    Message message = g.fromJson(incoming_str_message, Message.class);

                    if (message != null && message.getMessage() != null && !message.getMessage().equals("null")) {
                        consumeMessage(message.getMessage());
                        // The hang-up state is consumed first so the screen still shows it, then
                        // the run ends; because getMessagesAlreadyStart is already true, any later
                        // run returns immediately.
                        if (message.getMessage().getState() != null && !message.getMessage().getState().equals("") && message.getMessage().getState().equalsIgnoreCase("#remotehangup")){
                            num_of_remote_h++;
                            do_request = false;

                            return;
                        }
                    }
                    // Poll again right away after a successful response
                    continue;
                } else {
                    // Non-200 path: status and reason phrase are appended to error_msg, and the
                    // first consecutive failure time is recorded.
                    ++exeption_count;
                    error_msg += " [ ";
                    if (nrc != null) {
                        error_msg += nrc.getResponseCode() + " - ";
                        if (nrc.getErrorMessage() != null)
                            error_msg += " ( " + nrc.getErrorMessage() + " )  - ";
                        error_msg += "";
                        error_msg += " ] ";
                    }


                    Long now = System.currentTimeMillis();
                    if (first_exeption_time == Long.MAX_VALUE) {
                        first_exeption_time = now;
                    }

                    // Example: a first bad reply at t=0 and one each second after; the reply at
                    // t=9 s exceeds 8000 ms, so polling stops, the screen gets -9, and continue
                    // exits the loop on the cleared flag.
                    if ((now - first_exeption_time) > 8000L) {
                        do_request = false;

                        chiamataSuperclassActivity.stopOnUiThread(-9);
                        continue;
                    }
                }
            } catch (Exception e) {
                // Thrown exceptions use the same first_exeption_time as non-200 replies, so mixed
                // failures are measured from the earliest one.
                ++exeption_count;
                error_msg += " [ ";
                if (nrc != null) {
                    error_msg += nrc.getResponseCode() + " - ";
                    if (nrc.getErrorMessage() != null)
                        error_msg += " ( " + nrc.getErrorMessage() + " )  - ";
                    error_msg += e.getMessage();
                    error_msg += " ] ";
                }

                e.printStackTrace();

                Long now = System.currentTimeMillis();
                if (first_exeption_time == Long.MAX_VALUE) {
                    first_exeption_time = now;
                }

                // Shorter 6000 ms limit for exceptions; example: a first failure at t=0 and an
                // exception at t=6.5 s stop polling, while an exception at t=5 s sleeps 1 s and
                // retries.
                if ((now - first_exeption_time) > 6000L) {
                    do_request = false;
                    chiamataSuperclassActivity.stopOnUiThread(-9);
                } else {
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (Exception e1) {
                    }
                }
                // Skips the sleep at the loop end, since one second was already waited above.
                continue;
            }

            // Reached only after a non-200 reply that is still inside its limit, so retries come
            // at most once a second; successful polls skip this through continue.
            try {
                Thread.sleep(1 * 1000);
            } catch (Exception e) {
            }
        }


    }

    /**
     * Only clears the flag; a request already in progress finishes first, and the loop exits at
     * its next condition check.
     */
    public void stop() {
        Log.d("GetMessages", "QUA STOPPO");
        do_request = false;
    }

    /**
     * Drops messages with a negative id. A non-empty state takes priority over transcript content;
     * otherwise is_final 0 is a partial result, 1 and 2 are final results that differ only in the
     * screen method they reach, and any other value is ignored.
     */
    public void consumeMessage(Talnovex_Message message) {
        if (message.getId() > -1) {
            if (message.getState() != null && !message.getState().equals("")) {
                chiamataSuperclassActivity.showStateMessage(message.getState());
            } else if (message.getIs_final() == 0) {
                if (show_incremental_messages) {
                    // Partial results have no confidence or alternatives, so -1 and null are
                    // passed.
                    send_incoming_to_call_activity(message.getAlternative().get(0).getUtterance(), -1, null, ParseIncomingMessage.TypeMessage.NON_FINAL);
                }else {
                    chiamataSuperclassActivity.runShowNewIsTalking();
                }
            } else {
                if (message.getIs_final() == 1) {
                    // Needs at least one alternative: entry 0 is sent separately with its
                    // confidence and the rest shift down by one; for example, three alternatives
                    // give a two-element array holding entries 1 and 2.
                    String [] alternative = new String[message.getAlternative().size()-1];
                    for(int i = 1; i < message.getAlternative().size(); ++i){
                        alternative[i-1] = message.getAlternative().get(i).getUtterance();
                    }
                    send_incoming_to_call_activity(message.getAlternative().get(0).getUtterance(), message.getAlternative().get(0).getConfidence(), alternative, ParseIncomingMessage.TypeMessage.FINAL_ONE);
                } else if (message.getIs_final() == 2) {
                    String [] alternative = new String[message.getAlternative().size()-1];
                    for(int i = 1; i < message.getAlternative().size(); ++i){
                        alternative[i-1] = message.getAlternative().get(i).getUtterance();
                    }
                    send_incoming_to_call_activity(message.getAlternative().get(0).getUtterance(), message.getAlternative().get(0).getConfidence(), alternative, ParseIncomingMessage.TypeMessage.FINAL_TWO);
                }
            }
        }
    }

    /**
     * Synchronized on this instance; lowercases the utterance and chooses the screen method by
     * type.
     */
    public synchronized void send_incoming_to_call_activity(final String message, final double confidence, final String [] alternative, final ParseIncomingMessage.TypeMessage type_obj) {
        switch (type_obj){
            case NON_FINAL:
                chiamataSuperclassActivity.showIncomingMessage(message.toLowerCase());
                break;
            case FINAL_ONE:
                chiamataSuperclassActivity.showFinalMesssage(message.toLowerCase(), confidence, alternative);
                break;
            case FINAL_TWO:
                chiamataSuperclassActivity.runShowFinalMessageTwo(message.toLowerCase(), confidence, alternative);
                break;
        }
    }

    /**
     * Stay "unset" until setCarrierAndLocation finds a location.
     */
    String lat = "unset";
    String lon = "unset";

    /**
     * Uses the network provider's cached last fix without requesting a new one; without
     * fine-location permission, or with no cached fix, both values become "unset".
     */
    private void setCarrierAndLocation() {
        if (ActivityCompat.checkSelfPermission(chiamataSuperclassActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lat = "unset";
            lon = "unset";
        }else {
            // Get LocationManager object from System Service LOCATION_SERVICE
            LocationManager locationManager = (LocationManager) chiamataSuperclassActivity.getSystemService(Context.LOCATION_SERVICE);

            String provider = LocationManager.NETWORK_PROVIDER;

            // Last known network location
            Location myLocation = locationManager.getLastKnownLocation(provider);

                if (myLocation != null) {
                    lat = String.valueOf(myLocation.getLatitude());
                    lon = String.valueOf(myLocation.getLongitude());
                    Log.d("position", "lat: " + myLocation.getLatitude() + " long: " + myLocation.getLongitude());
                }else {
                    lat = "unset";
                    lon = "unset";
                }

        }
    }
}
