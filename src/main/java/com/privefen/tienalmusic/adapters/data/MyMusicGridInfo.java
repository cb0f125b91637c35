/*
 * A MyMusicItem typed TYPE_HEADER_GRID with a count of 1, no hint text, and six int counters that
 * start at 0.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

public class MyMusicGridInfo extends MyMusicItem{

	
	
	@Override
	public int getItemCount() {
		return 1;
	}

	@Override
	public String getHintText(Context context) {
		return null;
	}

	@Override
	public int getType() {
		return TYPE_HEADER_GRID;
	}
	
	public int localNum;
	public int favoriteNum;
	public int downNum;
	public int ringNum;
	public int concernSingerNum;
	public int historyNum;
	
	/**
	 * Assigns fixed values to all six counters and returns this for chaining.
	 */
	public MyMusicGridInfo test(){
		localNum = 5;
		favoriteNum = 20;
		downNum = 10;
		ringNum = 1;
		concernSingerNum = 2;
		historyNum = 45;
		
		
		return this;
	}

}
