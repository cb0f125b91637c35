/*
 * Builds a vertical grid of track list tiles, three per row, with each tile's width taken from the
 * screen width, and fills the tiles from a list. init creates every tile up front, hidden, and
 * starts a new horizontal row container before every third tile. setTrackList then shows one tile
 * per list entry, hides the rest, and stores the listener that tile clicks are sent to. loadImage
 * and setDefaultImage act only on tiles that are visible, so they do nothing useful until
 * setTrackList has run.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.TrackList;

import java.util.ArrayList;

public class MainTrackListItemView extends LinearLayout implements IImageLoad {
	/**
	 * One tile per column slot, created once in init and reused by every later setTrackList call.
	 */
	private TrackListItemView[] mItemViews = null;
	private TrackListItemClickListener mTrackListItemClickListener = null;
	private int mColumn = 3;
	private boolean mLessMode = true;

	public MainTrackListItemView(Context context, int column, boolean lessMode) {
		super(context);
		init(column, lessMode);
	}

	public void init(int column, boolean lessMode) {
		setOrientation(LinearLayout.VERTICAL);
		mLessMode = lessMode;
		// The column count can only grow. Any value of 3 or less still gives three tiles, while 5
		// gives five tiles: one full row of three and a second row of two.
		if (column > mColumn) {
			mColumn = column;
		}
		mItemViews = new TrackListItemView[mColumn];
		// compute item size: three items per row with padding around each
		int disPlayWidth = getResources().getDisplayMetrics().widthPixels;
		int itemPadding = VelvanorApplication.getMainPadding();
		// Four paddings share the row width. With a 1080 px screen and 30 px padding, each tile is
		// (1080 - 120) / 3 = 320 px wide.
		int itemSize = (disPlayWidth - itemPadding * 4) / 3;
		LinearLayout hcontainer = null;
		for (int i = 0; i < mItemViews.length; i++) {
			// Tiles 0, 3, 6 and so on open a new row, so hcontainer is always set before the first
			// addView.
			if (i % 3 == 0)
				hcontainer = addNewHContainer();
			mItemViews[i] = createTrackListItemView(i, itemPadding, itemSize);
			hcontainer.addView(mItemViews[i]);
			mItemViews[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The list is read from the clicked tile when the click happens, so the
					// listener gets whatever setTrackList last bound to that tile.
					TrackListItemView trackListItemView = (TrackListItemView) v;
					TrackList trackList = trackListItemView.getTrackList();
					clickTrackList(trackList);
				}
			});
			// Tiles stay hidden until setTrackList gives them data.
			mItemViews[i].setVisibility(View.GONE);
		}
		setPadding(0, 0, 0, itemPadding);
		setDefaultImage();
	}

	private TrackListItemView createTrackListItemView(int i, int itemPadding,
			int itemSize) {
		TrackListItemView trackListItemView = new TrackListItemView(
				getContext(), 1);
		trackListItemView.setImageViewSize(itemSize, itemSize);
		LinearLayout.LayoutParams trackListItemParams = new LayoutParams(
				itemSize, LayoutParams.WRAP_CONTENT);
		// The left tile gets a left margin, the middle tile gets both margins and the right tile
		// gets a right margin. That makes all four gaps in a row one padding wide, both edges and
		// the spaces between tiles, which matches the four paddings taken out in init.
		int pos = i % 3;
		if (pos == 0) {
			trackListItemParams.leftMargin = itemPadding;
		} else if (pos == 1) {
			trackListItemParams.leftMargin = itemPadding;
			trackListItemParams.rightMargin = itemPadding;
		} else {
			trackListItemParams.rightMargin = itemPadding;
		}
		trackListItemView.setLayoutParams(trackListItemParams);
		if (mLessMode) {
			trackListItemView.showLessMode();
		}
		return trackListItemView;
	}

	private LinearLayout addNewHContainer() {
		LinearLayout hcontainer = new LinearLayout(getContext());
		hcontainer.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, VelvanorApplication.getMainPadding(), 0, 0);
		hcontainer.setLayoutParams(params);
		addView(hcontainer);
		return hcontainer;
	}

	private void clickTrackList(TrackList trackList) {
		if (mTrackListItemClickListener != null) {
			mTrackListItemClickListener.onTrackListItemClick(trackList, this);
		}
	}

	public void setTrackList(ArrayList<TrackList> trackLists,
			TrackListItemClickListener trackListItemClickListener) {
		// A null list leaves every tile unchanged but still replaces the listener below. Entries
		// beyond the tile count are ignored, and tiles with no matching entry are hidden.
		if (trackLists != null) {
			for (int i = 0; i < mItemViews.length; i++) {
				if (i < trackLists.size()) {
					TrackList trackList = trackLists.get(i);
					mItemViews[i].setTracklistItem(trackList);
					mItemViews[i].setVisibility(View.VISIBLE);
				} else {
					mItemViews[i].setVisibility(View.GONE);
				}
			}
		}
		// Replaced on every call, even with null, and a null listener means tile clicks go
		// nowhere.
		mTrackListItemClickListener = trackListItemClickListener;
	}

	public interface TrackListItemClickListener {
		public void onTrackListItemClick(TrackList trackList, View v);
	}

	@Override
	public void loadImage() {
		if (mItemViews != null) {
			for (int i = 0; i < mItemViews.length; i++) {
				TrackListItemView trackListItemView = mItemViews[i];
				// Hidden tiles are skipped, so slots with no data never start a load.
				if (trackListItemView.getVisibility() == View.VISIBLE) {
					trackListItemView.loadImage();
				}
			}
		}
	}

	@Override
	public void setDefaultImage() {
		if (mItemViews != null) {
			for (int i = 0; i < mItemViews.length; i++) {
				TrackListItemView trackListItemView = mItemViews[i];
				if (trackListItemView.getVisibility() == View.VISIBLE) {
					trackListItemView.setDefaultImage();
				}
			}
		}
	}
}
