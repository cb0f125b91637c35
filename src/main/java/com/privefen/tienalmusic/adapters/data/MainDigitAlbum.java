/*
 * Digital-album section of the main pager. The album list is assigned after construction, the
 * section reports TYPE_DIGIT_ALBUM, and the heading is fixed.
 */
package com.privefen.tienalmusic.adapters.data;

import android.content.Context;

import com.privefen.tienalmusic.data.DigitAlbumBaseInfo;

import java.util.ArrayList;

/**
 * 热门数字专辑
 *
 */
public class MainDigitAlbum extends MainPagerItem {
	public ArrayList<DigitAlbumBaseInfo> albumList;

	public MainDigitAlbum() {
		super();
	}

	@Override
	public int getType() {
		return TYPE_DIGIT_ALBUM;
	}

	@Override
	public int getItemCount() {
		// One row more than the album count: 4 albums give 5 rows and an empty list gives 1, while
		// a null list gives 0.
		return (albumList != null) ? (albumList.size() + 1) : 0;
	}

	@Override
	public String getHintText(Context context) {
		return "热门数字专辑" ;
	}

}
