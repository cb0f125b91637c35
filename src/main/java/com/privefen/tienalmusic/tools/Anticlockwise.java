package com.privefen.tienalmusic.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.util.Locale;

/**
 * 倒计时：a Chronometer that counts down from the time given in initTime and shows what is left
 * as mm:ss. Each second it reports the seconds left; at zero it stops and reports completion.
 */
public class Anticlockwise extends Chronometer {

	public interface OnTimeCompleteListener {
		void onTimeComplete();

		void onTimeUpdata(long time);
	}

	private long mTime;
	private long mNextTime;
	private OnTimeCompleteListener mListener;

	public Anticlockwise(Context context) {
		this(context, null);
	}

	public Anticlockwise(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				onTick();
			}
		});
	}

	// Chronometer ticks once at start and then every second.
	private void onTick() {
		if (mNextTime <= 0) {
			mNextTime = 0;
			updateTimeText();
			stop();
			if (mListener != null) {
				mListener.onTimeComplete();
			}
			return;
		}
		updateTimeText();
		if (mListener != null) {
			mListener.onTimeUpdata(mNextTime);
		}
		mNextTime--;
	}

	/**
	 * Sets the count-down to minutes:seconds and shows it, without starting.
	 */
	public void initTime(long min, long sec) {
		stop();
		mTime = mNextTime = min * 60 + sec;
		updateTimeText();
	}

	/**
	 * Counts down again from the time given in initTime.
	 */
	public void reStart() {
		stop();
		mNextTime = mTime;
		updateTimeText();
		start();
	}

	public void onPause() {
		stop();
	}

	public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
		mListener = listener;
	}

	private void updateTimeText() {
		long left = Math.max(0, mNextTime);
		setText(String.format(Locale.US, "%02d:%02d", left / 60, left % 60));
	}
}
