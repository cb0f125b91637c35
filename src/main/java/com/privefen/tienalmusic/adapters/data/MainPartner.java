/*
 * Partner section of the main pager backed by a Partner list. It reports TYPE_PARTNER, list size
 * plus one rows, and a heading from a string resource.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.Partner;

import java.util.ArrayList;

public class MainPartner extends MainPagerItem {
	public ArrayList<Partner> list;

	public MainPartner(ArrayList<Partner> list) {
		super();
		this.list = list;
	}

	/**
	 * Null when the list is null or position is at or past its end; a negative position is not
	 * guarded.
	 */
	public Partner getPartner(int position) {
		if (list != null && position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public int getType() {
		return TYPE_PARTNER;
	}

	@Override
	public int getItemCount() {
		return (list != null) ? (list.size() + 1) : 0;
	}

	@Override
	public String getHintText(Context context) {
		// No null check here, so context must be non-null.
		return context.getString(R.string.partner);
	}
}
