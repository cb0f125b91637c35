/*
 * Loads a user's favorites of one type and packs them into a FavoriteListResult together with the
 * server's "update_date". The requested type is kept in a field because the shape of the reply
 * depends on it: type 0 yields music entries, type 10 yields track lists, and any other type
 * yields only the update time. create passes the same type to the constructor that it sends as a
 * parameter, so the parser matches the request.
 */
package com.privefen.tienalmusic.http.operation.favorite;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.FavoriteListResult;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteListOperation extends VelvanorHttpOperation {
	/**
	 * Chooses which array parseRespData reads. The constructor overwrites it, so -1 holds only
	 * until then.
	 */
	private int type = -1;
	
	protected FavoriteListOperation(int type, String baseUrl, List<INameValuePair> params) {
		super(baseUrl, params);
		this.type = type;
	}
	
	public static FavoriteListOperation create(String authorId, int type) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("author_id", authorId));
		params.add(new TBasicNameValuePair("type", String.valueOf(type)));
		return new FavoriteListOperation(type,"https://lb.velvanor.com/velvanor_manage//user_json/queryCollectJson.json", params);
	}
	
	@Override
	protected Object parseRespData(JSONObject jObj) throws JSONException {
		FavoriteListResult result = new FavoriteListResult();
		if(type == 0) {
			// getJSONArray throws JSONException if the expected key is absent, so a type-0 reply
			// without "music_list" fails to parse.
			JSONArray jListArray = jObj.getJSONArray("music_list");
			// An empty array leaves musicList unassigned instead of setting an empty list. The
			// type-10 branch below does the same for trackListList.
			if(jListArray.length() > 0) {
				result.musicList = new ArrayList<VelvanorMusicInfo>();
				for(int i=0;i<jListArray.length();i++) {
					VelvanorMusicInfo ti = VelvanorMusicInfo.decodeWithJSON(jListArray.getJSONObject(i));
					if(ti!=null) result.musicList.add(ti);
				}
			}
		} else if(type == 10) {
			JSONArray jListArray = jObj.getJSONArray("song_menu_list");
			if(jListArray.length() > 0) {
				result.trackListList = new ArrayList<TrackList>();
				for(int i=0;i<jListArray.length();i++) {
					TrackList tl = TrackList.decodeWithJSON(jListArray.getJSONObject(i), true);
					if(tl!=null) result.trackListList.add(tl);
				}
			}
		}
		// This is read for every type, including types that match neither branch.
		result.updateTime = Common.decodeJSONLong(jObj, "update_date");
		return result;
	}

}
