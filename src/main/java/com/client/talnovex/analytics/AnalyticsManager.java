/*
 * Sends app analytics events to three sinks: Firebase Analytics and the Facebook app-events logger
 * directly, and a JSON events endpoint over HTTP POST on a background thread. On the HTTP path,
 * each event gets a new background task whose doInBackground calls HttpPost. HttpPost picks the
 * endpoint, writes the body through setPostRequestContent, then reads the response status.
 * HttpPost also stores a string resource in the static StartActivity.DEBUG_TYPE_VALUE, which is
 * state shared with other code. The add* helpers log single name/value pairs, and the Firebase
 * side of three of them acts only when both parts are non-empty.
 */
package com.client.talnovex.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.client.talnovex.R;
import com.client.talnovex.StartActivity;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager {

    public AnalyticsManager() {
    }

    /**
     * Fetches the Firebase Analytics singleton for the given context on each call and logs the
     * event with the bundle's entries as its parameters.
     */
    public void sendAnalyticsToFirebase(Context context, String event_name, Bundle bundle){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(event_name, bundle);
    }

    /**
     * Creates a fresh Facebook app-events logger per call and sends the bundle as the event's
     * parameters.
     */
    public void sendAnalyticsToFacebook(Context context, String event_name, Bundle bundle){
        AppEventsLogger facebook_logger = AppEventsLogger.newLogger(context);
        facebook_logger.logEvent(event_name, bundle);
    }

    /**
     * An AsyncTask instance can run only once, so each event gets a new task; the thread-pool
     * executor lets several posts overlap instead of queueing on the default serial executor.
     */
    public void sendAnalyticsToTalnovex(Context context, JSONObject json_to_send){
        HTTPAsyncTask http_async_task = new HTTPAsyncTask(context, json_to_send);
        http_async_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Non-static inner task so doInBackground can call the enclosing HttpPost; payload and context
     * are fixed at construction.
     */
    public class HTTPAsyncTask extends AsyncTask<Objects, Void, String> {

        private JSONObject jsonObject;
        private Context context;

        public HTTPAsyncTask(Context context, JSONObject jsonObject){
            this.context = context;
            this.jsonObject = jsonObject;
        }

        @Override
        protected String doInBackground(Objects... objects) {
            String result;
            try {
                Log.d("ANALYTICS_TAG_CALL", "Dentro do In Background in Analytics Manager ");
                // A JSONException yields "Error!" and an IOException (bad URL, no network, failed
                // write) yields a fixed message, so neither failure escapes the background thread.
                result = HttpPost(this.context, this.jsonObject);
            } catch (JSONException e) {
                Log.d("ANALYTICS_TAG_CALL", "Catch n1 analytics manager ");
                e.printStackTrace();
                return "Error!";
            } catch (IOException e) {
                Log.d("ANALYTICS_TAG_CALL", "Catch n2 analytics manager ");
                return "Unable to retrieve web page. URL may be invalid.";
            }
            return result;
        }

        /**
         * Runs on the main thread with the background result, which is discarded here, so callers
         * get no success or failure signal.
         */
        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Does network I/O, so it must run off the main thread; here it is reached from the task's
     * doInBackground.
     */
    public String HttpPost(Context context, JSONObject jsonObject) throws IOException, JSONException {

        // Overwrites the shared static on every post; exactly "APP" selects the production host,
        // and anything else, including a different case, selects the test host.
        StartActivity.DEBUG_TYPE_VALUE = context.getResources().getString(R.string.type_value);
        String url_to_use;

        if (StartActivity.DEBUG_TYPE_VALUE.equals("APP")) {
            url_to_use = "https://app.events-host.example/events_analytics/webapi/sendEvent";
        } else {
            url_to_use = "https://test.events-host.example/events_analytics/webapi/sendEvent";
        }
        // create connection
        URL urlToRequest = new URL(url_to_use);

        Log.d("analytics_TAG", "iNITIAL ");
        HttpURLConnection urlConnection = (HttpURLConnection) urlToRequest.openConnection();
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type","application/json; charset=utf-8");

        Log.d("analytics_TAG", "Before build json ");
        // set json to the request body

        setPostRequestContent(urlConnection, jsonObject);
        Log.d("analytics_TAG", "set post json ");

        // The body is already written at this point; getResponseMessage below is what waits for
        // the server's status line.
        urlConnection.connect();
        Log.d("analytics_TAG", "connect ");

        // Starts empty, so the result is only the reason phrase, e.g. a 200 reply gives "OK"; a
        // null message becomes "null" through string concatenation.
        String result = "";
        result += "";

        Log.d("analytics_TAG", "result: " + result);

        result += urlConnection.getResponseMessage();

        return result;
    }

    /**
     * The bundle is always built, but the fixed event "eventInvalidUrl" is logged only when name
     * and value are both non-null and non-empty, e.g. ("url", "") logs nothing.
     */
    public void addFirebase(Activity activity, String param_name, String param_value) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Log.d("confirm_country", "passo da qui");
        Bundle bundle = new Bundle();
        bundle.putString(param_name, param_value);

        // Send this custom event to Firebase
        if (param_name != null && !param_name.equals("") && param_value != null && !param_value.equals("")) {
            mFirebaseAnalytics.logEvent("eventInvalidUrl", bundle);
        }
    }

    /**
     * The Facebook event is named after param_name itself and carries one parameter with that key;
     * no empty check is made here.
     */
    public void addFacebook(Activity activity, String param_name, String param_value) {
        Bundle bundle = new Bundle();
        bundle.putString(param_name, param_value);

        AppEventsLogger logger = AppEventsLogger.newLogger(activity);

        logger.logEvent(param_name, bundle);
    }

    /**
     * Builds a fixed sample payload with the same fields as JsonTalnovexAnalyticsObj.buildJson,
     * except "oaut".
     */
    private JSONObject buildJsonObjectServer() throws JSONException {
        // create JSON object
        JSONObject jsonParam = new JSONObject();
        // On a fresh object accumulate acts like put because each key is new; adding an existing
        // key again would turn its value into a JSON array.
        jsonParam.accumulate("event_name","call3");
        jsonParam.accumulate("cookie","ilmiofantasticocookie");
        jsonParam.accumulate("device_id","sbala");
        jsonParam.accumulate("country", "IT");
        jsonParam.accumulate("latitude", "42.1232011");
        jsonParam.accumulate("longitude", "12.213145");
        // params event
        JSONObject jsonParamPage = buildJsonObject();
        jsonParam.accumulate("params", jsonParamPage);

        return jsonParam;
    }

    private JSONObject buildJsonObject() throws JSONException {

        // create JSON object
        JSONObject jsonParam = new JSONObject();
        jsonParam.accumulate("due","value_due");
        jsonParam.accumulate("tre","value_tre");
        jsonParam.accumulate("uno","value_uno");

        return jsonParam;
    }

    /**
     * Writes the JSON as UTF-8 into the request body; this must happen before the response is
     * read, since the body can't be written after that.
     */
    private void setPostRequestContent(HttpURLConnection conn,
                                       JSONObject jsonObject) throws IOException {

        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonObject.toString());
        Log.d("analytics_TAG", "This is my Json info " + jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }

    /**
     * The Firebase pair becomes a user property, not an event, and only when both parts are
     * non-empty, while the Facebook pair is always logged as an event named param_name_fb.
     */
    public void addFacebookFirebase(Activity activity, String param_name_f, String param_value_f, String param_name_fb, String param_value_fb) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Log.d("confirm_country", "passo da qui");
        if (param_name_f != null && !param_name_f.equals("") && param_value_f != null && !param_value_f.equals("")) {
            mFirebaseAnalytics.setUserProperty(param_name_f, param_value_f);
        }

        Bundle bundle_3 = new Bundle();
        bundle_3.putString(param_name_fb, param_value_fb);

        AppEventsLogger logger_3 = AppEventsLogger.newLogger(activity);
        logger_3.logEvent(param_name_fb, bundle_3);
    }

    /**
     * Uses one name/value pair for both the Firebase user property and the Facebook event.
     */
    public void addFacebookFirebaseEqual(Activity activity, String param_name_f, String param_value_f) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Log.d("confirm_country", "passo da qui");
        if (param_name_f != null && !param_name_f.equals("") && param_value_f != null && !param_value_f.equals("")) {
            mFirebaseAnalytics.setUserProperty(param_name_f, param_value_f);
        }

        Bundle bundle_3 = new Bundle();
        bundle_3.putString(param_name_f, param_value_f);

        AppEventsLogger logger_3 = AppEventsLogger.newLogger(activity);
        logger_3.logEvent(param_name_f, bundle_3);
    }
}
