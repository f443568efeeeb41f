/*
 * Collects event parameters in a Bundle and sends one named event to Firebase, Facebook and the
 * JSON events endpoint, or to the endpoint alone. Callers add parameters with the add*Params
 * methods and then call a send method. performSend converts the bundle to JSON, wraps it in an
 * envelope from a new payload-builder instance, and hands the same bundle to the SDK senders. The
 * bundle is never cleared, so parameters added before one send are included in every later send
 * from the same instance.
 */
package com.client.talnovex.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SenderAnalyticManager {

    // Event
    public static final String EVENT_CALL = "call";
    public static final String EVENT_CALL_INTERPRETER = "call_to_interpreter";
    public static final String EVENT_CALL_INTERPRETER_OFFLINE = "call_to_interpreter_offline";
    public static final String EVENT_CALL_INTERPRETER_FAILED = "call_to_interpreter_failed";
    public static final String EVENT_CALL_PAGE = "call_page";
    public static final String EVENT_SERVICE_HOME_PAGE = "service_home_page";
    public static final String EVENT_SERVICE_LIST = "services_list";
    public static final String EVENT_SERVICE_CALL_PAGE = "service_call_page";
    public static final String EVENT_BUSINESS_CALL = "service_call";


    // Call param
    public static final String call_param_number = "phone_number";
    public static final String call_param_contact_source = "contact_source";
    public static final String call_param_call_id = "call_id";
    public static final String call_param_raw_duration = "raw_duration";
    public static final String call_param_termination_reason = "termination_reason";
    public static final String call_param_interpreter_link = "link";
    public static final String call_param_wait_time = "wait_time";
    public static final String call_param_call_language = "call_language";
    public static final String call_param_is_first = "is_first";
    public static final String call_param_starting_mode = "starting_mode";
    public static final String call_param_first_message_type = "first_message_type";
    public static final String call_param_node_name = "node_name";
    public static final String call_param_service_name = "service_name";

    // Service param
    public static final String service_param_service_name = "service_name";

    // params values
    public static final String startingModeText = "text";
    public static final String startingModeVoice = "voice";

    // Signup
    public static final String method = "method";
    public static final String reason = "reason";
    public static final String email_already_exist = "Email already exists";
    public static final String wrong_email = "Wrong email";
    public static final String wrong_password = "Wrong password";
    public static final String no_connection = "No connection";
    public static final String other = "Other";


     /**
      * Last built parameters and envelope, kept as fields so the send helpers can log the payload
      * after performSend returns.
      */
     private JSONObject json_params;
     private JSONObject json_to_send;

    // params from  an activity or fragment
    private Bundle bundle_params;

    // Analytics Sender Manager
    private AnalyticsManager analytics_sender_manager;

    private Context context;

    /**
     * Each instance owns its own Bundle and AnalyticsManager; the envelope stays an empty JSON
     * object until the first send.
     */
    public SenderAnalyticManager(Context context){
        this.context = context;
        this.bundle_params = new Bundle();
        this.json_to_send = new JSONObject();
        this.analytics_sender_manager = new AnalyticsManager();

    }

    /**
     * Only "0", in any case, counts as first run: it sets the read-once first-call flag and sends
     * the first-open event, while any other value only logs; a null argument throws
     * NullPointerException.
     */
    public void  sendIsFirstRur(String is_first_rur) {

        if (is_first_rur.equalsIgnoreCase("0")) {
            CallParamsUtil.setIsFirstCall(this.context, true);
            String event_name = "first_open_app_talnovex";
            this.performSend(event_name);
            Log.d("ANALYTICS_TAG", "INVIO EVENTO " + event_name + " SEND:" + this.json_to_send.toString());
        } else {
            Log.d("ANALYTICS_TAG", "INVIO EVENTO first_open_app_talnovex non esegutio non è first run");
        }

    }

    // Signup Success
    public void sendSignupSuccess(){

        String event_name = "signup";

        this.performSend(event_name);
        Log.d("ANALYTICS_TAG", "INVIO EVENTO " + event_name + " SEND:" + this.json_to_send.toString());

    }

    // Signup Fail
    public void sendSignupFail(){

        String event_name = "signup_fail";

        this.performSend(event_name);
        Log.d("ANALYTICS_TAG", "INVIO EVENTO " + event_name + " SEND:" + this.json_to_send.toString());

    }

    /**
     * Builds a new envelope per send, so user data and location are re-read each time. Firebase
     * and Facebook get the raw bundle, while the endpoint gets its JSON form inside the envelope,
     * e.g. addLongParams("raw_duration", 42) yields params {"raw_duration":42}.
     */
    public void performSend(String event_name) {
        JsonTalnovexAnalyticsObj json_obj = new JsonTalnovexAnalyticsObj(this.context);
        this.json_params = this.bundleToJson();
        this.json_to_send = json_obj.buildJson(event_name, this.json_params);

        // sending
        analytics_sender_manager.sendAnalyticsToFirebase(this.context, event_name, this.bundle_params);
        analytics_sender_manager.sendAnalyticsToFacebook(this.context, event_name, this.bundle_params);
        analytics_sender_manager.sendAnalyticsToTalnovex(this.context, this.json_to_send);
        Log.d("ANALYTICS_TAG_CALL", "INVIO EVENTO " + event_name + " SEND:" + this.json_to_send.toString());
    }

    /**
     * Same envelope as performSend, but posted only to the JSON endpoint, skipping Firebase and
     * Facebook.
     */
    public void performSendTalnovex(String event_name) {

        JsonTalnovexAnalyticsObj json_obj = new JsonTalnovexAnalyticsObj(this.context);
        this.json_params = this.bundleToJson();
        this.json_to_send = json_obj.buildJson(event_name, this.json_params);

        analytics_sender_manager.sendAnalyticsToTalnovex(this.context, this.json_to_send);

        Log.d("ANALYTICS_TAG_CALL", "INVIO EVENTO " + event_name + " SEND:" + this.json_to_send.toString());

    }

    /**
     * Putting an existing key replaces its value, whatever its type, in the shared bundle.
     */
    public void addParams(String key, String value) {
        this.bundle_params.putString(key, value);
    }

    public void addLongParams(String key, long value) {
        this.bundle_params.putLong(key, value);
    }



    public void addBooleanParams(String key, boolean value) {
        this.bundle_params.putBoolean(key, value);
    }

    public void addIntParams(String key, int value) {
        this.bundle_params.putInt(key, value);
    }

    // private method to convert a bundle in the json object

    private JSONObject bundleToJson() {
        // Copies every bundle entry into a new JSON object via JSONObject.wrap; an entry whose put
        // throws JSONException is left out without notice.
        JSONObject json = new JSONObject();
        for (String key : this.bundle_params.keySet()) {
            try {
                json.put(key, JSONObject.wrap(this.bundle_params.get(key)));
            } catch(JSONException e) {
            }
        }
        return json;
    }



}
