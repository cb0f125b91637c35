/*
 * Wraps a list of tone records as one section of a multi-item list. It reports the type code
 * TYPE_HOTRING from MyCrbtItem, one row per tone and a localized heading.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorToneInfo;

import java.util.ArrayList;

public class HotCrbtItem extends MyCrbtItem {
	public ArrayList<VelvanorToneInfo> list;
	
	public HotCrbtItem(ArrayList<VelvanorToneInfo> list) {
		super();
		this.list = list;
	}

	/**
	 * Returns null when the list is null or position is at or past its end. Only the upper bound
	 * is checked, so position must be non-negative.
	 */
	public VelvanorToneInfo getToneInfo(int position) {
		if (list != null && position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public int getType() {
		return TYPE_HOTRING;
	}

	@Override
	public int getItemCount() {
		return (list != null) ? list.size() : 0;
	}

	@Override
	public String getHintText(Context context) {
		// A null context gets a fixed Chinese fallback instead of the resource lookup.
		return (context != null) ? context.getResources().getString(R.string.hot_crbt) : "热门彩铃";
	}
}
