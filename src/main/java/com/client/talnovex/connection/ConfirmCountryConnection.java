/*
 * Sends a chosen country with the stored session cookie to confirmCountry.json and tells
 * CountryListConfirm whether the server accepted it. doInBackground reads the server address and
 * cookie from encrypted preferences and runs confirm_country_connection, whose result string
 * onPostExecute compares with "0" and "-1".
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.client.talnovex.CountryListConfirm;
import com.client.talnovex.json.ConfirmCountryResult;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenlarix.restmobile.RestClient;

public class ConfirmCountryConnection extends AsyncTask<Object, Void, String> {

    private static final String SUCCES_CODE = "0";
    private static final String ERROR_GENERIC = "-1";
    //per json nome server country
    private static final String COUNTRY = "country";


    private CountryListConfirm activity;

    private String syncConnPref;
    private String country;

    //puo essere null non se ne fa nulla
    private String cookie;



    @Override
    protected String doInBackground(Object... params) {

        //sdcedo l'atttività che mi ha chiamato
        activity = (CountryListConfirm) params[0];
        // params[0] is the CountryListConfirm activity and params[1] the country value, sent
        // unchanged.
        country = (String) params[1];


        SharedPreferencesManagerImpl mSharedPreferencesManager = new SharedPreferencesManagerImpl(activity.getApplicationContext());
        SharedPreferences  preferences = mSharedPreferencesManager.getEncryptedSharedPreferences();

        syncConnPref = preferences.getString("pref_server_address", "");
        cookie = preferences.getString("COOKIE", null);




        String risultato_json = confirm_country_connection();


        return risultato_json;

    }





    @Override
    protected void onPostExecute(String result) {


        // Only "0" and "-1" trigger a callback; any other result string from the server leaves the
        // activity without one.
        if (result.equalsIgnoreCase(SUCCES_CODE))
            activity.onPostExecute(true,country);
        if (result.equalsIgnoreCase(ERROR_GENERIC))
            activity.onPostExecute(false,country);



    }



    private  String confirm_country_connection(){

        Gson gson = new Gson();
        String risultato = null;




            RestClient client = new RestClient(syncConnPref + "confirmCountry.json", 15000);

            client.AddParam(COUNTRY,country);
            client.AddParam("cookie",cookie);



            try {
                client.Execute(RestClient.RequestMethod.POST);
            } catch (Exception e) {
                client.getErrorMessage();
                e.printStackTrace();
            }

            // A failed Execute is only printed, so the null check and the parse below decide the
            // result.
            String response_n = client.getResponse();

            if (response_n == null)
            {
                return ERROR_GENERIC;
            }


            // The result string from the parsed reply is returned unchanged and matched in
            // onPostExecute; an unreadable reply or a missing result gives ERROR_GENERIC.
            ConfirmCountryResult status;
            try {
                status = gson.fromJson(response_n, ConfirmCountryResult.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return ERROR_GENERIC;
            }
            if (status == null || status.getResult() == null)
            {
                return ERROR_GENERIC;
            }
            risultato = status.getResult();
            return risultato;



    }


}
