/*
 * Wraps one VelvanorMusicInfo as the music entry of the video detail list. The entry gives two
 * rows when music info is present and none when it is null, and its hint text comes from a string
 * resource.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;

public class VideoDetailMusicItem extends VideoDetailItem {
	public VelvanorMusicInfo musicInfo = null;

	public VideoDetailMusicItem(VelvanorMusicInfo info){
		super();
		this.musicInfo = info;
	}

	@Override
	public int getType() {
		return TYPE_MUSIC;
	}

	@Override
	public int getItemCount() {
		return musicInfo!=null ? 2 : 0;
	}
	
	@Override
	public String getHintText(Context context) {
		return context.getString(R.string.video_music_link);
	}

	/**
	 * Fills musicInfo with fixed sample values and returns this, so the call can be chained after
	 * the constructor. It replaces whatever info was passed in.
	 */
	public VideoDetailMusicItem test(){
		musicInfo = new VelvanorMusicInfo();
		
		this.musicInfo = new VelvanorMusicInfo();
		musicInfo.musicName = "17岁";
		musicInfo.musicNameZang = "17岁";
		musicInfo.singerDisplayName = "刘德华";
		musicInfo.musicId = "222";
		return this;
	}
}
