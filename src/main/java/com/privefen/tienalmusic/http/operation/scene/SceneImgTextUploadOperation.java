/*
 * Uploads one image with its caption for a member and decodes the returned image-text record.
 * create wraps the image path in a single FileInfo with the progress listener, and parseRespData
 * reads img_text_info into an ImageTextData.
 */
package com.privefen.tienalmusic.http.operation.scene;

import com.privefen.tienalmusic.data.ImageTextData;
import com.privefen.tienalmusic.http.FileInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpFileOperation;
import com.privefen.tienalmusic.http.UploadProgressListener;
import com.privefen.tienalmusic.tools.Common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneImgTextUploadOperation extends VelvanorHttpFileOperation {

	/**
	 * 创建一个上传图片的操作对象
	 */
	public static SceneImgTextUploadOperation create(String author_id, String img, String img_text, UploadProgressListener listener){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		// The author_id argument is sent under the member_id key.
		param.add(new TBasicNameValuePair("member_id", author_id));
		// The caption passes through Common.encodeUtf8 before it is added, while the member id is
		// sent unchanged.
		param.add(new TBasicNameValuePair("img_text", Common.encodeUtf8(img_text)));
		// 添加文件
		List<FileInfo> fileList = new ArrayList<FileInfo>();
		FileInfo fileInfo = new FileInfo();
		fileInfo.mediaType = MEDIA_TYPE_IMAGE;
		// Only the last path segment becomes the file name, so img "/sdcard/pics/a.jpg" gives
		// fileName "a.jpg" while filePath keeps the full string.
		fileInfo.fileName = new File(img).getName();
		fileInfo.filePath = img;
		fileInfo.listener = listener;
		fileList.add(fileInfo);
		
		return new SceneImgTextUploadOperation("http://203.0.113.10/app_manage/file_json/uploadPictureJson.json", param, fileList);
	}
	
	protected SceneImgTextUploadOperation(String url, List<INameValuePair> args, List<FileInfo> fileList) {
		super(url, args, fileList);
	}

	@Override
	protected Object parseRespData(JSONObject respObj) throws JSONException {
		JSONObject imgTextObj = respObj.getJSONObject("img_text_info");
		return ImageTextData.decodeWithJSON(imgTextObj);
	}

}
