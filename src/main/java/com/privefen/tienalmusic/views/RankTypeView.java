/*
 * Shows a row of four rank period tabs (day, week, month and total) alongside an optional type
 * area. Clicking a tab highlights it with the focus colour, dims the other three and reports the
 * choice to an OnDataClickListener. The select methods can also be called directly, which changes
 * the highlight without notifying anyone. init selects day, so a fresh view starts on day.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

public class RankTypeView extends FrameLayout implements View.OnClickListener {
	
	public RankTypeView(Context context) {
		super(context);
		init(context);
	}
	
	public RankTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RankTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Container toggled by showTypeView; hiding it with GONE frees its space in the layout.
	 */
	private View mTypeView = null;
	private VelvanorTextView mDayView = null;
	private VelvanorTextView mWeekView = null;
	private VelvanorTextView mMonthView = null;
	private VelvanorTextView mTotalView = null;
	/**
	 * Receives the chosen period as the position argument; onClick always passes null for the view
	 * and data arguments.
	 */
	private OnDataClickListener mOnDataClickListener = null;
	
	private void init(Context context) {
		inflate(context, R.layout.rank_type_view, this);
		mTypeView = findViewById(R.id.list_actionview_type);
		mDayView = (VelvanorTextView) findViewById(R.id.list_actionview_day_btn);
		mDayView.setOnClickListener(this);
		mWeekView = (VelvanorTextView) findViewById(R.id.list_actionview_week_btn);
		mWeekView.setOnClickListener(this);
		mMonthView = (VelvanorTextView) findViewById(R.id.list_actionview_month_btn);
		mMonthView.setOnClickListener(this);
		mTotalView = (VelvanorTextView) findViewById(R.id.list_actionview_total_btn);
		mTotalView.setOnClickListener(this);
		// Day is highlighted first; no listener is notified here.
		selectDay();
	}
	
	public void setOnDataClickListener(OnDataClickListener listener) {
		mOnDataClickListener = listener;
	}
	
	public void showTypeView(boolean show) {
		mTypeView.setVisibility(show ? VISIBLE : GONE);
	}
	
	/**
	 * Each select method sets all four colours, so the result does not depend on which tab was
	 * highlighted before.
	 */
	public void selectDay() {
		mWeekView.applyTextColor(R.color.text_thin_color);
		mDayView.applyTextColor(R.color.style_focus_color);
		mMonthView.applyTextColor(R.color.text_thin_color);
		mTotalView.applyTextColor(R.color.text_thin_color);
	}
	
	public void selectWeek() {
		mDayView.applyTextColor(R.color.text_thin_color);
		mWeekView.applyTextColor(R.color.style_focus_color);
		mMonthView.applyTextColor(R.color.text_thin_color);
		mTotalView.applyTextColor(R.color.text_thin_color);
	}
	
	public void selectMonth() {
		mWeekView.applyTextColor(R.color.text_thin_color);
		mMonthView.applyTextColor(R.color.style_focus_color);
		mDayView.applyTextColor(R.color.text_thin_color);
		mTotalView.applyTextColor(R.color.text_thin_color);
	}
	
	public void selectTotal() {
		mWeekView.applyTextColor(R.color.text_thin_color);
		mTotalView.applyTextColor(R.color.style_focus_color);
		mMonthView.applyTextColor(R.color.text_thin_color);
		mDayView.applyTextColor(R.color.text_thin_color);
	}

	@Override
	public void onClick(View v) {
		// This return comes before the select calls, so without a listener a click changes neither
		// the highlight nor anything else.
		if (mOnDataClickListener == null) {
			return;
		}
		// the rank type is passed as the position: total 0, day 1, week 2, month 3
		switch(v.getId()) {
		// Case order differs from the value order; each branch pairs its own select call with its
		// own number, so both must be changed together.
		case R.id.list_actionview_day_btn:
			selectDay();
			mOnDataClickListener.onDataClick(null, 1, null);
			break;
		case R.id.list_actionview_month_btn:
			selectMonth();
			mOnDataClickListener.onDataClick(null, 3, null);
			break;
		case R.id.list_actionview_week_btn:
			selectWeek();
			mOnDataClickListener.onDataClick(null, 2, null);
			break;
		case R.id.list_actionview_total_btn:
			selectTotal();
			mOnDataClickListener.onDataClick(null, 0, null);
			break;
		}
	}
}
