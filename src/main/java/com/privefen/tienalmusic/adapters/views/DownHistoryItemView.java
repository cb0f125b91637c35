/*
 * Shows one download-history row: an embedded TrackItemView for the track, a download-time line
 * and a two-digit position number. setMusicInfo fills all three parts. Listener, image-load and
 * default-image calls are passed straight through to the TrackItemView, so the row holds no image
 * state of its own.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;

public class DownHistoryItemView extends FrameLayout implements IImageLoad{
	private TrackItemView mTrackItemView = null;
	private TextView mTextView = null;
	private TextView mNum = null;
	/**
	 * Stored here, but clicks are delivered by the TrackItemView this listener is forwarded to.
	 */
	private OnDataClickListener mOnDataClickListener = null;
	
	public DownHistoryItemView(Context context) {
		super(context);
		init();
	}

	public DownHistoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DownHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init() {
		inflate(getContext(), R.layout.down_history_item, this);
		mTrackItemView = (TrackItemView) findViewById(R.id.down_history_trackitem);
		mTrackItemView.setSelectorType(2);
		mTextView = (TextView) findViewById(R.id.down_history_time);
		mNum = (TextView) findViewById(R.id.down_history_text_num);
	}

	
	/**
	 * A null info leaves every child view unchanged. index is zero-based and padded to two digits:
	 * index 0 shows "01", index 11 shows "12", and index 99 shows "100" with no padding.
	 */
	public void setMusicInfo(VelvanorMusicInfo mi, int index) {
		if(mi != null) {
			mTrackItemView.setMusicInfo(mi);
			// The prefix comes from a string resource and is joined directly to the converted
			// downTime, with no separator.
			String time = Common.converNewsDayTime(mi.downTime);
			mTextView.setText(getResources().getString(R.string.down_history_time) + time);
			mNum.setText(String.format("%02d", index+1));
		}
	}
	
	
	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
		if(mTrackItemView != null) {
			mTrackItemView.setOnDataClickListener(listener);
		}
	}
	
	@Override
	public void loadImage() {
		if(mTrackItemView != null) {
			mTrackItemView.loadImage();
		}
		
	}

	@Override
	public void setDefaultImage() {
		if(mTrackItemView != null) {
			mTrackItemView.setDefaultImage();
		}		
	}
	
}
