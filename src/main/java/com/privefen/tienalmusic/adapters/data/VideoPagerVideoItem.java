/*
 * Pager section of plain videos with a caller-supplied hint. The list fixes the row count and
 * lookups, while the hint string is stored by setHintText and returned unchanged.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.data.VelvanorVideoInfo;

import java.util.ArrayList;

public class VideoPagerVideoItem extends VideoPagerItem {
	public ArrayList<VelvanorVideoInfo> list;
	private String text = null;
	public VideoPagerVideoItem(ArrayList<VelvanorVideoInfo> _list){
		super();
		this.list = _list;
	}
	/**
	 * Null when the list is null or the position is at or past its size.
	 */
	public VelvanorVideoInfo getVideoInfo(int position) {
		if (list != null && position < list.size()) {
			return list.get(position);
		}
		return null;
	}
	@Override
	public int getType() {
		return TYPE_VIDEO;
	}
	@Override
	public int getItemCount() {
		return list!=null ? list.size() : 0;
	}
	public void setHintText(String _text){
		text = _text;
	}
	@Override
	public String getHintText(Context context) {
		return text;
	}
	
	private Object mObject=null;
}
