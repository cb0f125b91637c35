/*
 * Holds one image-with-text item: a local UUID id, a server id, size, path, text, timestamps, a
 * local editing state and an UploadState. decodeWithJSON fills only the server-side fields.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageTextData  implements Serializable{
	public int _id;
	/**
	 * Values for localState; decodeWithJSON does not set localState, so it stays 0, which equals
	 * LOCAL_STATE_NEW.
	 */
	public static final int LOCAL_STATE_NEW = 0;
	public static final int LOCAL_STATE_EDIT = 1;
	public static final int LOCAL_STATE_SAVE = 2;
	
	public String localId;
	public String remoteId;
	public int width;
	public int height;
	public String picPath;
	public String text;
	public long createTime;
	public int localState;
	public long uploadTime;
	public UploadState state;
	
	/**
	 * Each call returns a fresh random UUID string.
	 */
	public static String createId(){
		return UUID.randomUUID().toString();
	}

    public static ImageTextData decodeWithJSON(JSONObject object) throws JSONException {
		ImageTextData data = new ImageTextData();
		String sync_flg = Common.decodeJSONString(object, "sync_flg");
		// The third argument is true only when "sync_flg" is non-null and starts with "Y". "id" is
		// required, because getString throws when it is missing.
		data.picPath = Common.decodeImageUrlWithJSON(object, "url",sync_flg != null && sync_flg.startsWith("Y"));
		data.remoteId = object.getString("id");
		data.width = Common.decodeJSONInt(object, "width");
		data.height = Common.decodeJSONInt(object, "height");
		data.text = Common.decodeJSONString(object, "text");
		return data;
	}
}
