/*
 * Logs in with a WeiXin identity by sending the WeiXin id, sex, display name, avatar URL and union
 * id plus the app version code, and decodes the member from member_info in the reply.
 */
package com.privefen.tienalmusic.http.operation.user;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinLoginOperation extends VelvanorHttpOperation {

	protected WeiXinLoginOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject jsonObject) throws JSONException {
		// A reply without member_info, or with it set to null, gives null rather than a UserInfo.
		if(!jsonObject.isNull("member_info")) {
			JSONObject jsonInfo = jsonObject.getJSONObject("member_info");
			return UserInfo.decodeWithJSON(jsonInfo, true);
		}
		return null;
	}
	
	public static WeiXinLoginOperation create(String weixinId, 
			String weixinSex, String weixinName, String imgUrl, String unionId) {
		String url = "https://api.musicapp.example/music_manage/member_json/memberWeixinLoginJson.json";
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		// None of the WeiXin values is encoded or checked for emptiness here; by contrast, the
		// nickname in UserModifyOperation passes through Common.encodeUtf8.
		params.add(new TBasicNameValuePair("weixin_id", weixinId));
		params.add(new TBasicNameValuePair("weixin_sex", weixinSex));
		params.add(new TBasicNameValuePair("weixin_name", weixinName));
		params.add(new TBasicNameValuePair("weixin_img_url", imgUrl));
		params.add(new TBasicNameValuePair("unionid", unionId));
		// The version code is read from the application object when create runs, as in the other
		// login and registration requests.
		params.add(new TBasicNameValuePair("version", VelvanorApplication.getApplication().getVersionCode()));
		return new WeiXinLoginOperation(url, params);
	}

}
