/*
 * Fetches company information for a session cookie with a JSON POST to getCompanyInfo on the
 * profile server and passes it to an OnTaskCompletedTalnovex listener. doInBackground stores the
 * reply text in the answer field, and onPostExecute parses that field, not the return value, into
 * a JSONObject. Anything that does not parse, including the empty default, reaches the listener as
 * an empty object.
 */
package com.client.talnovex.connection;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.StartActivity;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyHttpRequest extends AsyncTask<Object, Void, String> {

    public String USER_LINK;
    private Context context;
    private OnTaskCompletedTalnovex listner;
    private String cookie;

    /**
     * Empty until doInBackground sets it; an untouched value makes onPostExecute deliver an empty
     * JSONObject.
     */
    private String answer = "";



    public CompanyHttpRequest(Context context, OnTaskCompletedTalnovex listner,String cookie) {
        this.context = context;
        this.listner = listner;
        this.cookie = cookie;

        // The base link is copied once here, so a later reassignment of USER_PROFILE_LINK does not
        // affect this task.
        USER_LINK = StartActivity.USER_PROFILE_LINK;



    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Object... params) {



        try
        {

            Log.d("COMPANY_TAG","Request Json and link " + USER_LINK );

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("cookie",cookie);

            OkHttpRequest helper = new OkHttpRequest();

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());




            try {
                // fai una richiesta e parsa i dati

               Response response = helper.executePOST(USER_LINK + "getCompanyInfo", body);
                Log.d("COMPANY_TAG","Response Json " + response.toString());

                if (response.code() == 200) {
                    Log.d("COMPANY_TAG","Code 200 OK " + response.toString());


                    answer = response.body().string();


                }else if(response.code() == 400) {
                    // Codes 400, 403, 500 and 503 are only logged and leave answer empty, so the
                    // listener receives an empty object.
                    Log.d("COMPANY_TAG","Error 400 Bad Request " + response.toString());


                } else if(response.code() == 403) {
                    Log.d("COMPANY_TAG","Error 403  Forbidden " + response.toString());


                }else if(response.code() == 500) {
                    Log.d("COMPANY_TAG","Error 500  Internal server error " + response.toString());


                }else if(response.code() == 503) {
                    Log.d("COMPANY_TAG","Error 503  Service Unavailable " + response.toString());


                }
                else
                {
                    Log.d("COMPANY_TAG","Error Unknown  " + response.toString());
                    // Any other code produces an object holding only error_status_code, e.g. 404
                    // gives {"error_status_code":404}.
                    JSONObject json_result = new JSONObject();
                    json_result.put("error_status_code",response.code());

                    answer = json_result.toString();
                }


                // The return value is not used by onPostExecute.
                return null;

            } catch (Exception e) {
                Log.d("COMPANY_TAG","exeption da whyy capire " + e.toString());
                e.printStackTrace();

            }

            return "Error";


        }
        catch (Exception e)
        {
            Log.d("COMPANY_TAG","exception: " + e.toString());
        }

        return null;
    }


    @Override
    protected void onPostExecute(String data) {



        Log.d("COMPANY_TAG","Result in JSON " + answer);


        try {
            // A body that is not a JSON object throws here and is replaced by an empty object for
            // the listener.
            listner.onTaskCompletedTalnovex(new JSONObject(answer));
        } catch (JSONException e) {
            Log.d("COMPANY_TAG","NOOoo not sent " + e.toString());
            listner.onTaskCompletedTalnovex(new JSONObject());

            e.printStackTrace();
        }





    }

    @Override
    protected void onCancelled() {

        Log.d("FragmentContacts","asynk task cancelled");

        super.onCancelled();
    }
}
