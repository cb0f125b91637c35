/*
 * Holds SceneTrackList entries as a MainYaoYiYaoItem typed TYPE_CITY, and hands each entry out
 * through the TrackList type.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.TrackList;

import java.util.ArrayList;

public class MainYaoCity extends MainYaoYiYaoItem {
	public ArrayList<SceneTrackList> list;
	
	public MainYaoCity(ArrayList<SceneTrackList> list){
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
		// Counts the entries alone with no extra slot: 5 entries give 5, and null gives 0.
		if(list != null){
			return list.size();
		}else{
			return 0;
		}
	}

	@Override
	public String getHintText(Context context) {
		
		// Falls back to a fixed literal when no context is available to read the resource.
		if(context !=null){
			return context.getString(R.string.scene_yao_city_hint);
		}else{
			return "市内情景歌单推荐";
		}
	}

	@Override
	public int getType() {
		return TYPE_CITY;
	}

}
