/*
 * Uploads a member's profile picture as a file part alongside the member id and decodes the
 * updated member from the reply. create wraps the single image path in a FileInfo that carries the
 * media type, file name, path and the caller's progress listener.
 */
package com.privefen.tienalmusic.http.operation.user;

import com.privefen.tienalmusic.data.UserInfo;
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

public class UserHeaderImgOperation extends VelvanorHttpFileOperation {

	protected UserHeaderImgOperation(String url, List<INameValuePair> params,
			List<FileInfo> fileInfos) {
		super(url, params, fileInfos);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		// A reply without member_info, or with it set to null, gives null instead of a UserInfo.
		if(!jsonObject.isNull("member_info")) {
			JSONObject jsonInfo = jsonObject.getJSONObject("member_info");
			return UserInfo.decodeWithJSON(jsonInfo, true);
		}
		return null;
	}
	
	public static UserHeaderImgOperation create(String memberId, String filePath, UploadProgressListener listener) {
		String url = "http://203.0.113.10/music_manage/member_json/updateMemberPhotoJson.json";
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("member_id", memberId));
		List<FileInfo> fileInfos = new ArrayList<FileInfo>();
		FileInfo info = new FileInfo();
		info.mediaType = VelvanorHttpFileOperation.MEDIA_TYPE_IMAGE;
		// The file name sent is the last path segment, e.g. /sdcard/a/head.jpg gives head.jpg. The
		// file itself is not opened or checked here.
		info.fileName = new File(filePath).getName();
		info.filePath = filePath;
		info.listener = listener;
		fileInfos.add(info);
		
		return new UserHeaderImgOperation(url, params, fileInfos);
	}
}
