/*
 * Hot-music section backed by a VelvanorMusicInfo list. It reports TYPE_HOT_TRACK and one more row
 * than the list size, and its heading comes from a string resource.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;

import java.util.ArrayList;

public class MainHotMusic extends MainPagerItem {
	public ArrayList<VelvanorMusicInfo> list;

	public MainHotMusic(ArrayList<VelvanorMusicInfo> list) {
		super();
		this.list = list;
	}
	
	/**
	 * Null for a null list or a position at or past the end; only the upper bound is checked.
	 */
	public VelvanorMusicInfo getHotMusic(int position) {
		if (list != null && position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public int getType() {
		return TYPE_HOT_TRACK;
	}

	@Override
	public int getItemCount() {
		return (list != null) ? (list.size() + 1) : 0;
	}

	@Override
	public String getHintText(Context context) {
		// Unlike the sections with fallbacks, this reads the resource directly, so context must
		// not be null.
		return context.getString(R.string.hot_music);
	}
}
