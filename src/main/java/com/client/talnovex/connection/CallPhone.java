/*
 * Runs one REST request to the call server on a background thread, chosen by an ActionMethod:
 * sending a message in a call, starting a call, or ending it. doInBackground reads the server base
 * address from encrypted preferences and unpacks the positional params for that action into
 * fields. It then calls sendRestObject_sendMessage, connect or terminate_call, each of which POSTs
 * to the base address plus an endpoint name and reduces the reply to a string. onPostExecute
 * reports that string to the calling activity, which must implement ChiamataInterface, through
 * incrementCounter, setCallID or stopActivity.
 */
package com.client.talnovex.connection;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.client.talnovex.ChiamataInterface;
import com.client.talnovex.json.MessageResultSend;
import com.client.talnovex.util.AndroidID;
import com.client.talnovex.util.CommonUtilities;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.zenlarix.restmobile.MessageCallId;
import com.zenlarix.restmobile.RestClient;

public class CallPhone extends AsyncTask<Object, Void, String> {

    /**
     * Server result codes; of these only CRITICAL_ERROR is used, passed to stopActivity when a
     * sent message gets no usable numeric reply.
     */
    private static final int CRITICAL_ERROR  = -1;
    private static final int INVALID_USER  = -2;
    private static final int INVALID_NUMBER  = -3;
    private static final int DISABLE_NUMBER  = -4;
    private static final int INVALID_COUNTRY  = -5;
    private static final int NO_CREDIT  = -6;
    private static final int CLOSED_SERVICE = -11;


    private static final int SUCCESS  = 123156161;


    // valore per indicare una connessione errata
    private static final String generic_connection_error = "-3";

    /**
     * Taken from params[0]; it supplies the context for preferences, system services and the
     * permission check, and is also held cast to ChiamataInterface for the callbacks.
     */
    private Activity activity_caller;

    private ChiamataInterface chiamata_activity;
    // per capire quale delle due funzioni
    private ActionMethod action;
    /**
     * Only SEND, CONNECT and TERMINATE have a branch in doInBackground; RECIVE and REPEATE fall to
     * the default and yield "-3", and onPostExecute acts only on SEND and CONNECT.
     */
    public enum ActionMethod
    {
        SEND,
        RECIVE,
        CONNECT,
        TERMINATE,
        REPEATE
    }

    /**
     * Base server address from pref_server_address, empty if unset; endpoint names are appended
     * with plain concatenation, so any path separator has to be part of the stored value.
     */
    private String syncConnPref;


    private String cookie;
    private String contact_number;
    private String callId;
    private String firtsMessage;
    private String service_id;
    private String id_node;
    private String latitude;
    private String longitude;
    /**
     * Sent as the text "true" or "false"; set only in the CONNECT branch.
     */
    private String isStreaming;
    /**
     * Mobile country and network codes split from the SIM operator string by
     * setCarrierAndLocation; both are empty strings when that string is unusable.
     */
    private String mcc, mnc;
    private TextView tv;
    private SharedPreferences preferences;
    /**
     * Optional extra values for the start-call request; each element becomes its own
     * business_prefilled_fields parameter in array order, and null sends none.
     */
    private String[] business_prefilled_fields;

