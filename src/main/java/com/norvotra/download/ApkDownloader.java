package com.norvotra.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvotra.sdk.PluginLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 支付核心插件下载：把 url 下载到 downDir/{@link PluginLoader#CORE_FILE_NAME}，完成后向 handler
 * 发送 what=1（成功）或 what=0（失败）。同一时间只下载一次，直到 finishDownload。
 */
public class ApkDownloader {

	private static final String TAG = "phonepay";

	/**
	 * Shared by every instance and guarded by the class lock. Set in start and cleared only by
	 * finishDownload.
	 */
	private static boolean downloading = false;

	private final String url;
	private final String downDir;
	private final Handler handler;

	public ApkDownloader(String url, String downDir, Handler handler) {
		this.url = url;
		this.downDir = downDir;
		this.handler = handler;
	}

	public void start() {
		// The check and the set happen under one lock, so two callers can never both start a
		// download thread.
		synchronized (ApkDownloader.class) {
			if (downloading) {
				Log.i(TAG, "already downloading");
				return;
			}
			downloading = true;
		}
		// Runs on the caller's thread, before the worker thread starts.
		PluginLoader.getInstance().setState(PluginLoader.STAT_DOWNLOADING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean suc = download();
				// On failure the flag is cleared here. On success it stays set until the caller
				// calls finishDownload after using the file.
				if (!suc) {
					finishDownload();
				}
				// Without a handler the result is not reported anywhere, but the flag is still
				// handled as above.
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = suc ? 1 : 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private boolean download() {
		InputStream in = null;
		FileOutputStream out = null;
		HttpURLConnection conn = null;
		try {
			File dir = new File(downDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 10,000 ms (10 seconds).
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 counts as a failure, and nothing is written to disk.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "download responseCode:" + conn.getResponseCode());
				return false;
			}
			in = conn.getInputStream();
			// The data goes to a .tmp file first, so a partial download never takes the final file
			// name.
			File tmp = new File(dir, PluginLoader.CORE_FILE_NAME + ".tmp");
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The stream is closed before the rename. It is then set to null so the finally block
			// does not close it a second time.
			out.close();
			out = null;
			File dest = new File(dir, PluginLoader.CORE_FILE_NAME);
			if (dest.exists()) {
				// Any existing file under the final name is removed before the temporary file is
				// renamed onto it.
				dest.delete();
			}
			// A failed rename returns false, which start reports as what=0.
			return tmp.renameTo(dest);
		} catch (Exception e) {
			Log.e(TAG, "download exception " + e.getMessage());
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				// ignore
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载结束（成功拷贝后或失败时），允许下一次下载。
	 */
	public static void finishDownload() {
		synchronized (ApkDownloader.class) {
			downloading = false;
		}
	}
}
