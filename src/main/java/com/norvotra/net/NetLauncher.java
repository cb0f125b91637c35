/*
 * Starts background network work on new threads: FileSizeTask for size probes and PostTask for
 * JSON POSTs. Results reach the caller only through the given Handler.
 */
package com.norvotra.net;

import android.os.Handler;

public class NetLauncher {

	// 常量

	static final String TAG = "com.norvotra.c.a";

	// Public类方法

	public static void fetchFileSize(String url, Handler handler) {
		new Thread(new FileSizeTask(url, handler)).start();
	}

	public static void postJson(String json, String url, Handler handler) {
		new PostTask(url,json, handler).start();
		
	}
	
}
