/*
 * Sends the user's name and surname with the stored cookie to confirmAccount.json and, when the
 * server answers "0", writes them into the locally saved user data before telling
 * AccountConfirmData. doInBackground gathers the preferences and parameters,
 * registration_connection posts and reduces the reply to a result string, and onPostExecute maps
 * "0" to onPostSend(true) and "-1" to onPostSend(false).
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.client.talnovex.AccountConfirmData;
import com.client.talnovex.json.ConfirmAccountResult;
import com.client.talnovex.user_data.LoggedUserData;
import com.client.talnovex.user_data.LoggedUserDataShManager;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.Gson;
import com.zenlarix.restmobile.RestClient;

public class ConfirmUserData extends AsyncTask<Object, Void, String> {

    private static final String SUCCES_CODE = "0";
    private static final String ERROR_GENERIC = "-1";
    //per json
    private static final String NAME = "name";
    private static final String SURNAME = "surname";


    private AccountConfirmData account_activity;

    private String syncConnPref;

    private String name;
    private String surname;

    //puo essere null non se ne fa nulla
    private String cookie;



    @Override
    protected String doInBackground(Object... params) {

        //sdcedo l'atttività che mi ha chiamato
        account_activity = (AccountConfirmData) params[0];
        // Name and surname are kept in fields because onPostExecute saves them locally after a
        // successful reply.
        name = (String) params[1];
        surname = (String) params[2];


        SharedPreferencesManagerImpl mSharedPreferencesManager = new SharedPreferencesManagerImpl(account_activity.getApplicationContext());
        SharedPreferences  preferences = mSharedPreferencesManager.getEncryptedSharedPreferences();

        cookie = preferences.getString("COOKIE", null);
        syncConnPref = preferences.getString("pref_server_address", "");



        String risultato_json = registration_connection();


        return risultato_json;

    }





    @Override
    protected void onPostExecute(String result) {


        if (result.equalsIgnoreCase(SUCCES_CODE))
        {
            // Local data change only after the server confirmed: the stored record is loaded, its
            // name and surname replaced and saved back, before onPostSend(true).
            LoggedUserData account_data = LoggedUserDataShManager.loadLoggeUserDataFromSh(account_activity);
            account_data.setName(name);
            account_data.setSurname(surname);
            LoggedUserDataShManager.updateLoggedUserDataSh(account_data,account_activity);


            account_activity.onPostSend(true);
        }
        // Results other than "0" and "-1" produce no callback.
        if (result.equalsIgnoreCase(ERROR_GENERIC))
            account_activity.onPostSend(false);



    }



    private  String registration_connection(){

        Gson gson = new Gson();
        String risultato = null;




            RestClient client = new RestClient(syncConnPref + "confirmAccount.json", 15000);

            client.AddParam(NAME,name);
            client.AddParam(SURNAME,surname);
            client.AddParam("cookie",cookie);

            try {
                client.Execute(RestClient.RequestMethod.POST);
            } catch (Exception e) {
                client.getErrorMessage();
                e.printStackTrace();
            }

            String response_n = client.getResponse();

            if (response_n == null)
            {
                return ERROR_GENERIC;
            }


            ConfirmAccountResult status;
            // Any runtime exception from Gson, not only a parse error, becomes ERROR_GENERIC.
            try {
                status = gson.fromJson(response_n, ConfirmAccountResult.class);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return ERROR_GENERIC;
            }
            // A reply without a result is treated like an unreadable one.
            if (status == null || status.getResult() == null)
            {
                return ERROR_GENERIC;
            }
            risultato = status.getResult();
            return risultato;



    }


}
