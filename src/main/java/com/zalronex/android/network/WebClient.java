/*
 * Sends HTTP GET and form-encoded POST requests through one DefaultHttpClient shared by all
 * instances and returns the response body as text. doPostRequest and doGetRequest build the
 * request and pass it to doRequest, while callRecuest builds a GET from a URL string and repeats
 * the same steps inline. doRequest and callRecuest both hold a static lock for the whole request,
 * so requests from any instance run one at a time on the shared client. A status other than 200
 * becomes an Exception; otherwise the body is read line by line into a string.
 */
package com.zalronex.android.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Client to call http
 */
public class WebClient {
	private static final String T = "WebClient";

	/**
	 * Static, so every WebClient instance uses the same client, which getHttpClient creates on
	 * first use.
	 */
	private static DefaultHttpClient httpClient;
	/**
	 * Static lock held for the whole of each request in doRequest and callRecuest, across all
	 * instances.
	 */
	private static Object mutex = new Object();

	public DefaultHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}
	
	/**
	 * Reads to the end of the stream and ends every line with "\n", so "a\r\nb" becomes "a\nb\n".
	 * Bytes are decoded with the platform default charset. The stream is closed here, and a read
	 * error is printed while the text read so far is returned.
	 */
	private String inputStreamToString(InputStream is)
	{
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		String line = "";
		StringBuilder total = new StringBuilder();
		try
		{
			while ((line = rd.readLine()) != null)
			{
				total.append(line + "\n");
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

		return total.toString();
	}

	public HttpPost preparePost(String httpMethod, String[] parameters)
	{
		HttpPost post = new HttpPost();
		
		return post;
	}
	protected HttpGet prepareGet(String httpMethod, String[] parameters)
	{
		HttpGet get = new HttpGet();
		
		return get;
	}
	
	public String doPostRequest(String httpMethod, String[] parameters) throws Exception {
		HttpPost postRequest = new HttpPost(httpMethod);
		List<NameValuePair> postParam = new ArrayList<NameValuePair>();
		// Parameters alternate between names and values, so {"a","1","b","2"} gives a=1 and b=2. A
		// null, empty or odd-length array adds no pair, and the request is sent with an empty form
		// body.
		if (parameters != null && parameters.length > 0 && parameters.length % 2 == 0)
		{
			for (int i = 0; i < parameters.length; i += 2)
			{
				postParam.add(new BasicNameValuePair(parameters[i], parameters[i + 1]));
			}
		}
		postRequest.setEntity(new UrlEncodedFormEntity(postParam));
		
		return doRequest(postRequest);
	}
	
	
	
	public String doGetRequest(String httpMethod, String[] parameters) throws Exception {
		HttpGet getRequest = new HttpGet(httpMethod);
		
		return doRequest(getRequest);
	}
	
	
	protected  String doRequest(HttpRequestBase request) throws Exception {
		synchronized (mutex)
		{
			Log.d(T, "call url method " + request.getURI());
			// The lock is still held, so no other request can use the shared client until this
			// body has been read.
			HttpResponse response = getHttpClient().execute(request);
			int status = response.getStatusLine().getStatusCode();
			// Any status other than 200 throws, including other 2xx codes. Its body is consumed
			// unread, which releases the shared client's connection.
			if (status != HttpStatus.SC_OK)
			{
				EntityUtils.consume(response.getEntity());
				throw new Exception("http status code " + status + " != " + HttpStatus.SC_OK);
			}
			InputStream is = response.getEntity().getContent();
			String strResponse = inputStreamToString(is);
			Log.d(T, "rsponse " + strResponse);
			is.close();

			return strResponse;
		}
	}
	

	/**
	 * Does the same work as doGetRequest with a URL string, under the same lock.
	 */
	public String callRecuest(String httpMethod) throws Exception {

		synchronized (mutex)
		{

			Log.d(T, "call url method " + httpMethod);
			DefaultHttpClient httpClient = getHttpClient();
			HttpGet get = new HttpGet(httpMethod);

			HttpResponse response = httpClient.execute(get);
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK)
			{
				EntityUtils.consume(response.getEntity());
				throw new Exception("http status code " + status
						+ " != " + HttpStatus.SC_OK);
			}
			InputStream is = response.getEntity().getContent();
			String strResponse = inputStreamToString(is);
			Log.d(T, "rsponse " + strResponse);
			is.close();

			return strResponse;
		}
	}

}
