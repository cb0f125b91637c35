/*
 * Plain holder for recommendation and song lists plus image, share, intro, header image and date
 * strings; it has no decoder, so every field starts null.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.MusicRecommend;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;

import java.util.ArrayList;

public class MusicRecommendResult {
	public ArrayList<MusicRecommend> recommendList;
	public ArrayList<VelvanorMusicInfo> musicInfoList;

	public String imgUrl;
	public String shareImgUrl;
	public String shareUrl;
	public String intro;
	public String headerImgUrl;
	public String date;
	
	public MusicRecommendResult() { }
}