    @Override
    protected String doInBackground(Object... params) {

        // params[0] and params[1] are needed for every action; the remaining positions differ per
        // action, as read in each branch below.
        activity_caller = (Activity) params[0];
        action = (ActionMethod) params[1];

        String risultato = null;


        // The preferences are kept in a field because connect later writes user_is_confirmed back
        // into them.
        SharedPreferencesManagerImpl mSharedPreferencesManager = new SharedPreferencesManagerImpl(activity_caller.getBaseContext());
        preferences = mSharedPreferencesManager.getEncryptedSharedPreferences();

        syncConnPref = preferences.getString("pref_server_address", "");


        switch (action)
        {
            case SEND:
                // SEND layout: params[2] message text, [3] TextView, [4] cookie, [5] call id, [6]
                // first message, which is only logged.
                String message_to_send =(String) params[2];
                tv = (TextView) params[3];
                cookie = (String) params[4];
                callId = (String) params[5];
                firtsMessage = (String) params[6];
                chiamata_activity = (ChiamataInterface) activity_caller;
                risultato = sendRestObject_sendMessage(message_to_send);
                break;

            case CONNECT:

                // The device ANDROID_ID is stored in the AndroidID singleton before the request;
                // connect does not add it to the parameters itself.
                String android_id = Settings.Secure.getString(activity_caller.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                AndroidID.getInstance().setAndroid_id(android_id);

                // A server address containing "app" sends isStreaming "false"; any other address,
                // an empty one included, sends "true".
                if (syncConnPref.contains("app"))
                {
                    isStreaming = "false";
                }
                else
                {
                    isStreaming = "true";
                }



                chiamata_activity = (ChiamataInterface) activity_caller;
                // CONNECT layout: params[2] cookie, [3] phone number, [5] service id, [6] node id,
                // [7] String[] of prefilled fields or null; params[4] is not read.
                cookie = (String) params[2];
                contact_number = (String) params[3];
                service_id = (String) params[5];
                id_node    = (String) params[6]; //Id NODE
                business_prefilled_fields = (String[]) params[7];

                risultato = connect();

                break;
            case TERMINATE:

                chiamata_activity = (ChiamataInterface) activity_caller;
                // TERMINATE layout: params[2] cookie, [3] phone number; the resulting string is
                // not acted on in onPostExecute.
                cookie = (String) params[2];
                contact_number = (String) params[3];

                risultato = terminate_call();

                break;
            default:
                // RECIVE and REPEATE end here without any network request.
                risultato = "-3";

        }

        return risultato;


    }

    @Override
    protected void onPostExecute(String result) {

        if (action == ActionMethod.SEND){

            // Any non-numeric result, such as a raw server reply that was not parsed, counts as -1
            // and stops the activity with CRITICAL_ERROR.
            int risultato_invio_int = -1;
            try {
                risultato_invio_int = Integer.parseInt(result);
            }
            catch (NumberFormatException e){
                risultato_invio_int = -1;
            }
            if (risultato_invio_int != -1) {

                // Only 0 counts as a delivered message; other numbers are neither counted nor
                // treated as a failure.
                if (risultato_invio_int == 0) {
                    //invio avvenuto con sucesso
                    chiamata_activity.incrementCounter();
                }



            } else {
                Log.d("PERROR","call Phone 140");
                chiamata_activity.writelog("callPhone 147: result -1 errore nell'invio messaggio");
                chiamata_activity.stopActivity(CRITICAL_ERROR);
            }


        }

        if (action == ActionMethod.CONNECT){

            // A positive number becomes the call id; zero or a negative server code goes to
            // stopActivity unchanged, so "-6" calls stopActivity(-6), and a non-numeric reply
            // stops with -1.
            callId = result;

            try {
                int calID_int = Integer.parseInt(callId);
                if (calID_int > 0){
                    chiamata_activity.setCallID(callId);
                }
                else
                {

                    //c'è stato un errore faccio partire l' activiy e passo l'errore
                    chiamata_activity.stopActivity(calID_int);
                }
            }
            catch (Exception e){
                chiamata_activity.stopActivity(-1);
            }


        }

    }



    /**
     * Posts one message of the current call and returns the server's parsed result as a string,
     * where "0" means sent, or the raw reply when it cannot be mapped.
     */
    private String sendRestObject_sendMessage(String message){


        Gson gson = new Gson();
        String risultato = null;
        RestClient client;


            String parametro1 = "cookie";


            // The second argument is 80000 here against 15000 in connect and terminate_call.
            client = new RestClient(syncConnPref + "sendMessage.json", 80000);
            Log.d("com.client.talnovex", "mi fai vedere il call id: " + callId);
            client.AddParam(parametro1, cookie);
            client.AddParam("callid", callId);
            client.AddParam("message", message);
            client.AddParam("language", CommonUtilities.language);



            Log.d("PERROR"," first m: " + firtsMessage);
            Log.d("dtmf_to_bnl","infio questo: " + message);

        // On a failed Execute the activity is stopped with -1, and the method still goes on to
        // read the client's response and return a result.
        try {

            client.Execute(RestClient.RequestMethod.POST);

        } catch (Exception e) {
            e.printStackTrace();
            chiamata_activity.writelog("callPhone 210: result exeption in send message: " + e.toString() + " " + e);
            chiamata_activity.stopActivity(-1);
        }

            String response_n = client.getResponse();

            Log.d("PERROR"," prova: " + response_n);



            // A missing reply becomes "-1", which onPostExecute treats as a critical error.
            if (response_n == null) {
                response_n = "-1";
            }

            // se non si riesce a leggere un risultato si restituisce la risposta grezza
            risultato = response_n;

            // Replies containing "Problem" or "html" are not parsed; they come back raw, fail the
            // integer parse in onPostExecute and so stop the activity.
            if (!response_n.contains("Problem") && !response_n.contains("html")) {




                try
                {
                    // A reply that Gson maps to a non-null MessageResultSend replaces the raw text
                    // with its result number; one it cannot map keeps the raw text after the
                    // activity is stopped with -1.
                    MessageResultSend mr = gson.fromJson(response_n, MessageResultSend.class);
                    // primo controllo è che l'oggetto sia esistente

                    if (mr != null)
                    {
                        try
                        {
                            risultato = Integer.toString(mr.getResult());
                        }
                        catch (NumberFormatException e)
                        {
                            Log.d("PERROR","call Phone 212");
                            chiamata_activity.writelog("callPhone 227: nuberFormatExeption in send message " + e.toString() + " " + e);
                            chiamata_activity.stopActivity(-1);
                        }

                    }

                }
                catch (com.google.gson.JsonParseException e) // nel caso in cui il server restituisce un risultato che non riesco a parsare
                {
                    Log.d("PERROR","call Phone 218");
                    chiamata_activity.writelog("callPhone 234: JsonParseException exeption in send message: " + e.toString() + " " + e);
                    chiamata_activity.stopActivity(-1);
                }

            }


            return risultato;


        }



    /**
     * Gathers location and carrier data, posts the start-call request and returns the call id as a
     * string, or an error code or raw reply that onPostExecute turns into stopActivity.
     */
    private String connect(){


        // Has to run before the parameters are added, since it fills latitude, longitude, mcc and
        // mnc.
        setCarrierAndLocation();

        Gson gson = new Gson();
        // Stays the result when the reply is missing, empty, exactly "-1", or contains "Problem"
        // or "html".
        String risultato = "-1";



            String parametro1 = "cookie";




            RestClient client = new RestClient(syncConnPref + "startCallPhone.json", 15000);


            client.AddParam(parametro1, cookie);
            client.AddParam("phoneNumber", contact_number);


            //se identificativo servizio è impostato a stringa vuota allara uso la lingua del telefono altrimenti la lingua dei servizi
            if (service_id.equalsIgnoreCase("") || Integer.parseInt(service_id) <= -1) {
                // Reached when service_id is empty or at most -1, e.g. "-1"; "4" takes the else
                // branch. service_id must be non-null and empty or an integer string, because
                // parseInt throws on other text.
                client.AddParam("language", CommonUtilities.language);
                Log.d("LANGUAGE_CALL","lang NOT SERVICE: -" + CommonUtilities.language + "-");
            }
            else
            {
                client.AddParam("language", CommonUtilities.languageForServices);
                Log.d("LANGUAGE_CALL","lang is sevice : -" + CommonUtilities.languageForServices  + "-");
            }

            client.AddParam("latitude",latitude);
            client.AddParam("longitude",longitude);

            client.AddParam("mcc",mcc);
            client.AddParam("mnc",mnc);

            // Il servizio che è attivo
            client.AddParam("id_service",service_id);
            client.AddParam("id_node",id_node);



            if (business_prefilled_fields != null)
                for (int i=0; i<business_prefilled_fields.length;i++)
                {
                    Log.d("CALL_PHONE_B", "Mando: " + business_prefilled_fields[i]);
                    client.AddParam("business_prefilled_fields", business_prefilled_fields[i]);
                }


            Log.d("CALL_PHONE","lat: " + latitude + " lon" + longitude);

            client.AddParam("isStreaming", isStreaming);



            try {
                client.Execute(RestClient.RequestMethod.POST);
            } catch (Exception e) {
                Log.d("PERROR","call Phone 237");
                chiamata_activity.writelog("callPhone 260: exeption in avvio chiamata " + e.toString() + " " + e);
                chiamata_activity.stopActivity(-1);
            }
            String response_n = client.getResponse();


        Log.d("com.client.talnovex", "RISULTATO: " + response_n);

            // Null and empty replies are normalised to "-1" so the check below and onPostExecute
            // see one error value.
            if (response_n == null || response_n.equalsIgnoreCase("")) {
                response_n = "-1";
            }

            if (!response_n.contains("Problem") && !response_n.contains("html") && !response_n.equalsIgnoreCase("-1")) {


                try
                {

                    Log.d("CONFIRMED","ris: " + response_n);
                    // A bare number such as "-2" is not a JSON object, so Gson throws, the catch
                    // leaves the raw text as the result, and onPostExecute then calls
                    // stopActivity(-2).
                    MessageCallId mr = gson.fromJson(response_n, MessageCallId.class);

                    // primo controllo è che l'oggetto sia esistente

                    if (mr != null)
                    {
                        Log.d("CONFIRMED","confimred: " + mr.getConfirmed());

                        // The confirmed flag is saved with commit, which writes synchronously,
                        // before the id is returned.
                        preferences.edit().putInt("user_is_confirmed",mr.getConfirmed()).commit();
                        try
                        {
                            // onPostExecute accepts this id as the call id only if it is positive.
                            return Integer.toString(mr.getId());
                        }
                        catch (NumberFormatException e)
                        {

                        }
                        return risultato;

                    }

                }
                catch (com.google.gson.JsonParseException e) // nel caso in cui il server restituisce un risultato che non riesco a parsare
                {
                    Log.d("PERROR","call Phone 266");
                    chiamata_activity.writelog("callPhone 291: JsonParseException in avvio chiamata  " + e.toString() + " " + e);
                }

                // Reached after a parse failure or a null object; the raw text is returned for
                // onPostExecute to parse.
                risultato = response_n;

            }


            return risultato;


        }

        /**
         * Ends the call for the given phone number; onPostExecute ignores the returned string, so
         * failures show only through the stopActivity calls inside this method.
         */
        private String terminate_call() {


            Gson gson = new Gson();
            String risultato = null;


            Log.d("analytics_TAG","CALLPHONEE: ");


            String parametro1 = "cookie";


            RestClient client = new RestClient(syncConnPref + "terminateCall.json", 15000);

            client.AddParam(parametro1, cookie);
            client.AddParam("phoneNumber", contact_number);


            try {
                client.Execute(RestClient.RequestMethod.POST);
            } catch (Exception e) {
                Log.d("PERROR","call Phone 295");
                chiamata_activity.writelog("callPhone 321: Exepiton in terminazione chiamata  " + e.toString() + " " + e);
                chiamata_activity.stopActivity(-1);
            }
            String response_n = client.getResponse();

            // A missing reply becomes "-3" here, not the "-1" used by the other two requests.
            if (response_n == null) {
                response_n = "-3";
            }

            // se non si riesce a leggere un risultato si restituisce la risposta grezza
            risultato = response_n;

            if (!response_n.contains("Problem") && !response_n.contains("html")) {


                try
                {
                    MessageCallId mr = gson.fromJson(response_n, MessageCallId.class);
                    // primo controllo è che l'oggetto sia esistente

                    if (mr != null)
                    {
                        try
                        {
                            risultato = Integer.toString(mr.getId());
                        }
                        catch (NumberFormatException e)
                        {
                            Log.d("PERROR","call Phone 310");
                            chiamata_activity.writelog("callPhone 338: NumberFormatException in terminazione chiamata  " + e.toString() + " " + e);
                            chiamata_activity.stopActivity(-1);
                        }

                    }



                }
                catch (com.google.gson.JsonParseException e) // nel caso in cui il server restituisce un risultato che non riesco a parsare
                {
                    Log.d("PERROR","call Phone 315");
                    chiamata_activity.writelog("callPhone 321: JsonParseException in terminazione chiamata  " + e.toString() + " " + e);
                    chiamata_activity.stopActivity(-1);
                }

            }

            return risultato;


        }


        /**
         * Every path sets all four of latitude, longitude, mcc and mnc; coordinates are "0" when
         * the fine location permission is missing or the network provider has no last known
         * location.
         */
        private void setCarrierAndLocation(){



            if (ActivityCompat.checkSelfPermission(activity_caller,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                latitude = "0";
                longitude = "0";
            }
            else {
                LocationManager locationManager = (LocationManager) activity_caller.getSystemService(Context.LOCATION_SERVICE);
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if (location != null) {
                    latitude = String.valueOf(location.getLatitude());
                    longitude = String.valueOf(location.getLongitude());

                } else {
                    latitude = "0";
                    longitude = "0";
                }
            }

            //via telefono
            TelephonyManager manager = (TelephonyManager) activity_caller.getSystemService(Context.TELEPHONY_SERVICE);

            String operator = manager.getSimOperator();

            // Operator strings longer than 3 characters split after the third, so "12345" gives
            // mcc "123" and mnc "45"; null or 3 characters or fewer give empty codes.
            if (operator != null && operator.length() > 3)   {

                mcc = operator.substring(0,3);
                mnc = operator.substring(3);
                Log.d("position",mcc + " " + mnc);
            }
            else
            {
                mcc = "";
                mnc = "";

            }



        }

}
