/*
 * Wraps a list of videos as the "same" section of the video detail list, reporting one row more
 * than the list holds and resolving rows to videos by position.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;

import java.util.ArrayList;

public class VideoDetailSameItem extends VideoDetailItem {
	public ArrayList<VelvanorVideoInfo> list = null;
	public VideoDetailSameItem(ArrayList<VelvanorVideoInfo> list){
		super();
		this.list = list;
	}

	@Override
	public int getType() {
		return TYPE_SAME;
	}

	@Override
	public int getItemCount() {
		// Example: three videos give 4 rows, and a null list gives 0, so the section contributes
		// nothing.
		return list!=null ?(list.size()+1) : 0;
	}

	@Override
	public String getHintText(Context context) {
		return context.getString(R.string.video_same);
	}
	
	/**
	 * Only the upper bound is checked: a position equal to size (the extra row) returns null,
	 * while a negative position reaches list.get and throws.
	 */
	public VelvanorVideoInfo getVideoInfo(int position) {
		if (list != null && position < list.size()) {
			return list.get(position);
		}
		return null;
	}
}
