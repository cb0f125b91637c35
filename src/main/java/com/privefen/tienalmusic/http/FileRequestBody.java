/*
 * Streams a local file as an OkHttp request body in reads of up to 2048 bytes. After each chunk it
 * reports the percentage sent to the file's listener.
 */
package com.privefen.tienalmusic.http;

import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileRequestBody extends RequestBody{
	private FileInfo mFileInfo = null;
	private File mFile = null;
	public FileRequestBody(FileInfo fileInfo){
		mFileInfo = fileInfo;
		mFile = new File(fileInfo.filePath);
	}
	
	@Override
	public MediaType contentType() {
		return mFileInfo.mediaType;
	}

	@Override
	public long contentLength() {
		return mFile.length();
	}

	@Override
	public void writeTo(BufferedSink bufferedSink) throws IOException {
		Source source = null;
		try {
			source = Okio.source(mFile);
			Buffer buf = new Buffer();
			long readLength = 0l;
			long sendLength = 0l;
			while((readLength = source.read(buf, 2048)) != -1){
				bufferedSink.write(buf,readLength);
				sendLength += readLength;
				if(mFileInfo.listener != null){
					// Integer percent of bytes sent. For example, 4096 of 10000 bytes gives 409600
					// / 10000 = 40.
					long progress = sendLength * 100 / contentLength();
					mFileInfo.listener.onUploadProgress(mFileInfo, (int) progress);
					Log.d("FileRequestBody","source size: " + contentLength() + " sendLength bytes: "
							+ sendLength + " progress:" + progress+"%");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (source != null) {
				try {
					source.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
