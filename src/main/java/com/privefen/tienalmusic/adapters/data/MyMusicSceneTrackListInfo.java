/*
 * A MyMusicItem typed TYPE_SCENE that holds TrackList entries, with its hint text taken from a
 * resource.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.TrackList;

import java.util.ArrayList;

public class MyMusicSceneTrackListInfo extends MyMusicItem {

	
	
	@Override
	public int getItemCount() {
		// Two slots beyond the entries, and still 2 for a null list, e.g. 3 entries give 5.
		if(list != null){
			return list.size()+2;
		}else{
			return 2;
		}
	}

	@Override
	public String getHintText(Context context) {
		return context.getString(R.string.my_scene_tracklist);
	}

	@Override
	public int getType() {
		return TYPE_SCENE;
	}
	
	public ArrayList<TrackList> list;
	
	public MyMusicSceneTrackListInfo test(){
		
		return this;
	}


}
