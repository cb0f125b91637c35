package com.privefen.tienalmusic.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetching images from the network and saving them to files.
 */
public class ImageUtil {

	/**
	 * Opens a GET request to the image address and returns its body; the caller closes it.
	 */
	public static InputStream getRequest(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("GET");
		// Connecting may take up to 10 seconds and each read up to 20 seconds before
		// SocketTimeoutException.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(20 * 1000);
		conn.setDoInput(true);
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			// On a status other than 200 the connection is closed here, so the caller gets an
			// exception and no stream.
			conn.disconnect();
			throw new IOException("image request failed: " + code);
		}
		return conn.getInputStream();
	}

	/**
	 * Writes the bitmap to the file as JPEG, making its folder when needed; returns the size of
	 * the file written, 0 or less when nothing was written.
	 */
	public static long saveBitmapToFile(String path, Bitmap bitmap) {
		if (path == null || bitmap == null || bitmap.isRecycled()) {
			return 0;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		// The result of mkdirs is not checked. If the folder is still missing, FileOutputStream
		// throws and -1 is returned.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// JPEG at quality 90. The file has already been created or truncated, so a false
			// result leaves it in place.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
				return 0;
			}
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// -1 marks an I/O error; 0 marks bad input or a refused compress.
			return -1;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The length is read after the stream is closed, so it counts everything written.
		return file.length();
	}
}
