/*
 * A MyMusicItem typed TYPE_HEADER_GRID with a fixed count of 2, whose hint text comes from one of
 * two resources chosen by the isScene flag.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;

public class MyMusicEmptyInfo extends MyMusicItem {

	@Override
	public int getItemCount() {
		return 2;
	}

	@Override
	public String getHintText(Context context) {
		if(isScene){
			return context.getString(R.string.my_scene_tracklist);
		}else{
			return context.getString(R.string.my_tracklist);
		}
	}

	@Override
	public int getType() {
		return TYPE_HEADER_GRID;
	}
	
	/**
	 * Sets isScene and returns this, so the call can be chained right after the constructor.
	 */
	public MyMusicEmptyInfo test(boolean isScene){
		
		this.isScene = isScene;
		
		return this;
	}
	public boolean isScene;
}
