/*
 * A Runnable that opens an HTTP connection to a URL (the default GET) and reports its
 * Content-Length to a Handler. NetLauncher.fetchFileSize runs it on a new thread. On HTTP 200 it
 * sends what 2 with the size as a Long. Any other status, or any exception, sends what 3.
 */
package com.norvotra.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.apache.http.HttpStatus;

import java.net.HttpURLConnection;
import java.net.URL;

final class FileSizeTask implements Runnable {

	// 构造函数

	FileSizeTask(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	// Public实例方法

	@Override
	public void run() {
		int nFileSize = -1;
		try {
			URL uUrl = new URL(url);
			Log.i(NetLauncher.TAG, "url:" + uUrl);
			HttpURLConnection conn = (HttpURLConnection) uUrl.openConnection();
			conn.setRequestProperty("User-Agent", "NetFox");
			int responseCode = conn.getResponseCode();

			Log.i(NetLauncher.TAG, "responseCode:" + responseCode);
			if (responseCode == HttpStatus.SC_OK) {
				// getContentLength returns -1 when the header is absent. So a 200 response can
				// still deliver -1 as the size.
				nFileSize = conn.getContentLength();
				Log.i(NetLauncher.TAG, "nFileLength:" + nFileSize);
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = Long.valueOf(nFileSize);
				handler.sendMessage(msg);
			} else {
				Log.e(NetLauncher.TAG, "responseCode error");
				Message msg = handler.obtainMessage();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Log.e(NetLauncher.TAG, "getFileSize Exception");
			e.printStackTrace();
			Log.e(NetLauncher.TAG, "responseCode error");
			// Exceptions such as a malformed URL or an IO failure send the same what 3 as a
			// non-200 status. Receivers cannot tell the two apart.
			Message msg = handler.obtainMessage();
			msg.what = 3;
			handler.sendMessage(msg);
		}

	}

	// Private实例变量

	private final String url;
	private final Handler handler;

}
