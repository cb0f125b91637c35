/*
 * Abstract base for the sections of a video pager list. Each subclass reports its row type, row
 * count and hint text, and the base carries an untyped attached object and the position of the
 * section's hint row.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

public  abstract class VideoPagerItem {
	public static final int TYPE_HINT = 0;
	public static final int TYPE_First = 1;
	public static final int TYPE_VIDEO =2;
	public static final int TYPE_PROGRAM =3;
	/**
	 * Equals the highest of the other type values plus one.
	 */
	public static final int TYPE_MAX = 4;
	
	private Object mObject=null;
	public VideoPagerItem(){}
	public abstract String getHintText(Context context);
	public abstract int getItemCount();
	public abstract int getType();
	public Object getObject() {
		return mObject;
	}
	public void setObject(Object object) {
		this.mObject = object;
	}
	
	/**
	 * Stays -1 until setHintPosition is called, so -1 means no hint position has been assigned.
	 */
	protected int hintPosition = -1;
	public int getHintPosition() {
		return hintPosition;
	}
	public void setHintPosition(int position) {
		hintPosition = position;
	}
}
