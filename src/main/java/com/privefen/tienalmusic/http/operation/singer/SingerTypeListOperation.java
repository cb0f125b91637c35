/*
 * Lists singers of a style page by page from one endpoint, with two ways of building the query.
 * The first overload sends only style and paging. The second can add an initial letter and always
 * adds a sort value. Both fix the page size at 30. parseRespData reads the totals from singer_page
 * and decodes each list entry into a VelvanorSingerInfo.
 */
package com.privefen.tienalmusic.http.operation.singer;

import android.text.TextUtils;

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
 * 根据歌手 分类 查询 歌手 列表 接口
 */
public class SingerTypeListOperation extends VelvanorHttpOperation{

	//按风格
	public static SingerTypeListOperation create(String style, int page) {
		// This path sends no initial and no sort parameter.
		List<INameValuePair> nameValuePairs = new ArrayList<INameValuePair>();
		nameValuePairs.add(new TBasicNameValuePair("style", style));
		nameValuePairs.add(new TBasicNameValuePair("current_page", String.valueOf(page)));
		nameValuePairs.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
		String uri = "https://lb.musicapp.example/music_manage/singer_json/singerForStyleJson.json";
		return new SingerTypeListOperation(uri, nameValuePairs);
	}
	
	//按风格和首字母
	public static SingerTypeListOperation create(String style, String initial, int order, int page) {
		List<INameValuePair> nameValuePairs = new ArrayList<INameValuePair>();
		nameValuePairs.add(new TBasicNameValuePair("style", style));
		// An empty or null initial leaves out the parameter, so a caller can browse the whole
		// style with a chosen sort order. sort carries the int order as text; for example, 2
		// becomes "2".
		if(!TextUtils.isEmpty(initial))
			nameValuePairs.add(new TBasicNameValuePair("initial", initial));
		nameValuePairs.add(new TBasicNameValuePair("sort", String.valueOf(order)));
		nameValuePairs.add(new TBasicNameValuePair("current_page", String.valueOf(page)));
		nameValuePairs.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
		String uri = "https://lb.musicapp.example/music_manage/singer_json/singerForStyleJson.json";
		return new SingerTypeListOperation(uri, nameValuePairs);
	}
	
	protected SingerTypeListOperation(String uri,
			List<INameValuePair> nameValuePairs) {
		super(uri, nameValuePairs);
	}

	protected Object parseRespData(JSONObject jObj)
			throws JSONException {
		ArrayList<VelvanorSingerInfo> results = null;
		jObj = jObj.getJSONObject("singer_page");
		mTotalRow = Common.decodeJSONInt(jObj, "total_record");
		mTotalPage = Common.decodeJSONInt(jObj, "total_page");
		JSONArray jArray = Common.decodeJSONArray(jObj, "list");
		if (jArray != null) {
			results = new ArrayList<VelvanorSingerInfo>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jTempObj = (JSONObject) jArray.get(i);
				// Each singer is decoded with the same arguments, 0 and false, that
				// SingerMusicOperation uses for its singer_info; null results are skipped.
				VelvanorSingerInfo singerInfo = VelvanorSingerInfo
						.decodeLessWithJSON(jTempObj, 0, false);
				if (singerInfo != null) {
					results.add(singerInfo);
				}
			}
		}
		return results;
	}
}
