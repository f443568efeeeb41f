/*
 * Sends one GET or POST request with collected parameters and headers through Apache HttpClient,
 * checks the server's certificate chain against TrustKit pins during the TLS handshake, and keeps
 * the status code, reason phrase and body on the instance. Callers construct it with a URL and
 * timeout, add params and headers, call Execute, then read getResponseCode, getErrorMessage and
 * getResponse. Execute encodes the params into one string, builds the request and passes it to
 * executeRequest, which makes a fresh client whose https scheme carries a PinningHostnameVerifier.
 * That verifier writes its outcome to the pinningOk field, and executeRequest rejects any response
 * for which it was not set true.
 */
package com.zenlarix.restmobile;

import android.util.Log;

import com.client.talnovex.util.AndroidID;
import com.datatheorem.android.trustkit.TrustKit;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RestClient {

	private static final String TAG_VERIFY = "PINNING";

	private static ArrayList<String> validsPin = new ArrayList<String>(Arrays.asList("pS07lXn2ITjHEdmHMzPtSZBwmrJAgPdjtLUPKZhGvPs="));

	/**
	 * Both lists grow across calls and are never cleared, so they are resent on every later
	 * Execute of the same instance, including another device_session_id header appended by each
	 * call.
	 */
	private ArrayList<NameValuePair> params;
	private ArrayList<NameValuePair> headers;

	private String url;
	private String entity;

	/**
	 * Set only once a response arrives, so after a failed Execute it keeps the earlier value, or 0
	 * on a new instance.
	 */
	private int responseCode;
	/**
	 * Also a progress marker: "1" on entering executeRequest, "2" once the client is configured,
	 * then the reason phrase; a pinning failure therefore leaves "2".
	 */
	private String message;

	/**
	 * Written by PinningHostnameVerifier inside the handshake and read by executeRequest after
	 * execute returns.
	 */
	private boolean pinningOk = false;

	public enum RequestMethod {
		GET, POST
	}
	/**
	 * Milliseconds, used for both the connect and the socket read timeout.
	 */
	private int timeout;
	private String response;

	public String getResponse() {
		return response;
	}

	public String getErrorMessage() {
		return message;
	}

	public int getResponseCode() {
		return responseCode;
	}


	public RestClient(String url,int timeout) {
		Log.d("REST_CLIENT", "url= " + url );
		this.timeout=timeout;
		this.url = url;
		params = new ArrayList<NameValuePair>();
		headers = new ArrayList<NameValuePair>();
	}

	/**
	 * Null values are dropped, which also keeps URLEncoder.encode in Execute from receiving null.
	 */
	public void AddParam(String name, String value)
	{


		// zh_HK values are sent as yu_CN
		if(value != null){
			String paramsValue = value;
			if ( value.startsWith("zh_HK") ) {
				paramsValue = "yu_CN";
			}

			params.add(new BasicNameValuePair(name, paramsValue));
		}
	}

	public void AddHeader(String name, String value)
	{
		headers.add(new BasicNameValuePair(name, value));
	}

	public void Execute(RequestMethod method) throws Exception
	{
		Log.d("REQUEST_PARAM", "Execute");
		AddHeader("device_session_id", AndroidID.getInstance().getAndroid_id());

		Log.d("REST_CLIENT", "url= " + this.url);
		// Joins name=value pairs with "&", URL-encoding only the values as UTF-8; e.g. a="x y" and
		// b="1" give "a=x+y&b=1".
		String combinedParams = "";  
		if(!params.isEmpty()){
			for (NameValuePair p : params)
			{
				String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(),"UTF-8");
				if (combinedParams.length() > 1)
				{
					combinedParams += "&" + paramString;
				}
				else
				{
					combinedParams += paramString;
				}
			}
		}

		switch (method) {
			// combinedParams is appended to url as is, with no separator inserted between them.
			case GET:
			{
				//add parameters
				HttpGet request = new HttpGet(url + combinedParams);
				for (NameValuePair h : headers)
				{
					request.addHeader(h.getName(), h.getValue());
					Log.d("COOKIE", h.getName());
				}
				// These fixed headers come after the caller's, so a caller header with the same
				// name is sent alongside them.
				request.addHeader("Accept", "application/json; charset=UTF-8");
				request.addHeader("Content-type", "application/x-www-form-urlencoded ; charset=UTF-8");
				executeRequest(request, this.url);
				break;
			}
			case POST:
			{

				HttpPost request = new HttpPost(this.url);
				for (NameValuePair h : headers)
				{
					request.addHeader(h.getName(), h.getValue());
					Log.d("COOKIE", h.getName());
				}
				request.addHeader("Accept", "application/json; ");
				request.addHeader("Content-type", "application/x-www-form-urlencoded ; charset=UTF-8");
				request.setEntity(new UrlEncodedFormEntity(params));

				// This replaces the form entity set just above, so the body is combinedParams as
				// ISO-8859-1 text.
				request.setEntity(new StringEntity(combinedParams,"ISO-8859-1"));
				executeRequest(request, this.url);

				break;
			}
		}
	}

	/**
	 * The url argument appears only in the cookie log; the request already carries its target.
	 */
	private void executeRequest(HttpUriRequest request, String url) throws ClientProtocolException, IOException, CertificateException
	{
		message = "1";


			// Setting up Timeout
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, timeout);
			HttpClient client = new DefaultHttpClient(httpParameters);

			// PINNING
			// A factory of its own for this client, so the verifier below is not installed on a
			// shared instance.
			Scheme httpsScheme = client.getConnectionManager().getSchemeRegistry().getScheme("https");
			SSLSocketFactory factory;
			try {
				factory = new SSLSocketFactory((KeyStore) null);
			} catch (GeneralSecurityException e) {
				// Wrapping lets the error leave through this method's declared exceptions.
				throw new IOException(e);
			}
			client.getConnectionManager().getSchemeRegistry().register(
					new Scheme("https", factory, httpsScheme.getDefaultPort()));


			X509HostnameVerifier hostnameVerifier = factory.getHostnameVerifier();
			// Wrapping the factory's own verifier keeps the standard host name check and adds pin
			// checking on top.
			factory.setHostnameVerifier(new PinningHostnameVerifier(hostnameVerifier));
			// Reset just before execute so a result from an earlier request cannot carry over.
			pinningOk = false;


			message = "2";


			HttpResponse httpResponse = client.execute(request);
			// A plain http URL never reaches the verifier, so it leaves this false and is rejected
			// here too.
			if ( pinningOk == false ) {
				throw new CertificateException();
			}


			// Only header names and one line per Set-Cookie header are logged, never their values.
			Header[] responseHeaders = httpResponse.getHeaders("Set-Cookie");
			Log.d("COOKIES", "==============");
			for (Header responseHeaderCookie : responseHeaders){
				Log.d("COOKIES", url + " send cookie");
			}
			Log.d("COOKIES", "==============");
			Header[] headers = httpResponse.getAllHeaders();
			for (int i = 0; i < headers.length; i++) {
				Log.d("COOKIES", "Key : " + headers[i].getName());
			}

			responseCode = httpResponse.getStatusLine().getStatusCode();
			message = httpResponse.getStatusLine().getReasonPhrase();

			HttpEntity entity = httpResponse.getEntity();

			// With no entity, response keeps whatever it held before.
			if (entity != null)
			{
				InputStream instream = entity.getContent();
				response = convertStreamToString_noback(instream);
				instream.close();
			}
	}


	/**
	 * Ends every line with "\n", including a last line that had none, closes the stream and prints
	 * the text; on a read error it returns what was read so far.
	 */
	private static String convertStreamToString(InputStream is)
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		System.out.println("sb+"+sb.toString());
		return sb.toString();
	}

	/**
	 * Concatenates lines with nothing between them, e.g. "{\n}" becomes "{}", decoding bytes with
	 * the platform default charset and closing the stream itself.
	 */
	private static String convertStreamToString_noback(InputStream is)
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				sb.append("" + line);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Being an inner class is what lets it write the enclosing RestClient's pinningOk.
	 */
	public class PinningHostnameVerifier implements X509HostnameVerifier{
		private final HostnameVerifier delegate;

		private PinningHostnameVerifier(HostnameVerifier delegate){
			this.delegate = delegate;
		}

		/**
		 * Falls back to the browser-compatible verifier when the delegate lacks the X509
		 * overloads, so the certificate and name-array variants always have a target.
		 */
		private X509HostnameVerifier hostnameDelegate() {
			return delegate instanceof X509HostnameVerifier
					? (X509HostnameVerifier) delegate
					: SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		}

		public void verify(String hostname, X509Certificate x509certificate)
				throws SSLException {
			hostnameDelegate().verify(hostname, x509certificate);
		}

		// HERE VERIFY
		public boolean verify(String hostname, SSLSession session) {
			// Pins are checked only after the delegate accepts the host name; TrustKit's trust
			// manager for that host then validates the converted peer chain with a placeholder
			// auth type, and any exception turns the result false.
			boolean verified = false;
			if(delegate.verify(hostname, session)){

				Log.d(TAG_VERIFY, "start verification on " + hostname);


				try{
					X509TrustManager x509tm = TrustKit.getInstance().getTrustManager(hostname);
					x509tm.getAcceptedIssuers();
					Log.d(TAG_VERIFY, "start verification ver");
					TrustKit.getInstance().getTrustManager(hostname).checkServerTrusted(setX509Certificates(session.getPeerCertificateChain()), "_");
					Log.d(TAG_VERIFY, "start verification ver OK");
					verified = true;

				} catch (Exception e){
					Log.d(TAG_VERIFY, "start verification ver EXECEPTION");
					e.printStackTrace();

				}
			}

			// Stored even when false, overwriting an earlier success.
			pinningOk = verified;
			return verified;
		}

		/**
		 * Reuses the session check above, so pinningOk is updated on this path as well.
		 */
		public void verify(String hostname, SSLSocket ssl)
				throws IOException {
			// abort the connection before the request is sent
			if (!verify(hostname, ssl.getSession())) {
				throw new SSLException("Pinning verification failed for " + hostname);
			}
		}

		public void verify(String host, String[] cns, String[] subjectAlts)
				throws SSLException {
			hostnameDelegate().verify(host, cns, subjectAlts);
		}
	};

	public void setEntity(String name)
	{
		this.entity = name;
	}

	/**
	 * Re-parses each certificate's encoded bytes because X509TrustManager.checkServerTrusted takes
	 * the java.security.cert type.
	 */
	private X509Certificate[] setX509Certificates(javax.security.cert.X509Certificate[] chain) throws CertificateException
	{
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		X509Certificate cert;

		List<X509Certificate> peerCertificatesList = new ArrayList<X509Certificate>();

		// Sized to the whole chain while i advances only on success, so a 3-certificate chain
		// whose middle entry fails becomes [first, third, null].
		X509Certificate[] toret = new X509Certificate[chain.length];

		int i =0;
		for (javax.security.cert.X509Certificate c : chain)

		{
			try
			{
				Log.d(TAG_VERIFY, "cert xxx");
				cert = (X509Certificate) cf.generateCertificate(

						new ByteArrayInputStream(c.getEncoded()));

				if ( cert != null ) {
					peerCertificatesList.add(cert);
					toret[i] = cert;
					i++;
				}
				else
				{
					Log.d(TAG_VERIFY, "but is null");
				}
			}
			catch (Exception e)

			{
				e.printStackTrace();

				e.printStackTrace(System.err);

			}
		}
		Log.d(TAG_VERIFY, "len: "+toret.length);
		return toret;
	}
}
