/*
 * Lays out two TrackListItemView cards side by side, each sized from the screen width.
 * setTrackList binds one list to each card and hides a card whose list is null. Clicks on either
 * card are reported to one listener, with this row as the source. loadImage and setDefaultImage
 * are passed down to the children.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

public class VelvanorTrackListItemView extends LinearLayout implements
		IImageLoad {

	private TrackListItemView mItemViews[] = null;
	private OnDataClickListener mOnDataClickListener = null;

	public VelvanorTrackListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VelvanorTrackListItemView(Context context) {
		super(context);
		init();
	}

	public void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		mItemViews = new TrackListItemView[2];
		int screenW = getResources().getDisplayMetrics().widthPixels;
		int padding = getResources().getDimensionPixelSize(
				R.dimen.main_page_padding);
		// With a 1080 px screen and 30 px padding, each card is (1080 − 90) / 2 = 495 px. The
		// margins then fill the row exactly: 30 + 495 + 30 + 495 + 30 = 1080.
		int itemWidth = (screenW - 3 * padding) / 2;
		for (int i = 0; i < mItemViews.length; i++) {
			mItemViews[i] = new TrackListItemView(getContext());
			mItemViews[i].setImageViewSize(itemWidth, itemWidth);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i == 0) {
				lp.leftMargin = padding;
			} else if (i == 1) {
				lp.rightMargin = lp.leftMargin = padding;
			} else {
				lp.rightMargin = padding;
			}
			mItemViews[i].setLayoutParams(lp);
			addView(mItemViews[i]);
			mItemViews[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The list is read at click time, so the card reports whatever was bound most
					// recently.
					TrackListItemView mItemView = (TrackListItemView) v;
					TrackList trackList = mItemView.getTrackList();
					clickTrackList(trackList);
				}
			});
			mItemViews[i].setFocusable(false);
			mItemViews[i].setFocusableInTouchMode(false);
			// Cards start invisible and appear only once setTrackList gives them a list.
			mItemViews[i].setVisibility(View.INVISIBLE);
		}
		setPadding(0, padding, 0, padding);
		// This runs after the cards are added, so the clear reaches them.
		setDefaultImage();
	}

	private void clickTrackList(TrackList trackList) {
		if (mOnDataClickListener != null) {
			// The source is the row, not the card, and the position is always 0.
			mOnDataClickListener.onDataClick(this, 0, trackList);
		}
	}

	public void setTrackList(TrackList t1, TrackList t2,
			OnDataClickListener listener) {
		if (t1 != null) {
			mItemViews[0].setTracklistItem(t1);
			mItemViews[0].setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the empty slot's width, so a single card stays in
			// the left half.
			mItemViews[0].setVisibility(View.INVISIBLE);
		}
		if (t2 != null) {
			mItemViews[1].setTracklistItem(t2);
			mItemViews[1].setVisibility(View.VISIBLE);
		} else {
			mItemViews[1].setVisibility(View.INVISIBLE);
		}
		// The listener is replaced on every call.
		mOnDataClickListener = listener;
	}

	@Override
	public void loadImage() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Only visible cards load, so empty slots request no image.
			if (child.getVisibility() == View.VISIBLE
					&& child instanceof IImageLoad) {
				((IImageLoad) child).loadImage();
			}
		}
	}

	@Override
	public void setDefaultImage() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof IImageLoad) {
				((IImageLoad) child).setDefaultImage();
			}
		}
	}
}
