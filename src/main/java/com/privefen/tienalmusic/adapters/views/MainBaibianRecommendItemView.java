/*
 * Builds a vertical list of up to three numbered music record rows, all hidden until data arrives.
 * init clamps the requested row count, places the items in a nested container through
 * addNewHContainer and sizes each one with createTrackListItemView. Call setOnDataClickListener
 * before setMusicInfo, because setMusicInfo hands the stored data listener to each row it shows.
 * Taps on a row go through clickMusicInfo to the music listener.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

public class MainBaibianRecommendItemView extends LinearLayout {
	
	public interface MusicItemClickListener {
		public void onMusicItemClick(VelvanorMusicInfo music, View view);
	}
	
	private RecordItemView[] mItemViews = null;
	private MusicItemClickListener mMusicItemClickListener = null;
	private int mColumn = 3; // 行数:1-3
	private OnDataClickListener mDataClickListener = null;
	
	public MainBaibianRecommendItemView(Context context, int row) {
		super(context);
		init(row);
	}
	
	public void init(int row) {
		setOrientation(VERTICAL);
		// The count is clamped to at most 3, and a row value of 0 leaves no items.
		if (row < mColumn) {
			mColumn = row;
		}
		mItemViews = new RecordItemView[mColumn];
		
		int padding = VelvanorApplication.getMainPadding();
		// Rows use spacing five pixels smaller than the main padding, so 20 becomes 15.
		padding -= 5;
		LinearLayout hContainer = null;
		for (int i = 0; i < mItemViews.length; ++i) {
			// A new container starts at every third item, so because of the clamp there is only
			// ever one.
			if (i % 3 == 0) {
				hContainer = addNewHContainer();
			}
			mItemViews[i] = createTrackListItemView(i, padding, LayoutParams.FILL_PARENT);
			hContainer.addView(mItemViews[i]);
			
			mItemViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VelvanorMusicInfo music = ((RecordItemView)v).getMusicInfo();
					clickMusicInfo(music);
				}
			});
			// Rows start hidden, and setMusicInfo reveals only the ones it fills.
			mItemViews[i].setVisibility(View.GONE);
		}
		
		setPadding(0, 0, 0, padding);
	}

	private RecordItemView createTrackListItemView(final int index, int padding, int width) {
		RecordItemView view = new RecordItemView(getContext());
		LayoutParams params = new LayoutParams(
				width, LayoutParams.WRAP_CONTENT);
		// The margin depends on the item's position within a group of three: top for the first,
		// both for the second and bottom for the third. The displayed index is 1-based, so item 0
		// shows 1.
		int mod = index % 3;
		if (mod == 0) {
			params.topMargin = padding;
			view.setIndex(index + 1);
		} else if (mod == 1) {
			params.topMargin = padding;
			params.bottomMargin = padding;
			view.setIndex(index + 1);
		} else {
			params.bottomMargin = padding;
			view.setIndex(index + 1);
		}
		view.setLayoutParams(params);
		
		return view;
	}
	
	private LinearLayout addNewHContainer() {
		LinearLayout container = new LinearLayout(getContext());
		// Items inside the container are stacked vertically, and the container is pushed down by
		// the full main padding.
		container.setOrientation(VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, VelvanorApplication.getMainPadding(), 0, 0);
		container.setLayoutParams(params);
		this.addView(container);
		
		return container;
	}
	
	private void clickMusicInfo(VelvanorMusicInfo music) {
		if (mMusicItemClickListener != null) {
			mMusicItemClickListener.onMusicItemClick(music, MainBaibianRecommendItemView.this);
		}
	}
	
	public void setMusicInfo(ArrayList<VelvanorMusicInfo> musicList
			, MusicItemClickListener musicItemClickListener) {
		if (musicList != null) {
			// Rows past the end of the list are hidden, so a list of two shows rows 1 and 2 and
			// hides row 3. A null list leaves visibility as it was, but the music listener is
			// still replaced.
			for (int i = 0; i < mItemViews.length; ++i) {
				if (i < musicList.size()) {
					VelvanorMusicInfo music = musicList.get(i);
					mItemViews[i].setMusicInfo(music);
					mItemViews[i].setVisibility(VISIBLE);
					mItemViews[i].setOnDataClickListener(mDataClickListener);
				} else {
					mItemViews[i].setVisibility(GONE);
				}
			}
		}
		mMusicItemClickListener = musicItemClickListener;
	}
	
	public void setOnDataClickListener(OnDataClickListener listener) {
		mDataClickListener = listener;
	}

}
