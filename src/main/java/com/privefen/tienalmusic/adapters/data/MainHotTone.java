/*
 * Ring-box section of the main pager. Its list is assigned after construction, it reports
 * TYPE_TONE, and its heading is a fixed string.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.data.RingBox;

import java.util.ArrayList;

public class MainHotTone extends MainPagerItem {
	public ArrayList<RingBox> list;

	public MainHotTone() {
		super();
	}
	
	/**
	 * Null when the list is unset or position is at or past its size; position must be
	 * non-negative.
	 */
	public RingBox getRingBox(int position) {
		if (list != null && position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public int getType() {
		return TYPE_TONE;
	}

	@Override
	public int getItemCount() {
		// List size plus one: 2 ring boxes give 3 rows, and a null list gives 0.
		return (list != null) ? (list.size() + 1) : 0;
	}

	@Override
	public String getHintText(Context context) {
		return "热门铃音包";
	}
	
}
