/*
 * Describes one upload part: local path, form file name, content type and optional progress
 * listener.
 */
package com.privefen.tienalmusic.http;

import com.squareup.okhttp.MediaType;

public class FileInfo{
	public String filePath;
	public String fileName;
	public MediaType mediaType;
	public UploadProgressListener listener;
}
