/*
 * Shows a horizontal row of three album tiles that split the screen width evenly between equal
 * gaps. init builds the tiles once. setAlbumList then fills them and stores a listener. A tap on
 * any tile goes through clickAlbum to that listener together with this row view. loadImage and
 * setDefaultImage pass through to every child that implements IImageLoad.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.Album;

import java.util.ArrayList;

public class MainAlbumItemView extends LinearLayout implements IImageLoad {
	
	public interface AlbumItemClickListener {
		public void onAlbumItemClick(Album album, View view);
	}
	
	private AlbumItemView[] mItemViews = null;
	private AlbumItemClickListener mAlbumItemClickListener = null;
	
	public MainAlbumItemView(Context context) {
		super(context);
		init();
	}
	
	public MainAlbumItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void init() {
		setOrientation(HORIZONTAL);
		
		mItemViews = new AlbumItemView[3];
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int padding = getResources().getDimensionPixelSize(R.dimen.main_page_padding);
		// Four gaps of padding are removed before dividing: the left edge, the two spaces between
		// tiles and the right edge. For example, width 1080 and padding 30 give (1080 - 120) / 3 =
		// 320 pixels per tile.
		int itemWidth = (screenWidth - 4 * padding) / 3;
		for (int i = 0; i < mItemViews.length; ++i) {
			mItemViews[i] = new AlbumItemView(getContext());
			mItemViews[i].setImageViewSize(itemWidth, itemWidth);
			LayoutParams params = new LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins add up to exactly four paddings, which matches the width formula: tile 0
			// gets a left margin, tile 1 gets both sides and tile 2 gets a right margin.
			if (i == 0) {
				params.leftMargin = padding;
			} else if (i == 1) {
				params.leftMargin = padding;
				params.rightMargin = padding;
			} else {
				params.rightMargin = padding;
			}
			mItemViews[i].setLayoutParams(params);
			
			addView(mItemViews[i]);
			mItemViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickAlbum(((AlbumItemView)v).getAlbum());
				}
			});
		}
		
		setPadding(0, padding, 0, padding);
		
		// This runs after the tiles are added, because it only reaches children that are already
		// attached.
		setDefaultImage();
	}
	
	private void clickAlbum(Album album) {
		if (mAlbumItemClickListener != null) {
			// The listener receives the whole row as its view, not the tile that was tapped.
			mAlbumItemClickListener.onAlbumItemClick(album, MainAlbumItemView.this);
		}
	}
	
	public void setAlbumList(ArrayList<Album> albumList
			, AlbumItemClickListener albumItemClickListener) {
		if (albumList != null) {
			// At most three albums are shown and any extras are ignored. If the list is short, the
			// remaining tiles keep whatever album they held before. The listener is replaced even
			// when the list is null.
			for (int i = 0; i < albumList.size() && i < mItemViews.length; ++i) {
				Album album = albumList.get(i);
				mItemViews[i].setAlbumItem(album);
			}
		}
		mAlbumItemClickListener = albumItemClickListener;
	}
	
	@Override
	public void loadImage() {
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View v = getChildAt(i);
			if (v instanceof IImageLoad) {
				((IImageLoad)v).loadImage();
			}
		}
	}

	@Override
	public void setDefaultImage() {
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View v = getChildAt(i);
			if (v instanceof IImageLoad) {
				((IImageLoad)v).setDefaultImage();
			}
		}
	}

}
