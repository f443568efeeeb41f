/*
 * Sends HTTP requests through OkHttp, using TrustKit's TLS configuration for each request's host.
 * Every method derives a per-request client from one lazily created base client by plugging in
 * TrustKit's socket factory and trust manager for the URL's hostname, then builds a Request on
 * that client. GET, POST and callPOST enqueue the call and return the Call so the caller can
 * cancel it, with results delivered to the Callback. executePOST and executePOSTWithJwt block and
 * return the Response directly.
 */
package com.client.talnovex.connection

import com.datatheorem.android.trustkit.TrustKit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL

class OkHttpRequest {
    /**
     * Built on first use. Clients derived from it through newBuilder share its connection pool and
     * dispatcher.
     */
    private val okHttpClient: OkHttpClient by lazy { OkHttpClient() }

    @Throws(MalformedURLException::class)
    fun GET(url: String, callback: Callback): Call {
        val request = Request.Builder()
            .url(url)
            .build()
        // Only the host part is taken, without scheme, port or path, and TrustKit looks up its
        // configuration under that name.
        val www = URL(url).host
        val validatingClient: OkHttpClient =
            okHttpClient.newBuilder().sslSocketFactory(TrustKit.getInstance().getSSLSocketFactory(www),
                TrustKit.getInstance().getTrustManager(www)).build()
        val call = validatingClient.newCall(request)
        // The request runs off the calling thread, and the Callback fires on an OkHttp worker
        // thread rather than the Android main thread.
        call.enqueue(callback)
        return call
    }

    @Throws(MalformedURLException::class)
    fun POST(url: String, parameters: HashMap<String, String>, callback: Callback): Call {
        val www = URL(url).host
        val validatingClient: OkHttpClient =
            okHttpClient.newBuilder().sslSocketFactory(TrustKit.getInstance().getSSLSocketFactory(www),
                TrustKit.getInstance().getTrustManager(www)).build()
        val formBuilder = FormBody.Builder()
        // Each map entry becomes one URL-encoded form field, and an empty map posts an empty form
        // body.
        for ((key, value) in parameters) {
            formBuilder.add(key, value)
        }
        val body = formBuilder.build()
        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()
        val call = validatingClient.newCall(request)
        call.enqueue(callback)
        return call
    }

    @Throws(IOException::class)
    fun executePOST(url: String, body: RequestBody): Response {
        val hostname = URL(url).host
        val client: OkHttpClient = okHttpClient.newBuilder()
            .sslSocketFactory(TrustKit.getInstance().getSSLSocketFactory(hostname),
                TrustKit.getInstance().getTrustManager(hostname)).build()
        val request = Request.Builder()
            .url(url)
            .post(body)
            .addHeader("content-type", "application/json")
            .build()
        // execute blocks until the response arrives, so this must run off the main thread, and the
        // caller owns the Response and must close it.
        val response = client.newCall(request).execute()
        return response
    }

    fun executePOSTWithJwt(url: String, body: RequestBody, jwt: String): Response {
        val hostname = URL(url).host
        val client: OkHttpClient = okHttpClient.newBuilder()
            .sslSocketFactory(TrustKit.getInstance().getSSLSocketFactory(hostname),
                TrustKit.getInstance().getTrustManager(hostname)).build()
        val request = Request.Builder()
            .url(url)
            .post(body)
            .addHeader("content-type", "application/json")
            .addHeader("Authorization", "Bearer $jwt")
            .build()
        val response = client.newCall(request).execute()
        return response
    }

    fun callPOST(url: String, body: RequestBody, callback: Callback): Call {
        val hostname = URL(url).host
        val client: OkHttpClient = okHttpClient.newBuilder()
            .sslSocketFactory(TrustKit.getInstance().getSSLSocketFactory(hostname),
                TrustKit.getInstance().getTrustManager(hostname)).build()
        val request = Request.Builder()
            .url(url)
            .post(body)
            .addHeader("content-type", "application/json")
            .build()
        val call = client.newCall(request)
        call.enqueue(callback)
        return call
    }

    companion object {
        val media_type = MediaType.parse("application/json; charset=utf-8")
    }
}
