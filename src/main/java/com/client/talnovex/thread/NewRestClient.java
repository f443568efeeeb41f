/*
 * Wraps one reusable HTTP GET. buildRequest must run first to create the client and a request
 * tagged with a device_session_id header. Each execute then sends that request and stores the
 * status code, reason phrase and body for the getters. Stored values are replaced on each
 * successful call, so callers read them right after execute.
 */
package com.client.talnovex.thread;

import android.util.Log;

import com.client.talnovex.util.AndroidID;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NewRestClient {
    HttpClient httpclient;
    HttpGet request;
    HttpResponse Hresponse;

    private String message;
    private String strresponce;
    private int responseCode;

    /**
     * Returns false when the URL cannot be parsed as a URI; the new client is already assigned by
     * then, but request keeps its earlier value.
     */
    public boolean buildRequest(final String url) {
        try {
            httpclient = new DefaultHttpClient();
            request = new HttpGet(new URI(url));
            request.setHeader("device_session_id", AndroidID.getInstance().getAndroid_id());
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Requires a successful buildRequest. If the call throws IOException, the fields keep the
     * previous response's values.
     */
    public void execute() throws UnsupportedOperationException, IOException {
        HttpResponse response = httpclient.execute(request);

        Header[] headers = (response.getHeaders("Set-Cookie"));
        Log.d("COOKIES", "==============");
        for ( Header header : headers )
        {
            // Cookie values are session secrets and are not logged
            Log.d("COOKIES", "2131297396 send cookie");
        }
        Log.d("COOKIES", "==============");
        for (Header header : response.getAllHeaders()) {
            Log.d("COOKIES", "Key : " + header.getName());
        }

        // Stored before the body is read, so a failure while reading still leaves this response's
        // status available.
        responseCode = response.getStatusLine().getStatusCode();
        message = response.getStatusLine().getReasonPhrase();

        HttpEntity entity = response.getEntity();

        // With no entity the previous body stays in strresponce.
        if (entity != null) {
            InputStream instream = entity.getContent();
            strresponce = convertStreamToString_noback(instream);
            Log.d("COOKIES", " strresponce: " + strresponce);
            instream.close();
        }
    }

    public String getResponse() {
        return strresponce;
    }

    public String getErrorMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Lines are joined with nothing between them, so line breaks in the body are lost; decoding
     * uses the platform default charset, and the stream is closed in every case.
     */
    private static String convertStreamToString_noback(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 * NB: dont use stream after you close it!!
		 */
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
