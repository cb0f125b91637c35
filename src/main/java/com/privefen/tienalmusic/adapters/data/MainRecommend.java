/*
 * Recommendation section backed by a VelvanorMusicInfo list. It reports TYPE_NEW_RECOMMEND and a
 * resource heading that needs a non-null context.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;

import java.util.ArrayList;

public class MainRecommend extends MainPagerItem {
	public ArrayList<VelvanorMusicInfo> list;

	public MainRecommend(ArrayList<VelvanorMusicInfo> list) {
		super();
		this.list = list;
	}
	
	/**
	 * Null for a null list or a position at or past the end; only the upper bound is checked.
	 */
	public VelvanorMusicInfo geMusicRecommend(int position) {
		if (list != null && position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public int getType() {
		return TYPE_NEW_RECOMMEND;
	}

	@Override
	public int getItemCount() {
		// Two rows whenever the list is set, regardless of its size, even when empty; null gives
		// 0.
		return (list != null) ? 2 : 0;
	}

	@Override
	public String getHintText(Context context) {
		return context.getString(R.string.new_music_recommend);
	}
	
}
