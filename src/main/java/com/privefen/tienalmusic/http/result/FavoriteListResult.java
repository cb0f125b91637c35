/*
 * Plain holder for favorite songs, favorite track lists and an update time that starts at zero; no
 * decoding happens here.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.TrackList;

import java.util.ArrayList;

/**
 * 获取收藏列表返回值
 * 
 */
public class FavoriteListResult {
	public ArrayList<VelvanorMusicInfo> musicList;
	public ArrayList<TrackList> trackListList;
	public long updateTime = 0l;

	public FavoriteListResult() {
	}
}
