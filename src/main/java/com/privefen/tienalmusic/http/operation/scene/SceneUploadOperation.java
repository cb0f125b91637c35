/*
 * Saves a scene for a member and optionally uploads an image with it. The static factory gathers
 * the member id and the scene parameter string as form pairs, attaches a local image as a file
 * part when one is given, and passes both to the file-capable base operation. When the reply is
 * parsed, parseRespData pulls the nested scene object and decodes it into a SceneTrackList.
 */
package com.privefen.tienalmusic.http.operation.scene;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.privefen.tienalmusic.data.SceneTrackList;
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

public class SceneUploadOperation extends VelvanorHttpFileOperation {
	
	public static SceneUploadOperation create(String userID,String track_list_ids,String sign_url,UploadProgressListener listener){
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add( new TBasicNameValuePair("member_id", userID));
		params.add( new TBasicNameValuePair("scene_param", track_list_ids));
		List<FileInfo> fileList = null;
		// Only a non-empty value that is not a network URL is treated as a local path and
		// uploaded, so "/sdcard/sign.png" becomes a file part named "sign.png". An http(s) address
		// or an empty value leaves fileList null, and the request carries form fields only.
		if(!TextUtils.isEmpty(sign_url) && !URLUtil.isNetworkUrl(sign_url)){
			fileList = new ArrayList<FileInfo>();
			FileInfo fi = new FileInfo();
			fi.mediaType = MEDIA_TYPE_IMAGE;
			fi.fileName = new File(sign_url).getName();
			fi.filePath = sign_url;
			// The progress listener travels only inside this FileInfo, so it is not used when no
			// file is attached.
			fi.listener = listener;
			fileList.add(fi);
		}
		return new SceneUploadOperation("http://203.0.113.10/manage/scene_json/addOrUpdateSceneJson.json", params, fileList);
	}

	protected SceneUploadOperation(String url,
			List<INameValuePair> params, List<FileInfo> fileList) {
		super(url, params, fileList);
	}

	@Override
	protected Object parseRespData(JSONObject resp) throws JSONException {
		// getJSONObject throws JSONException when "scene_info" is absent, so such a reply fails
		// parsing instead of returning null.
		JSONObject sceneInfo = resp.getJSONObject("scene_info");
		return SceneTrackList.decodeWithJsonByUpload(sceneInfo);
	}

}
