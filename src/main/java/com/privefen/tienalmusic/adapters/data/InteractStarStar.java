/*
 * Star-wish section backed by a VelvanorVideoInfo list. It reports TYPE_STAR, one row per video
 * and a localized heading with a fixed fallback.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;

import java.util.ArrayList;

public class InteractStarStar extends InteractStarItem {
	public ArrayList<VelvanorVideoInfo> list;
	
	public InteractStarStar(ArrayList<VelvanorVideoInfo> list) {
		super();
		this.list = list;
	}

	/**
	 * Null for an unset list or a position at or past its end; only the upper bound is checked, so
	 * position must be non-negative.
	 */
	public VelvanorVideoInfo getVideoInfo(int position) {
		if (list != null && position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public int getType() {
		return TYPE_STAR;
	}

	@Override
	public int getItemCount() {
		return (list != null) ? list.size() : 0;
	}

	@Override
	public String getHintText(Context context) {
		return (context != null) ? context.getString(R.string.interact_star_star) : "星语星愿";
	}
	
}
