/*
 * Sets a track list's cover image, either by sending a network URL or by uploading a local file
 * through the inherited file-upload operation. create chooses the path. A network URL goes out as
 * the img_url parameter with no file list. Any other string is treated as a local path: it is sent
 * with an empty img_url and attached as one image FileInfo that reports progress to the given
 * listener. parseRespData reads back the track list id, the image update time and the stored image
 * URL into a TrackListImageUploadResult.
 */
package com.privefen.tienalmusic.http.operation.tracklist;

import android.webkit.URLUtil;

import com.privefen.tienalmusic.http.FileInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpFileOperation;
import com.privefen.tienalmusic.http.UploadProgressListener;
import com.privefen.tienalmusic.http.result.TrackListImageUploadResult;
import com.privefen.tienalmusic.tools.Common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackListImgUploadOperation extends VelvanorHttpFileOperation{
	
	public static TrackListImgUploadOperation create(String userId, String tracklistId, 
			String imageUrl, UploadProgressListener listener){
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("author_id", userId)); 
		params.add(new TBasicNameValuePair("song_menu_id", tracklistId)); 
		
		// Stays null in the network-URL case, so the base operation gets no files to send.
		ArrayList<FileInfo> fileList = null;
		// URLUtil.isNetworkUrl accepts only http and https URLs, so any other string takes the
		// local-file branch.
		if (URLUtil.isNetworkUrl(imageUrl)){
			params.add(new TBasicNameValuePair("img_url", imageUrl)); 
		}else{
			// local file: send an empty url and upload the file itself
			params.add(new TBasicNameValuePair("img_url", "")); 
			fileList = new ArrayList<FileInfo>();
			FileInfo file = new FileInfo();
			file.mediaType = MEDIA_TYPE_IMAGE;
			// The uploaded file name is the last path segment; for example, /data/img/cover.jpg
			// gives cover.jpg.
			file.fileName = new File(imageUrl).getName();
			file.filePath = imageUrl;
			file.listener = listener;
			fileList.add(file);
		}
		
		// Sent over https, as the other operations in this package are.
		String url = "https://203.0.113.10/manage/music_json/uploadSongMenuImgJson.json";
		
		return new TrackListImgUploadOperation(url, params, fileList);
	}
	
	protected TrackListImgUploadOperation(String url, List<INameValuePair> params, List<FileInfo> fileList) {
		super(url, params, fileList);
	}
	
	@Override
	protected Object parseRespData(JSONObject json) throws JSONException{
		
		TrackListImageUploadResult result = new TrackListImageUploadResult();
	
		// getString throws when song_menu_id is missing, which fails the parse; the other two
		// fields are read through the Common helpers.
		result.remoteId = json.getString("song_menu_id");
		result.updateTime = Common.decodeJSONLong(json, "img_update_date");
		result.imageUrl = Common.decodeImageUrlWithJSON(json, "img_url", false);
				
		return result;
	}
}
