/*
 * A MyMusicItem typed TYPE_TRACK_LIST that holds TrackList entries, counted as the entries plus
 * two and read by position.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.TrackList;

import java.util.ArrayList;

public class MyMusicTrackListInfo extends MyMusicItem{

	
	
	@Override
	public int getItemCount() {
		// A null list still counts as 2, while 4 entries give 6.
		if(list != null){
			return list.size()+2;
		}else{
			return 2;
		}
	}

	@Override
	public String getHintText(Context context) {
		return context.getString(R.string.my_tracklist);
	}

	@Override
	public int getType() {
		return TYPE_TRACK_LIST;
	}
	
	public ArrayList<TrackList> list;
	public TrackList getTrackList(int position){
		// Both bounds are checked, so position -1 or list.size() returns null.
		if(list != null && position >= 0 && position < list.size()){
			return list.get(position);
		}else{
			return null;
		}
		
	}


}
