/*
 * Sends a string as a JSON POST body with Apache HttpClient and returns the response text, or
 * null. A fresh client is built for each call, with 10-second connect and read timeouts. Only a
 * 200 status yields the body; any other status, or any exception, gives null.
 */
package com.privefen.tienalmusic.tools;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpSend {
	
	
	public static String post(String url,String reqStr)
	{
	    Log.i(Constant.TAG,"url = "+url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		String result = null;
	    HttpResponse httpResponse;
		try
		{
			httpPost.addHeader("Content-Type", "application/json");
			byte[] data;
			// getBytes and new String both use the platform default charset, so the body and reply
			// are encoded with whatever the device uses.
			data = reqStr.getBytes();
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(data);
			httpPost.setEntity(byteArrayEntity);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 10000);
			httpResponse = httpClient.execute(httpPost);
	        if (httpResponse != null 
	        		&& httpResponse.getStatusLine() != null
	        		&& httpResponse.getStatusLine().getStatusCode() == 200) 
	        {
	        	byte[] rsp = EntityUtils.toByteArray(httpResponse.getEntity());
				result = new String(rsp);
				Log.i(Constant.TAG,"post result = "+result);

	        }
		}
	    catch (Exception e)
	    {
	    	e.printStackTrace();
			result = null;
			Log.i(Constant.TAG,"post exception = "+e.getMessage());
	    }
		
		return result;
	}
	
	/**
	 * TAG is a mutable static used as the log tag by post.
	 */
	public static class Constant {

		public static String TAG = "";
		
		
	}
	
}
