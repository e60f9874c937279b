/*
 * Runs one JSON HTTP request off the UI thread and hands the result to a callback on it. Callers
 * set the session token, callback and context first, then call execute with the method name,
 * absolute URL and body string. doInBackground picks GET, POST or PUT and routes to one of two
 * doRequest overloads, which always return a SpaceshipResponse instead of throwing. onPostExecute
 * sends status 200 to callback and every other status to error, including the -1 used for
 * transport failures, and passes the stored context along unchanged.
 */
package com.ralbenex.network.helper;

import android.os.AsyncTask;
import android.util.Log;

import com.ralbenex.network.request.SpaceshipResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpAsync extends AsyncTask<String, Void, SpaceshipResponse> implements HttpCallbackListener
{
	
	public static final String METHOD_GET = "GET" ;
	public static final String METHOD_POST = "POST" ;
	public static final String METHOD_PUT = "PUT" ;
	
	/**
	 * Sent as the Session-Token header only when not blank. It is read on the background thread,
	 * so it must be set before execute.
	 */
	private String sessionToken;
	private ISpaceshipCallback callback;
	/**
	 * Caller-owned map handed back untouched to the callback so it can tell which request
	 * finished.
	 */
	private Map<String, Object> context;
	
	public HttpAsync() { }

	public void setSessionToken(String sessionToken) 
	{
		this.sessionToken =sessionToken;
	}
	

	@Override
	protected SpaceshipResponse doInBackground(String... httpData) 
	{
		
		// httpData holds method, URL and body in that order; for GET the third element is ignored
		// and may be null.
		SpaceshipResponse result ;
		
		if(METHOD_POST.equals(httpData[0]))
			result= post(httpData[1] , sessionToken , httpData[2]);
		else if( METHOD_GET.equals(httpData[0]))
			result= get(httpData[1] , sessionToken );
		else if( METHOD_PUT.equals(httpData[0]))
			result= put(httpData[1] , sessionToken , httpData[2]);
		else
			throw new IllegalArgumentException("The first parameter should be either GET, PUT or POST");
			
		return result;
		
	}
	
	@Override
	protected void onPostExecute(SpaceshipResponse result) 
	{
	    super.onPostExecute(result);
	    
	    // Without a callback the result is dropped.
	    if(callback != null)
	    {
	    	// Exceptions thrown by the callback's own code are logged here instead of reaching the
	    	// main thread.
	    	try
	    	{
	    		Log.i(getClass().getName(),"Calling callback with result" + result);
	    		
	    		// Only exactly 200 counts as success, so a 201 or 204 goes to error.
	    		if(result.getStatusCode() == HttpStatus.SC_OK )
	    		{	    			
	    			callback.callback(result , context);	    			
	    		}
	    		else
	    		{
	    			callback.error(result , context);
	    		}
	    		
	    	}
	    	catch(Exception e)
	    	{
	    		Log.e("HttpAsync", e.getMessage(), e);
	    	}
	    }
		
	}
	
	
	public SpaceshipResponse get(String url, String sessionToken) 
	{
		return doRequest(new HttpGet(url), sessionToken);
	}
	
	public SpaceshipResponse post(String url, String sessionToken, String jsonData)
	{
		return doRequest(new HttpPost(url), sessionToken, jsonData);
	}
	
	public SpaceshipResponse put(String url, String sessionToken, String jsonData)
	{
		return doRequest(new HttpPut(url), sessionToken, jsonData);
	}
	
	/**
	 * Overload for POST and PUT: the body string becomes a StringEntity, and the same JSON headers
	 * and optional token are set as for GET.
	 */
	private SpaceshipResponse doRequest(HttpEntityEnclosingRequestBase baseRequest, String sessionToken, String jsonData) 
	{
		// to convert the InputStream to String we use the
		// convertInputStreamToString(InputStream) method we created below.
		String result = ""; 
		int statusCode;
		try
		{
			// create HttpClient
			HttpClient httpclient = new DefaultHttpClient();

	        StringEntity se = new StringEntity(jsonData);
	        baseRequest.setEntity(se);

	        // set the headers
	        baseRequest.setHeader("Accept", "application/json");
	        baseRequest.setHeader("Content-type", "application/json");

	        // Set the token if it is there.
	        if(StringUtils.isNotBlank(sessionToken))
	        {
	        	baseRequest.setHeader("Session-Token", sessionToken);
	        }
	        
			// Non-2xx statuses do not throw here; they come back with their body so the callback
			// can read errorMsg.
			HttpResponse httpResponse = httpclient.execute(baseRequest);
			// receive response as inputStream
			statusCode = httpResponse.getStatusLine().getStatusCode();
			InputStream inputStream = httpResponse.getEntity().getContent();

			// convert inputstream to string
			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";
			
		}
		catch (Exception e) 
		{
			// Any failure, from connecting to reading the body, ends here. The status becomes -1
			// and the body is a fixed JSON object with an errorMsg field, which SpaceshipResponse
			// extracts so error handlers still have a message to show.
			Log.e("InputStream", e.getLocalizedMessage(), e);
			result = "{\"errorMsg\":\"Keep connected and stay calm \\n" + "\\t                                 -internet\"}";
			statusCode = -1;
		}
		
		return new SpaceshipResponse(statusCode, result);
	}



	/**
	 * GET overload, identical to the one above except that no entity is attached.
	 */
	private SpaceshipResponse doRequest(HttpRequestBase baseRequest, String sessionToken) 
	{
		// to convert the InputStream to String we use the
		// convertInputStreamToString(InputStream) method we created below.
		String result = ""; 
		int statusCode;
		try
		{
			// create HttpClient
			HttpClient httpclient = new DefaultHttpClient();

	        // set the headers
	        baseRequest.setHeader("Accept", "application/json");
	        baseRequest.setHeader("Content-type", "application/json");

	        // Set the token if it is there.
	        if(StringUtils.isNotBlank(sessionToken))
	        {
	        	baseRequest.setHeader("Session-Token", sessionToken);
	        }
	        
			HttpResponse httpResponse = httpclient.execute(baseRequest);
			// receive response as inputStream
			statusCode = httpResponse.getStatusLine().getStatusCode();
			InputStream inputStream = httpResponse.getEntity().getContent();

			// convert inputstream to string
			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";
			
		}
		catch (Exception e) 
		{
			Log.e("InputStream", e.getLocalizedMessage(), e);
			result = "{\"errorMsg\":\"Keep connected and stay calm \\n" + "\\t                                 -internet\"}";
			statusCode = -1;
		}
		
		return new SpaceshipResponse(statusCode, result);
	}
	
	/**
	 * Reads the whole body line by line, and readLine drops line terminators, so "a\nb" comes back
	 * as "ab". The stream is closed even if reading fails, and an IOException propagates to
	 * doRequest's catch.
	 */
	private String convertInputStreamToString(InputStream inputStream) throws IOException
	{
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";

		try {
			while ((line = bufferedReader.readLine()) != null)
				result += line;
		} finally {
			inputStream.close();
		}
		return result;
	}

	/**
	 * Must be called before execute, since onPostExecute reads it on the main thread.
	 */
	@Override
	public void setCallback(ISpaceshipCallback callback) throws Exception 
	{
		 this.callback = callback;
	}

	public void setContext(Map<String, Object> ctx) 
	{
		this.context = ctx;
	}
	
}
