/*
 * Changes the user's password with an authenticated JSON POST to the profile server and hands the
 * outcome to ChangePasswordActivity. doInBackground takes the activity and both passwords, and
 * getData builds the request from the stored JWT, retrying once through RefreshJwt after a 401.
 * The outcome travels in the api_result field, not in the returned string, and onPostExecute
 * passes it to OnSendResult: 0 for success, -1 for 403, and -2 for every other failure, a missing
 * token included.
 */
package com.client.talnovex.connection;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.auth0.android.jwt.JWT;
import com.client.talnovex.StartActivity;
import com.client.talnovex.json.ApiIntAndStringResult;
import com.client.talnovex.restyle.ChangePasswordActivity;
import com.client.talnovex.util.SharedPreferencesManagerImpl;
import com.google.gson.JsonObject;

import java.security.MessageDigest;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ChangePasswordConnection extends AsyncTask<Object,Void,String> {
    //parametri da cambiare
    public static final String OLD_PASSWORD = "old_password";
    public static final String NEW_PASSWORD = "new_password";

    private ChangePasswordActivity activity;




    /**
     * Set by getData on each normal return and read only by onPostExecute.
     */
    private ApiIntAndStringResult api_result;

    private String old_password;
    private String new_password;

    private String syncConnPref;
    private SharedPreferences sharedPref_server;
    SharedPreferences preferences;
    private String jwt;




    @Override
    protected String doInBackground(Object... params) {

        //sdcedo l'atttività che mi ha chiamato
        activity = (ChangePasswordActivity) params[0];
        // params[0] is the activity, params[1] the old password and params[2] the new one, both as
        // plain text.
        old_password = (String) params[1];
        new_password = (String) params[2];
        SharedPreferencesManagerImpl mSharedPreferencesManager = new SharedPreferencesManagerImpl(activity.getApplicationContext());
        preferences = mSharedPreferencesManager.getEncryptedSharedPreferences();




        // true allows one token refresh and retry after a 401; the returned string is always
        // empty.
        String risultato_json = getData(true);


        return risultato_json;

    }





    @Override
    protected void onPostExecute(String result) {
        activity.OnSendResult(api_result);

    }



    private String getData(boolean try_update_jwt){

        final String RESULT_STRING = "";

        // crete request


        RequestBody body;

        JsonObject jsonObject = new JsonObject();
        jwt = preferences.getString("JWT", null);
        // Nothing stores a JWT at login: the first change of password asks for one.
        if (jwt == null && new RefreshJwt().refreshJwt(activity, preferences))
            jwt = preferences.getString("JWT", null);
        if (jwt == null) {
            api_result = new ApiIntAndStringResult(-2,"");
            return RESULT_STRING;
        }

        // The old password is always sent as a SHA-256 hex digest; only the new one depends on
        // pass_mode.
        String hashed_old_pass = to_sha256(old_password);
        String hashed_new_pass = to_sha256(new_password);

        String final_new_pass = "";

        JWT parsed_JWT = new JWT(jwt);
        // pass_mode comes from the token's claims; any value other than 1 sends the digest of the
        // new password.
        int type = parsed_JWT.getClaim("pass_mode").asInt();

        if (type == 1)
            // con pass_mode 1 la nuova password si invia senza hash
            final_new_pass = new_password;
        else
            final_new_pass = hashed_new_pass;


        jsonObject.addProperty(OLD_PASSWORD,hashed_old_pass);
        jsonObject.addProperty(NEW_PASSWORD,final_new_pass);

        body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());


        String USER_LINK = StartActivity.USER_PROFILE_LINK;

        OkHttpRequest helper = new OkHttpRequest();

        Response response = helper.executePOSTWithJwt(USER_LINK+"pedius/v1/changePassword",body,jwt);


        int response_code = response.code();

        if (response_code == 400)
        {
            // parametri errati
            api_result = new ApiIntAndStringResult(-2,"");
        }
        else if (response_code == 403)
        {
            api_result = new ApiIntAndStringResult(-1,"");
        }
        else if (response_code == 401)
        {
            //prova ad aggiornare il JWT
            if (try_update_jwt)
            {
                // The retry calls getData(false), so a second 401 ends with -2 instead of
                // refreshing again.
                RefreshJwt obj1 = new RefreshJwt();
                boolean new_jwt_obtained = obj1.refreshJwt(activity,preferences);
                if (new_jwt_obtained)
                    return getData(false);
                else
                    api_result = new ApiIntAndStringResult(-2,"");

            }
            else
                api_result = new ApiIntAndStringResult(-2,"");
        }

        else if (response_code == 200)
        {
            api_result = new ApiIntAndStringResult(0,"");
        }
        else
        {
            api_result = new ApiIntAndStringResult(-2,"");
        }






        return RESULT_STRING;

    }

    /**
     * Returns the SHA-256 of the UTF-8 bytes as 64 lowercase hex characters; any digest or
     * encoding failure is rethrown unchecked.
     */
    private String to_sha256(String val){
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(val.getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xff drops sign extension, so byte -1 gives "ff" rather than
                // "ffffffff"; a one-digit result such as "a" for 0x0a is padded to "0a" below.
                String hex = Integer.toHexString(0xff & digest[i]);
                if (hex.length() == 1) {
                    result.append('0');
                }
                result.append(hex);
            }
            return result.toString();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
