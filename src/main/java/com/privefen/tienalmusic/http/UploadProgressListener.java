/*
 * Callback interface that reports an integer progress value for a file being uploaded.
 */
package com.privefen.tienalmusic.http;

public interface UploadProgressListener {

	void onUploadProgress(FileInfo finfo, int per);
	
}
