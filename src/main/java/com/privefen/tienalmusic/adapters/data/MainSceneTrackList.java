/*
 * Scene track-list section of the main pager. Its list is assigned after construction, it reports
 * TYPE_SCENE_TRACK_LIST, and its heading is fixed.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.data.SceneTrackList;

import java.util.ArrayList;

public class MainSceneTrackList extends MainPagerItem {
	public ArrayList<SceneTrackList> list;

	public MainSceneTrackList() {
		super();
	}
	
	/**
	 * Null when the list is unset or position is at or past its end; position must be
	 * non-negative.
	 */
	public SceneTrackList getSceneTrackList(int position) {
		if (list != null && position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public int getType() {
		return TYPE_SCENE_TRACK_LIST;
	}

	@Override
	public int getItemCount() {
		// List size plus one: 3 lists give 4 rows, an empty list gives 1, and null gives 0.
		return (list != null) ? (list.size() + 1) : 0;
	}

	@Override
	public String getHintText(Context context) {
		return "情景歌单-边走边听" ;
	}

}
