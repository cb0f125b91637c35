/*
 * Base for scroll-aware list adapters; it records which item positions have already had their
 * images loaded.
 */
package com.privefen.tienalmusic.adapters;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.HashMap;

public abstract class VelvanorBaseAdapter extends BaseAdapter implements AbsListView.OnScrollListener{
	private HashMap<Integer, Boolean> mStateMap = new HashMap<Integer, Boolean>();
	
	protected void resetAllImageState(){
		mStateMap.clear();
	}
	
	/**
	 * A position counts as first-load while it has no entry; setItemFirstLoadImage adds one, and
	 * resetAllImageState clears them all so every image loads again.
	 */
	protected boolean isItemFirstLoadImage(int id){
		Boolean b = mStateMap.get(id);
		return (b == null);
	}
	
	protected void setItemFirstLoadImage(int id){
		mStateMap.put(id, true);
	}
}
