/*
 * Posts the session cookie as multipart form data to a list_service endpoint through OkHttpRequest
 * and delivers the reply as a JSONObject to a GetBusinessesOrigin listener. The constructor picks
 * the endpoint from StartActivity.DEBUG_TYPE_VALUE. doInBackground stores the body in the answer
 * field rather than returning it, and onPostExecute parses that field on the UI thread.
 */
package com.client.talnovex.connection;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.client.talnovex.StartActivity;

import okhttp3.MultipartBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBusinessesHttpRequest extends AsyncTask<Object, Void, String> {
	private String answer = "";
	private Context context;
	private GetBusinessesOrigin listner;
	private String cookie;
	public String USER_PROFILE_MODULE;
	
	public GetBusinessesHttpRequest(Context context, GetBusinessesOrigin listner, String cookie) {
		this.context = context;
		this.listner = listner;
		this.cookie = cookie; 
		// APP, TEST and DEBUG each select their own host, and any other value falls back to the
		// DEBUG host.
		if(StartActivity.DEBUG_TYPE_VALUE.equals("APP")){
			USER_PROFILE_MODULE = "https://app.backend.example:443/core/ws2/list_service";
	    } else if(StartActivity.DEBUG_TYPE_VALUE.equals("TEST")){
	    	USER_PROFILE_MODULE = "https://test.backend.example:443/core/ws2/list_service";
	    } else if(StartActivity.DEBUG_TYPE_VALUE.equals("DEBUG")){
	    	USER_PROFILE_MODULE = "https://dev.backend.example:443/core/ws2/list_service";
	    } else {
	    	//DEBUG
	    	USER_PROFILE_MODULE = "https://dev.backend.example:443/core/ws2/list_service";
	    }
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... arg) {

		try {
			OkHttpRequest httpService = new OkHttpRequest();
			MultipartBody.Builder builder = new MultipartBody.Builder();
			builder.setType(MultipartBody.FORM);
			builder.addFormDataPart("cookie", this.cookie);
			MultipartBody req_body = builder.build();
			try {
				Response res = httpService.executePOST(USER_PROFILE_MODULE, req_body);
				Log.d("CONTACTSA", "Response Json " + res.toString());
				// A non-200 status becomes a JSON object that holds only the code, so the listener
				// can tell it from a body. For example, a 404 gives {"error_status_code":404}.
				if (res.code() == 200) {
					answer = res.body().string();
				} else {
					JSONObject obj = new JSONObject();
					obj.put("error_status_code", res.code());
					answer = obj.toString();
				}
				return null;
			} catch (Exception e) {
				Log.d("CONTACTSA", "exeption da whyy capire " + e.toString());
				e.printStackTrace();
				return "Error";
			}

		} catch (Exception e) {
			Log.d("CONTACTSA", "exception: " + e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d("CONTACTSA", "Result in JSON " + answer);
		try {
			// If the request threw, answer is still "". If the body isn't JSON, parsing also
			// fails. In either case the listener receives an empty JSONObject instead of no
			// callback.
			listner.onResultFromServer(new JSONObject(answer));
		} catch (JSONException e) {
			Log.d("CONTACTSA", "NOOoo not sent " + e.toString());
			listner.onResultFromServer(new JSONObject());
			e.printStackTrace();
		}
	}

	@Override
	protected void onCancelled() {
		Log.d("FragmentContacts", "asynk task cancelled");
		super.onCancelled();
	}
}
