/*
 * Shows a grid of six tag cells sized from the screen width and reports which tag the user taps.
 * init sizes the cells, gathers the six text views into mTextViews and makes this view their click
 * listener. setTagList writes each tag's value as cell text and stores the tag object on the cell,
 * so onClick can pass that object to the listener with a fixed action of -1.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

import java.util.ArrayList;

public class TrackListTagHeaderView extends FrameLayout implements View.OnClickListener {

	/**
	 * The slots are in fixed order: type0 to type4, then the "more" cell. Index i shows the i-th
	 * tag from setTagList.
	 */
	private TextView[] mTextViews = null;
	private OnDataClickListener mOnDataClickListener = null;
	private ArrayList<KeyValueData> mTagList = null;

	public TrackListTagHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TrackListTagHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TrackListTagHeaderView(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.track_list_tag_header_view, this);
		
		int padding = VelvanorApplication.getMainPadding();
		// Sizes cells from the screen width. For example, 1080 px wide with padding 30: w = 960,
		// smallSize = (960 - 15) / 5 = 189, and largeSize = 189 * 2 + 15 = 393.
		int w = getResources().getDisplayMetrics().widthPixels - padding * 4;
		int smallSize = (w - padding / 2) / 5;
		View cell = findViewById(R.id.tracklist_header_type0_btn);
		
		int largeSize = smallSize * 2 + padding / 2;
		// Cell type0 is a square of largeSize, cells type1 to type4 are squares of smallSize, and
		// the "more" cell is largeSize wide but only smallSize tall. Each cast requires a
		// LinearLayout parent.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.getLayoutParams();
		params.width = largeSize;
		params.height = largeSize;
		cell.setLayoutParams(params);
		
		cell = findViewById(R.id.tracklist_header_type1_btn);
		params = (LinearLayout.LayoutParams) cell.getLayoutParams();
		params.width = smallSize;
		params.height = smallSize;
		cell.setLayoutParams(params);
		
		cell = findViewById(R.id.tracklist_header_type2_btn);
		params = (LinearLayout.LayoutParams) cell.getLayoutParams();
		params.width = smallSize;
		params.height = smallSize;
		cell.setLayoutParams(params);
		
		cell = findViewById(R.id.tracklist_header_type3_btn);
		params = (LinearLayout.LayoutParams) cell.getLayoutParams();
		params.width = smallSize;
		params.height = smallSize;
		cell.setLayoutParams(params);
		
		cell = findViewById(R.id.tracklist_header_type4_btn);
		params = (LinearLayout.LayoutParams) cell.getLayoutParams();
		params.width = smallSize;
		params.height = smallSize;
		cell.setLayoutParams(params);
		
		cell = findViewById(R.id.tracklist_header_type_more_btn);
		params = (LinearLayout.LayoutParams) cell.getLayoutParams();
		params.width = largeSize;
		params.height = smallSize;
		cell.setLayoutParams(params);
		
		mTextViews = new TextView[6];
		mTextViews[0] = (TextView) findViewById(R.id.tracklist_header_type0_tv);
		mTextViews[1] = (TextView) findViewById(R.id.tracklist_header_type1_tv);
		mTextViews[2] = (TextView) findViewById(R.id.tracklist_header_type2_tv);
		mTextViews[3] = (TextView) findViewById(R.id.tracklist_header_type3_tv);
		mTextViews[4] = (TextView) findViewById(R.id.tracklist_header_type4_tv);
		mTextViews[5] = (TextView) findViewById(R.id.tracklist_header_type_more_tv);
		
		
		for (TextView tv : mTextViews) {
			tv.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (mOnDataClickListener != null) {
			// The action is always -1, so listeners tell cells apart only by the data, which is
			// the KeyValueData that setTagList stored on the tapped cell.
			mOnDataClickListener.onDataClick(this, -1, v.getTag());
		}
	}

	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
	}
	
	public void setTagList(ArrayList<KeyValueData> tags) {
		// The loop stops at the shorter of the list and the six cells. With 8 tags only the first
		// 6 appear, and with 3 tags cells 3 to 5 keep their earlier text and tag. A null list
		// throws NullPointerException.
		for (int i = 0;i < tags.size() && i < mTextViews.length;i++) {
			mTextViews[i].setText(tags.get(i).value);
			mTextViews[i].setTag(tags.get(i));
		}
		// The whole list is stored, including entries past the sixth, and getTagList returns it.
		mTagList = tags;
	}
	
	public ArrayList<KeyValueData> getTagList() {
		return mTagList;
	}
}
