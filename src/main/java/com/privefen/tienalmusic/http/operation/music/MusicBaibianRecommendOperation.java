/*
 * Requests one caller-chosen page of choral tracks and returns them in a
 * ChantRecommendMusicWithTypeResult. create() sends only current_page, so the page size is left to
 * the server. parseRespData reads the page totals and decodes each track under choral_page.list,
 * marking each one as a ring. It then attaches three tags and a five-entry key/value list, all
 * built from constants in the code rather than taken from the reply.
 */
package com.privefen.tienalmusic.http.operation.music;

import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.ChantRecommendMusicWithTypeResult;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicBaibianRecommendOperation extends VelvanorHttpOperation {
	//排版推荐歌曲
	public static MusicBaibianRecommendOperation create(int pageIndex) {
		String url = "https://api.musicapp.example/music_manage/choral_json/choralListJson.json";
		List< INameValuePair > params = new ArrayList<INameValuePair>();
		
		params.add(new TBasicNameValuePair("current_page", String.valueOf(pageIndex) ) );
		
		return new MusicBaibianRecommendOperation(url, params);
	}
	
	protected MusicBaibianRecommendOperation(String httpUrl,
			List<INameValuePair> params) {
		super(httpUrl, params);
	}
	
	
	@Override
	protected Object parseRespData(final JSONObject json) throws JSONException{
		ChantRecommendMusicWithTypeResult musicListInfo = new ChantRecommendMusicWithTypeResult();
		JSONObject musicPageObj = json.getJSONObject("choral_page");
		mTotalRow = Common.decodeJSONInt(musicPageObj, "total_record");
		mTotalPage= Common.decodeJSONInt(musicPageObj, "total_page");
		// Common.decodeJSONArray is used here instead of getJSONArray. When it returns null,
		// musicList is left unassigned rather than set to an empty list.
		JSONArray listArray = Common.decodeJSONArray(musicPageObj, "list");
		if (listArray != null) {
			int len = listArray.length();
			musicListInfo.musicList = new ArrayList<VelvanorMusicInfo>();
			for (int i = 0; i < len; ++i) {
				JSONObject obj = (JSONObject)listArray.get(i);
				VelvanorMusicInfo musicInfo = VelvanorMusicInfo.decodeWithJSON(obj);
				if (musicInfo != null) {
					// isRing is set only on tracks that decoded, and it is set before they are
					// added.
					musicInfo.isRing = true;
					musicListInfo.musicList.add(musicInfo);
				}
			}
		}
	
		musicListInfo.tagOne = new KeyValueData();
		musicListInfo.tagTwo = new KeyValueData();
		musicListInfo.tagThree = new KeyValueData();
		musicListInfo.tagOne.value = "祈福";
		musicListInfo.tagTwo.value = "信念";
		musicListInfo.tagThree.value = "祝福1";
		musicListInfo.keyValueList = new ArrayList<KeyValueData>();
		// Keys run from "0" to "4" and each value is built by appending the index, so i = 2 yields
		// key "2" and a value ending in 2.
		for (int i = 0; i < 5; i++) {
			KeyValueData kv = new KeyValueData();
			kv.value = "祝福" + i;
			kv.key = i + "";
			musicListInfo.keyValueList.add(kv);
		}
		
		
		return musicListInfo;
	}
}
