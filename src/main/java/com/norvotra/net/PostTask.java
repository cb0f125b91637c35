/*
 * A thread that POSTs a JSON string to a URL with 10-second connect and socket timeouts. It always
 * reports the response body to the Handler as SdkManager.HTTP_TYPE. SdkManager's update check
 * reaches the server this way.
 */
package com.norvotra.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvotra.sdk.SdkManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

	final class PostTask extends Thread {

		PostTask(String url,String body, Handler handler) {
			this.url = url;
			this.body = body;
			this.handler = handler;
		}

		@Override
		public void run() {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			String strResponse = "";
			try {
				post.addHeader("Content-Type", "application/json");
				// getBytes with no argument encodes with the platform default charset.
				byte[] data = body.getBytes();
				ByteArrayEntity byteArray = new ByteArrayEntity(data);
				post.setEntity(byteArray);
				
				// These are the Apache HttpClient connection-timeout and socket-timeout parameter
				// keys, both in milliseconds.
				client.getParams().setParameter("http.connection.timeout",10000);
        		client.getParams().setParameter("http.socket.timeout", 10000);
				
				HttpResponse response = client.execute(post);
				HttpEntity entityRes = response.getEntity();
				byte[] bresonse = EntityUtils.toByteArray(entityRes);
				strResponse = new String(bresonse);
				
			} catch (Exception e) {
				// 请求失败时回传空字符串
			} finally {
				Log.i("phonepay", "update " + strResponse);
				// This runs in finally, so a failed request still sends a message, with obj left
				// as "". UpdateResponse.parseResponse turns "" into success=false, and
				// SdkMessageHandler then proceeds to initPaySdk.
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = SdkManager.HTTP_TYPE;
					msg.obj = strResponse;
					msg.sendToTarget();
				}
			}

		}

		// 实例变量
		final String url;
		final String body;
		final Handler handler;
	}
