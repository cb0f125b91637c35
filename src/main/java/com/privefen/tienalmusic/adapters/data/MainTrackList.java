/*
 * Holds TrackList entries as a MainPagerItem section typed TYPE_TRACK_LIST, with positional access
 * and a resource hint that falls back to a literal when there is no context.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.TrackList;

import java.util.ArrayList;

public class MainTrackList extends MainPagerItem{
	
	public ArrayList<TrackList> list;
	public MainTrackList(ArrayList<TrackList> list){
		this.list = list;
	}
	public TrackList getTrackList(int position){
		if(list != null && position < list.size()){
			return list.get(position);
		}else{
			return null;
		}
	}
	@Override
	public int getItemCount() {
		// Fixed at 2 for any non-null list, whether it is empty or long; only a null list gives 0.
		if(list != null){
			return 2;
		}else{
			return 0;
		}
	}

	@Override
	public String getHintText(Context context) {
		
		if(context !=null){
			return context.getString(R.string.hot_track_list);
		}else{
			return "热门歌单";
		}
	}

	@Override
	public int getType() {
		return TYPE_TRACK_LIST;
	}

}
