/*
 * Holds one shared record of the company status JSON, two values copied out of it, and a user
 * cookie. setCompany_status stores the whole object and copies its "video_interpreter_link" and
 * "id" entries into their own fields, so getInterpreter_link and getCompany_ID return those
 * copies. Their own setters can overwrite the copies without touching the stored JSON.
 */
package com.client.talnovex.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton class to maintain the status of the company.
 *
 */
public class CompanyStatusSingleton {

    /**
     * Created when the class loads, so getInstance needs no null check and later calls return this
     * same object.
     */
    private static final CompanyStatusSingleton ourInstance = new CompanyStatusSingleton();

    public static CompanyStatusSingleton getInstance() {
        return ourInstance;
    }

    private JSONObject company_status;
    private String interpreter_link;
    private String company_ID;
    private String user_cookie;

    public JSONObject getCompany_status() {
        return company_status;
    }

    /**
     * Expects a non-null object: a null argument is stored and then fails at has with a
     * NullPointerException, which the JSONException handler below does not catch.
     */
    public void setCompany_status(JSONObject company_status) {
        this.company_status = company_status;

        try {
            // When a key is missing from the new status, the previous link or ID stays in place
            // instead of being cleared.
            if (company_status.has("video_interpreter_link")) {
                interpreter_link = company_status.getString("video_interpreter_link");
                Log.d("COMPANY_TAG", "my link  " + interpreter_link);
            }

            if (company_status.has("id")) {
                company_ID = company_status.getString("id");
            }
        } catch (JSONException e) {
            // A failed read is only logged, and a field assigned earlier in the try keeps its new
            // value.
            Log.d("COMPANY_TAG", "the json company error "+ e.toString());
        }
    }

    public String getInterpreter_link() {
        return interpreter_link;
    }

    public void setInterpreter_link(String interpreter_link) {
        this.interpreter_link = interpreter_link;
    }

    public String getCompany_ID() {
        return company_ID;
    }

    public void setCompany_ID(String company_ID) {
        this.company_ID = company_ID;
    }

    public String getUser_cookie() {
        return user_cookie;
    }

    public void setUser_cookie(String user_cookie) {
        this.user_cookie = user_cookie;
    }

    private CompanyStatusSingleton() {
    }
}
