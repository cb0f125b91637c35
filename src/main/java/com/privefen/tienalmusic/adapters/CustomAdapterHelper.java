/*
 * Lets a caller request a custom top view built for a given adapter and parent.
 */
package com.privefen.tienalmusic.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface CustomAdapterHelper {
	
	public View getCustomTopView(ListAdapter adapter, ViewGroup parent);
}
