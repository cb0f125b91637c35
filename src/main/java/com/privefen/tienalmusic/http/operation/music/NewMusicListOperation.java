/*
 * Requests page 1 of new music with a page size of 200 and converts the reply into a
 * MusicListInfo. The result holds the decoded tracks plus intro, images, date and share details.
 * Unlike the hot-music parse, it ignores the server's totals and reports a single page.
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

public class NewMusicListOperation extends VelvanorHttpOperation {
	
	public static NewMusicListOperation create() {
		String url = "https://api.musicapp.example/music_manage/statistics_json/newMusicJson.json";
		List< INameValuePair > params = new ArrayList<INameValuePair>();
		
		int currPage = 1;
		int pageSize = 200;
		params.add(new TBasicNameValuePair("current_page", String.valueOf(currPage) ) );
		params.add(new TBasicNameValuePair("page_size", "" + pageSize) );
		return new NewMusicListOperation(url, params);
	}
	
	protected NewMusicListOperation(String httpUrl,
			List<INameValuePair> params) {
		super(httpUrl, params);
	}
	
	@Override
	protected Object parseRespData(final JSONObject json) throws JSONException{
		MusicListInfo musicListInfo = new MusicListInfo();
		JSONObject musicPageObj = json.getJSONObject("music_page");
		// Totals are pinned to 1 rather than read from music_page, so paging logic sees one page
		// even when more than 200 tracks exist.
		mTotalRow = 1;
		mTotalPage = 1;
		JSONArray listArray = musicPageObj.getJSONArray("list");
		if (listArray != null) {
			int len = listArray.length();
			musicListInfo.musicList = new ArrayList<VelvanorMusicInfo>();
			// Null decodes are skipped. An array element that is not an object fails the cast with
			// ClassCastException.
			for (int i = 0; i < len; ++i) {
				JSONObject obj = (JSONObject)listArray.get(i);
				VelvanorMusicInfo musicInfo = VelvanorMusicInfo.decodeWithJSON(obj);
				if (musicInfo != null) {
					musicListInfo.musicList.add(musicInfo);
				}
			}
		}
		
		JSONObject musicListObj = json.getJSONObject("info");
		musicListInfo.intro = Common.decodeJSONString(musicListObj,"introduce");
		musicListInfo.imgUrl = Common.decodeImageUrlWithJSON(musicListObj, "img");
		long dateLong = Common.decodeJSONLong(musicListObj, "date");
		// Only a positive value is converted, as epoch milliseconds; 0 or a negative value leaves
		// date at its default.
		if (dateLong > 0) {
			musicListInfo.date = Common.converDayTime(new Date(dateLong));
		}
		musicListInfo.shareImgUrl = Common.decodeImageUrlWithJSON(musicListObj, "share_img");
		musicListInfo.shareUrl = Common.decodeShareUrlWithJSON(musicListObj, "share_url");
		musicListInfo.headerImgUrl = Common.decodeImageUrlWithJSON(musicListObj, "head_img");
		
		return musicListInfo;
	}
}
