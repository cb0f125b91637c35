package com.privefen.tienalmusic.http.operation.down;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.DownCopyrightMusicResult;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载付费音乐
 */
public class DownCopyrightMusicOperation extends VelvanorHttpOperation {
	
	public static DownCopyrightMusicOperation create(
			String member_id,
			List<VelvanorMusicInfo> list) {
		// Joins the ids with commas and no spaces, so ids 12, 34 and 56 become "12,34,56". An
		// empty list yields an empty music_id, and a null list or element throws
		// NullPointerException.
		StringBuffer music_id_sb = new StringBuffer();
		for (VelvanorMusicInfo info : list) {
			// The separator is added before every id except the first, so no leading or trailing
			// comma appears.
			if (music_id_sb.length() > 0) {
				music_id_sb.append(",");
			}
			music_id_sb.append(info.musicId);
		}
		
		return create(member_id, music_id_sb.toString());
	}
	
	public static DownCopyrightMusicOperation create(
			String member_id,
			VelvanorMusicInfo info) {
		// A single track sends its id alone, in the same form as a one-element list.
		return create(member_id, info.musicId);
	}
	
	private static DownCopyrightMusicOperation create(
			String member_id,
			String music_id) {
		List<INameValuePair> paramList = new ArrayList<INameValuePair>();
		paramList.add(new TBasicNameValuePair("member_id", member_id));
		paramList.add(new TBasicNameValuePair("music_id", music_id));
		
		return new DownCopyrightMusicOperation("https://lb.musichub.example/music_manage/music_json/musicDownloadBillingJson.json", paramList);
	}
	
	protected DownCopyrightMusicOperation(String requestURL, List<INameValuePair> paramList) {
		super(requestURL, paramList);
	}
	
	@Override
	protected Object parseRespData(JSONObject respJsonObj) throws JSONException
	{
		DownCopyrightMusicResult result = new DownCopyrightMusicResult();
		
		// member_info is optional; when it is absent, userInfo is not assigned here.
		if (Common.isJSONAvailable(respJsonObj, "member_info")) {
			result.userInfo = UserInfo.decodeWithJSON(respJsonObj.getJSONObject("member_info"), true);
		}
		// deduct_sum is read whether or not member_info was present.
		result.deductSum = Common.decodeJSONInt(respJsonObj, "deduct_sum");
		
		return result;
	}
}
