/*
 * Builds a multipart upload request that sends one or more local audio files, together with member
 * id, music name and singer name as form pairs, to the upload endpoint. Both factory methods
 * produce the same three name-value pairs and one FileInfo per path, then hand the lists to the
 * file-operation base class through the protected constructor. The response is not decoded:
 * parseRespData passes the whole JSON object back to the caller.
 */
package com.privefen.tienalmusic.http.operation.chant;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.http.FileInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpFileOperation;
import com.privefen.tienalmusic.http.UploadProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeMusicUploadOperation extends VelvanorHttpFileOperation {
	/**
	 * Single-file variant: the caller supplies the member id, and the one FileInfo carries the
	 * progress listener.
	 */
	public static NativeMusicUploadOperation create(String memberId, String music_name,
			String sing, String file_name, UploadProgressListener listener) {
		String req_url = "http://203.0.113.10/music_manage/file_json/uploadMusicJson.json";
		List<INameValuePair> data = new ArrayList<INameValuePair>();
		data.add(new TBasicNameValuePair("member_id", memberId));
		data.add(new TBasicNameValuePair("music_name", music_name));
		data.add(new TBasicNameValuePair("singer_name", sing));
        
        List<FileInfo> files = new ArrayList<FileInfo>();
        FileInfo info = new FileInfo();
        info.mediaType = MEDIA_TYPE_VIDEO;
        // The upload name is only the last path segment, so "/sdcard/rec/song.mp3" is sent as
        // "song.mp3" while filePath keeps the full path for reading the file.
        info.fileName = new File(file_name).getName();
        info.filePath = file_name;
        info.listener = listener;
        files.add(info);

		return new NativeMusicUploadOperation(req_url, data, files);
	}
	
	/**
	 * Multi-file variant that takes the member id from VelvanorApplication.USERID instead of a
	 * parameter; every file shares the one progress listener, and an empty list yields a request
	 * with no files.
	 */
	public static NativeMusicUploadOperation create(String music_name,
            String sing, List<String> file_names, UploadProgressListener listener) {
        String req_url = "http://203.0.113.10/music_manage/file_json/uploadMusicJson.json";
        List<INameValuePair> data = new ArrayList<INameValuePair>();
        data.add(new TBasicNameValuePair("member_id", VelvanorApplication.USERID));
        data.add(new TBasicNameValuePair("music_name", music_name));
        data.add(new TBasicNameValuePair("singer_name", sing));
        
        List<FileInfo> files = new ArrayList<FileInfo>();
        for(String file : file_names) {
            FileInfo info = new FileInfo();
            info.mediaType = MEDIA_TYPE_VIDEO;
            info.fileName = new File(file).getName();
            info.filePath = file;
            info.listener = listener;
            files.add(info);
        }
        
        return new NativeMusicUploadOperation(req_url, data, files);
    }
	
	protected NativeMusicUploadOperation(String reqURL, List<INameValuePair> data, List<FileInfo> fileInfo) {
		super(reqURL, data, fileInfo);
	}

	/**
	 * Returns the parsed JSON object as is, so callers must read any fields they need from it
	 * themselves.
	 */
	@Override
	protected Object parseRespData(JSONObject jsonObj) throws JSONException {
		return jsonObj;
	}
}
