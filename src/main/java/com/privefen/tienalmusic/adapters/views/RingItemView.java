/*
 * A list row for one tone: its name, singer, a loading spinner or play/pause icon, a two-digit
 * index, an order button and a delete or more button. Every constructor runs init, which inflates
 * the row layout and caches the child views. setToneInfo fills the texts and stores the tone that
 * setCurrPlayingTone compares against, so it has to be called first for the indicator to show.
 * Clicks on the order and delete buttons go through onClick to one OnDataClickListener, told apart
 * by code 0 or 1, with the stored tone as the data. Only the showDeleteBtn overloads make the
 * delete button visible and attach its click handler.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.velvanor.skin.util.SkinAttrFactory;

public class RingItemView extends LinearLayout implements View.OnClickListener {
	private TextView mNameTextView = null;
	private TextView mSubTextView = null;
	private ImageView mPlayImageView = null;
	private VelvanorToneInfo mToneInfo = null;
	private OnDataClickListener mOnDataClickListener = null;
	private TextView mIndexView = null;
	private View mOrderBtn = null;
	private ProgressBar mProgressBar = null;

	public RingItemView(Context context) {
		super(context);
		init();
	}

	public RingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		inflate(getContext(), R.layout.ring_item_view, this);
		// Left padding is the full main padding, top and bottom get half of it, and right gets
		// none; with a main padding of 20px that gives 20, 10, 0, 10.
		setPadding(VelvanorApplication.getMainPadding(),
				VelvanorApplication.getMainPadding() / 2, 0,
				VelvanorApplication.getMainPadding() / 2);
		mNameTextView = (TextView) findViewById(R.id.ring_item_name_tv);
		mSubTextView = (TextView) findViewById(R.id.ring_item_sub_tv);
		mPlayImageView = (ImageView) findViewById(R.id.ring_item_play_iv);
		mOrderBtn = findViewById(R.id.ring_item_order_tv);
		// Only the order button is wired here; the delete button gets this listener later, in
		// showDeleteBtn.
		mOrderBtn.setOnClickListener(this);
		mIndexView = (TextView) findViewById(R.id.ring_item_index_tv);
		mProgressBar = (ProgressBar) findViewById(R.id.ring_item_progressBar);
		SkinAttrFactory.applyBackgroundDrawable(this,
				R.drawable.list_selector_default);
	}

	public void setToneInfo(VelvanorToneInfo toneInfo) {
		mToneInfo = toneInfo;
		// A null tone leaves the old texts on screen but still clears mToneInfo, so a later
		// setCurrPlayingTone(null, ...) matches it by reference.
		if (mToneInfo != null) {
			mNameTextView.setText(toneInfo.toneName);
			mSubTextView.setText(toneInfo.singerName);
		}
	}

	/** state: 1 loading, 2 playing, otherwise stopped */
	public void setCurrPlayingTone(VelvanorToneInfo toneInfo, int playing) {
		// Compared by reference, so only the exact same VelvanorToneInfo instance shows an
		// indicator; an equal copy is treated as a different tone and both indicators are hidden.
		if (toneInfo == mToneInfo) {
			// While loading, the spinner takes the icon's place.
			if (playing == 1) {
				mProgressBar.setVisibility(VISIBLE);
				mPlayImageView.setVisibility(GONE);
			} else if (playing == 2) {
				// Both remaining states show the icon: playing shows the pause image and any other
				// value shows the play image.
				mProgressBar.setVisibility(GONE);
				mPlayImageView.setVisibility(VISIBLE);
				SkinAttrFactory.applyImageRes(mPlayImageView,
						R.drawable.ic_ring_pause);
			} else {
				mProgressBar.setVisibility(GONE);
				mPlayImageView.setVisibility(VISIBLE);
				SkinAttrFactory.applyImageRes(mPlayImageView,
						R.drawable.ic_ring_play);
			}
		} else {
			// Rows holding any other tone hide both the spinner and the icon.
			mProgressBar.setVisibility(GONE);
			mPlayImageView.setVisibility(GONE);
		}
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
	}

	public void showIndex(boolean bool) {
		if (bool) {
			mIndexView.setVisibility(View.VISIBLE);
		} else {
			mIndexView.setVisibility(View.GONE);
		}
	}

	public void setIndex(int index) {
		// The index is zero-padded to at least two digits, so 3 becomes "03" and 12 stays "12",
		// while 123 prints as "123".
		mIndexView.setText(String.format("%02d", index));
	}

	public void showOrderBtn(boolean bool) {
		if (bool) {
			mOrderBtn.setVisibility(View.VISIBLE);
		} else {
			mOrderBtn.setVisibility(View.GONE);
		}
	}

	public void showDeleteBtn() {
		ImageView view = (ImageView) findViewById(R.id.ring_item_delete_iv);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
		SkinAttrFactory.applyImageRes(view, R.drawable.ic_track_more);
	}

	public void showDeleteBtn(int sort) {
		ImageView view = (ImageView) findViewById(R.id.ring_item_delete_iv);
		// A sort of 3 gives the same more image as the no-argument overload; every other value
		// gives the delete image.
		if (sort != 3) {
			SkinAttrFactory.applyImageRes(view, R.drawable.down_delete_select);
		} else {
			SkinAttrFactory.applyImageRes(view, R.drawable.ic_track_more);
		}
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Code 0 means the order button and 1 means the delete button; other ids are ignored, and
		// nothing happens if no listener is set.
		switch (v.getId()) {
		case R.id.ring_item_order_tv:
			if (mOnDataClickListener != null) {
				mOnDataClickListener
						.onDataClick(RingItemView.this, 0, mToneInfo);
			}
			break;
		case R.id.ring_item_delete_iv:
			if (mOnDataClickListener != null) {
				mOnDataClickListener
						.onDataClick(RingItemView.this, 1, mToneInfo);
			}
			break;
		}
	}
}
