/*
 * Poll section of the KangBa pager. Its list and an optional heading are assigned after
 * construction, so the section counts 0 rows until the list is set.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;

import java.util.ArrayList;

public class KangBaMainPoll extends KangBaPagerItem {
	public ArrayList<VelvanorVideoInfo> list;
	public String hintText = null;

	public KangBaMainPoll() {
		super();
	}

	public VelvanorVideoInfo getVideoInfo(int position) {
		if (list != null && position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public int getType() {
		return TYPE_POLL;
	}

	@Override
	public int getItemCount() {
		// One more row than the list holds: 3 videos give 4, an empty list gives 1, and a null
		// list gives 0.
		return (list != null) ? (list.size() + 1) : 0;
	}

	@Override
	public String getHintText(Context context) {
		// A set hintText always wins; otherwise the resource string is read. With hintText null
		// and context null, the result is null.
		return (hintText == null && context != null) ? context.getString(R.string.kangba_now_poll) : hintText;
	}
}
