/*
 * Album section of the main pager. It reports TYPE_ALBUM and a fixed Chinese heading, and it does
 * not use the context.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.data.Album;

import java.util.ArrayList;

/**
 * 最新专辑
 *
 */
public class MainAlbum extends MainPagerItem {
	public ArrayList<Album> list;

	public MainAlbum() {
		super();
	}

	@Override
	public int getType() {
		return TYPE_ALBUM;
	}

	@Override
	public int getItemCount() {
		// Two rows whenever the list is set, whatever its size and even when empty; a null list
		// gives 0.
		return (list != null) ? 2 : 0;
	}

	@Override
	public String getHintText(Context context) {
		return "最新专辑" ;
	}

}
