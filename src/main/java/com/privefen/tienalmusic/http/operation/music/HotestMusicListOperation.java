/*
 * Builds a request for the hot-music chart that always asks for page 1 with up to 100 entries, and
 * turns the JSON reply into a MusicListInfo. create() fixes the URL and both query values.
 * parseRespData overrides the base hook that receives the reply. It copies the server's page
 * totals into the inherited fields, decodes each track under music_page.list, and then copies
 * intro, images, date and share details from the info object.
 */
package com.privefen.tienalmusic.http.operation.music;

import com.privefen.tienalmusic.data.MusicListInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotestMusicListOperation extends VelvanorHttpOperation {
	
	public static HotestMusicListOperation create() {
		String url = "https://api.musicapp.example/music_manage/statistics_json/hotMusicJson.json";
		List< INameValuePair > params = new ArrayList<INameValuePair>();
		
		// Page and size are fixed here, so a chart of 250 tracks comes back as only its first 100.
		int currPage = 1;
		int pageSize = 100;
		params.add(new TBasicNameValuePair("current_page", String.valueOf(currPage) ) );
		params.add(new TBasicNameValuePair("page_size", "" + pageSize) );
		return new HotestMusicListOperation(url, params);
	}
	
	protected HotestMusicListOperation(String httpUrl,
			List<INameValuePair> params) {
		super(httpUrl, params);
	}
	
	@Override
	protected Object parseRespData(final JSONObject json) throws JSONException{
		MusicListInfo musicListInfo = new MusicListInfo();
		JSONObject musicPageObj = json.getJSONObject("music_page");
		// Unlike the New* operations, which pin the totals to 1, this one takes both totals from
		// the server.
		mTotalRow = Common.decodeJSONInt(musicPageObj, "total_record");
		mTotalPage= Common.decodeJSONInt(musicPageObj, "total_page");
		JSONArray listArray = musicPageObj.getJSONArray("list");
		if (listArray != null) {
			int len = listArray.length();
			musicListInfo.musicList = new ArrayList<VelvanorMusicInfo>();
			// Entries whose decode returns null are skipped, so musicList can be shorter than the
			// array. An element that is not an object makes the cast throw ClassCastException.
			for (int i = 0; i < len; ++i) {
				JSONObject obj = (JSONObject)listArray.get(i);
				VelvanorMusicInfo musicInfo = VelvanorMusicInfo.decodeWithJSON(obj);
				if (musicInfo != null) {
					musicListInfo.musicList.add(musicInfo);
				}
			}
		}
		
		// getJSONObject throws JSONException when info is missing, so the whole parse fails even
		// if the tracks decoded.
		JSONObject musicListObj = json.getJSONObject("info");
		musicListInfo.intro = Common.decodeJSONString(musicListObj,"introduce");
		musicListInfo.imgUrl = Common.decodeImageUrlWithJSON(musicListObj, "img");
		long dateLong = Common.decodeJSONLong(musicListObj, "date");
		if (dateLong > 0) {
			musicListInfo.date = Common.converDayTime(new Date(dateLong));
		}
		musicListInfo.shareImgUrl = Common.decodeImageUrlWithJSON(musicListObj, "share_img");
		musicListInfo.shareUrl = Common.decodeShareUrlWithJSON(musicListObj, "share_url");
		musicListInfo.headerImgUrl = Common.decodeImageUrlWithJSON(musicListObj, "head_img");
		
		return musicListInfo;
	}
}
