/*
 * Fetches the recommendation list, which takes no query parameters, and builds a
 * MusicRecommendResult. The result holds each decoded recommendation alongside its track, plus the
 * list's intro, images, date and share link. An empty list makes parseRespData return null before
 * the info object is read.
 */
package com.privefen.tienalmusic.http.operation.music;

import com.privefen.tienalmusic.data.MusicRecommend;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.MusicRecommendResult;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicRecommendListOperation extends VelvanorHttpOperation {
	
	public static MusicRecommendListOperation create() {
		String url = "https://api.musicapp.example/music_manage/statistics_json/recommendJson.json";
		List< INameValuePair > params = null;
		return new MusicRecommendListOperation(url, params);
	}
	
	protected MusicRecommendListOperation(String httpUrl,
			List<INameValuePair> params) {
		super(httpUrl, params);
	}
	
	@Override
	protected Object parseRespData(final JSONObject json) throws JSONException{
		MusicRecommendResult result = null;
		// The field is read as a string and parsed again as an array. Text that is not a JSON
		// array makes the JSONArray constructor throw JSONException.
		String recommendList = json.getString("music_recommend_list");
		JSONArray jsonArray = new JSONArray(recommendList);
		if (jsonArray.length() > 0) {
			result = new MusicRecommendResult();
			result.musicInfoList = new ArrayList<VelvanorMusicInfo>();
			result.recommendList = new ArrayList<MusicRecommend>();
			// Each accepted recommendation adds one item to both lists, so recommendList and
			// musicInfoList stay index-aligned: the track at index 3 belongs to the recommendation
			// at index 3. Recommendations whose decode returns null are dropped from both lists.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				MusicRecommend recommend = MusicRecommend.decodeWithJSON(obj);
				if (recommend != null) {
					result.recommendList.add(recommend);
					VelvanorMusicInfo musicInfo = recommend.musicInfo;
					result.musicInfoList.add(musicInfo);
				}
			}
		}
		
		// an empty recommendation list yields no result
		if (result == null) {
			return null;
		}
		
		// info is only required when at least one recommendation came back; if it is missing then,
		// JSONException is thrown.
		JSONObject musicListObj = json.getJSONObject("info");
		result.intro = Common.decodeJSONString(musicListObj,"introduce");
		result.imgUrl = Common.decodeImageUrlWithJSON(musicListObj, "img");
		long dateLong = Common.decodeJSONLong(musicListObj, "date");
		if (dateLong > 0) {
			result.date = Common.converDayTime(new Date(dateLong));
		}
		result.shareImgUrl = Common.decodeImageUrlWithJSON(musicListObj, "share_img");
		result.shareUrl = Common.decodeShareUrlWithJSON(musicListObj, "share_url");
		result.headerImgUrl = Common.decodeImageUrlWithJSON(musicListObj, "head_img");
		
		return result;
	}
}
