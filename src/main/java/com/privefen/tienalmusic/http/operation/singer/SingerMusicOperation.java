/*
 * Lists one singer's tracks page by page. create builds the query from an optional singer id, the
 * URL-encoded name, a type and a page number, with page size fixed at 30. parseRespData reads the
 * paging totals from music_page and decodes singer_info once. It then stamps that singer's detail
 * image path on every decoded track, so all tracks in a page share the singer picture.
 */
package com.privefen.tienalmusic.http.operation.singer;

import android.text.TextUtils;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据歌手 查询 音乐列表 接口
 */
public class SingerMusicOperation extends VelvanorHttpOperation{

	public static SingerMusicOperation create(String singerId, String name, int type, int page) {
		List<INameValuePair> nameValuePairs = new ArrayList<INameValuePair>();
		// An empty or null singer id leaves out the singer_id parameter rather than sending an
		// empty value; name is sent in every case.
		if(!TextUtils.isEmpty(singerId))
			nameValuePairs.add(new TBasicNameValuePair("singer_id", singerId));
		nameValuePairs.add(new TBasicNameValuePair("name", Common.encodeUrl(name)));
		nameValuePairs.add(new TBasicNameValuePair("type", String.valueOf(type)));
		nameValuePairs.add(new TBasicNameValuePair("current_page", String.valueOf(page)));
		nameValuePairs.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
		String uri = "https://lb.musicapp.example/music_manage/music_json/musicBySingerIdJson.json";
		return new SingerMusicOperation(uri, nameValuePairs);
	}
	
	protected SingerMusicOperation(String uri,
			List<INameValuePair> nameValuePairs) {
		super(uri, nameValuePairs);
	}

	protected Object parseRespData(JSONObject jObj)
			throws JSONException {
		ArrayList<VelvanorMusicInfo> results = null;
		JSONObject pageObj = jObj.getJSONObject("music_page");
		mTotalRow = Common.decodeJSONInt(pageObj, "total_record");
		mTotalPage = Common.decodeJSONInt(pageObj, "total_page");
		
		JSONObject singerObj = jObj.getJSONObject("singer_info");
		// The singer is decoded before the loop because its image path is copied onto each track
		// below.
		VelvanorSingerInfo singerInfo = VelvanorSingerInfo.decodeLessWithJSON(singerObj, 0, false);
		
		JSONArray jArray = Common.decodeJSONArray(pageObj, "list");
		if (jArray != null) {
			results = new ArrayList<VelvanorMusicInfo>();
			for (int i = 0; i < jArray.length(); i++) {
				// Each list element must be a JSON object; anything else fails this cast.
				JSONObject jTempObj = (JSONObject) jArray.get(i);
				VelvanorMusicInfo musicInfo = VelvanorMusicInfo
						.decodeWithJSON(jTempObj);
				
				if (musicInfo != null) {
					musicInfo.setSingerPicUrl(singerInfo.getSingerDetailImagePath());
					results.add(musicInfo);
				}
			}
		}
		return results;
	}
}
