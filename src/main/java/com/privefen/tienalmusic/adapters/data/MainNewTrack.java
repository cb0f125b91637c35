/*
 * New-track section of the main pager. The list is set after construction, the heading is a fixed
 * string, and the row count is one more than the list size.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.data.NewTrack;

import java.util.ArrayList;

public class MainNewTrack extends MainPagerItem {
	public ArrayList<NewTrack> list;

	public MainNewTrack() {
		super();
	}
	
	public NewTrack getNewTrack(int position) {
		if (list != null && position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public int getType() {
		// -1 matches none of the TYPE_ codes in MainPagerItem, which run from 0 to 12.
		return -1;
	}

	@Override
	public int getItemCount() {
		return (list != null) ? (list.size() + 1) : 0;
	}

	@Override
	public String getHintText(Context context) {
		return "最新单曲";
	}

}
