/*
 * Asks the server for a playable URL of one song at a given rate and source, sending those three
 * values as request parameters. The parsed ListenUrlResult copies them from the operation next to
 * the returned URL, and the player reference is kept on the operation unchanged.
 */
package com.privefen.tienalmusic.http.operation;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.result.ListenUrlResult;
import com.privefen.tienalmusic.media.VelvanorMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SongListenUrlOperation extends VelvanorHttpOperation {
	public VelvanorMediaPlayer mediaPlayer = null;
	/**
	 * Request inputs are kept on the operation so parseListenUrl can copy them into the result.
	 */
	public String musicId;
	public int rate;
	public int source;
	
	protected SongListenUrlOperation(VelvanorMediaPlayer player, String musicId, int rate, int source, String url, List<INameValuePair> params) {
		super(url, params);
		
		this.mediaPlayer = player;
		this.musicId = musicId;
		this.rate = rate;
		this.source = source;
	}
	
	/**
	*获取试听url
	*请求参数musicId
	*请求参数rate
	*请求参数source
	 */
	public static SongListenUrlOperation createOperation(VelvanorMediaPlayer player, String musicId, int rate, int source){
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("musicId", musicId));
		// rate and source are sent as decimal strings.
		params.add(new TBasicNameValuePair("rate", String.valueOf(rate)));
		params.add(new TBasicNameValuePair("source", String.valueOf(source)));
		
		String url = "https://lb.music-service.example/app_manage/PolyphonicWeb/queryOnline";
		return new SongListenUrlOperation(player, musicId, rate, source, url, params);
	}

	private ListenUrlResult parseListenUrl(JSONObject json) {	
		ListenUrlResult result = null;
		
		try {
			// A response without a url key yields null rather than a partial result; any
			// JSONException is printed and also yields null.
			if (json != null && json.has("url")) {
				result = new ListenUrlResult();
				result.listenUrl = json.getString("url");
				result.musicId = musicId;
				result.source = source;	
				result.rate = rate;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	protected Object parseRespData(JSONObject json) {
		return parseListenUrl(json);
	}
}
