/*
 * Top section of a voting page: four entry tiles and two buttons report clicks as type codes, and
 * one KangBaPeriodsV2 fills in the title, the dates and a countdown. The countdown runs on a
 * Handler that reruns mRunnable about once a second. Each run recomputes the seconds left from the
 * time setPeriodsInfo was last called. Attaching the view to a window restarts the countdown, and
 * detaching it or calling release stops it.
 */
package com.privefen.tienalmusic.adapters.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.KangBaPeriodsV2;

import java.util.Date;

public class KangBarTopItemView extends FrameLayout implements View.OnClickListener {
	private long createTime = 0;
	private KangBaPeriodsV2 mPeriodsV2 = null;
	private TextView mPollFinishedTV;// 投票结束的提示
	private TextView mDayTextView = null;
	private TextView mHourTextView = null;
	private TextView mMinTextView = null;
	private TextView mSecTextView = null;
	private Handler mHandler;
	/**
	 * Seconds left = voteSurplusTimeSec minus whole seconds since createTime; for example 3600 at
	 * the start and 10.5 s later gives 3600 − 10 = 3590. The runnable posts itself again only
	 * while the result is positive, so the chain stops once it reaches zero.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPeriodsV2 != null) {
				long curTime = new Date().getTime();
				long passTimes = (curTime - createTime) / 1000;
				int surplus = (int) (mPeriodsV2.voteSurplusTimeSec - passTimes);
				setSurplus(surplus);
				if (surplus > 0) {
					mHandler.postDelayed(mRunnable, 1000);
				}
			}
		}
	};

	public interface OnKangBarTopItemClickListener {
		public void onKangBarTopItemClick(int type);
	}

	private OnKangBarTopItemClickListener mListener = null;

	public KangBarTopItemView(Context context) {
		super(context);
		init();
	}

	public KangBarTopItemView(Context context, AttributeSet set) {
		super(context, set);
		init();
	}

	public void init() {
		inflate(getContext(), R.layout.kangba_topitem, this);

		findViewById(R.id.kb_rank_ll).setOnClickListener(this);
		findViewById(R.id.kb_vote_ll).setOnClickListener(this);
		findViewById(R.id.kb_recommend_ll).setOnClickListener(this);
		findViewById(R.id.kb_program_ll).setOnClickListener(this);
		
		findViewById(R.id.kb_program_month_btn).setOnClickListener(this);
		findViewById(R.id.kb_program_network_btn).setOnClickListener(this);

		int padding = getResources().getDimensionPixelSize(R.dimen.main_page_padding);
		// Sixteen paddings are taken from the screen width and the rest is split four ways; for
		// example 1080 px with a 10 px padding gives (1080 − 160) / 4 = 230 px square icons. One
		// params object is shared by all four icons.
		int imageWidth = (Screen.getScreenWidth(getContext()) - padding*2*8) / 4;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
		findViewById(R.id.kb_rank_iv).setLayoutParams(params);
		findViewById(R.id.kb_vote_iv).setLayoutParams(params);
		findViewById(R.id.kb_recommend_iv).setLayoutParams(params);
		findViewById(R.id.kb_program_iv).setLayoutParams(params);
		
		mPollFinishedTV = (TextView) findViewById(R.id.kb_program_poll_finished_tv);
		mDayTextView = (TextView) findViewById(R.id.count_down_day);
		mHourTextView = (TextView) findViewById(R.id.count_down_hour);
		mMinTextView = (TextView) findViewById(R.id.count_down_min);
		mSecTextView = (TextView) findViewById(R.id.count_down_sec);
		// The Handler is bound to the Looper of the thread that builds the view, and the runnable
		// runs on that thread.
		mHandler = new Handler();
	}

	@Override
	public void onClick(View v) {
		// Ids not listed below reach the listener as −1.
		int type = -1;
		switch (v.getId()) {
		case R.id.kb_rank_ll:
			type = 0;
			break;
		case R.id.kb_vote_ll:
			type = 1;
			break;
		case R.id.kb_recommend_ll:
			type = 2;
			break;
		case R.id.kb_program_ll:
			type = 3;
			break;
		case R.id.kb_program_month_btn:
			type = 4;
			break;
		case R.id.kb_program_network_btn:
			type = 5;
			break;
		default:
			break;
		}

		if (mListener != null)
			mListener.onKangBarTopItemClick(type);
	}

	public void setPeriodsInfo(KangBaPeriodsV2 info) {
		if (info == null)
			return;
		mPeriodsV2 = info;
		TextView mTitleTextView = (TextView) findViewById(R.id.kb_program_title_tv);
		TextView mSubTitleTextView = (TextView) findViewById(R.id.kb_program_sub_title_tv);
		TextView mVoteTimeTextView = (TextView) findViewById(R.id.kb_program_poll_time_tv);
		TextView mPlayTimeTextView = (TextView) findViewById(R.id.kb_program_play_time_tv);
		mTitleTextView.setText(info.title);
		mSubTitleTextView.setText(info.subTitle);
		mVoteTimeTextView.setText(String.format("投票时间：%s", info.voteDate));
		mPlayTimeTextView.setText(String.format("电视节目播放时间：%s", info.tvPlayDate));
		setSurplus(info.voteSurplusTimeSec);
		// createTime is reset on every call, so the runnable counts from this moment, using the
		// newest voteSurplusTimeSec.
		createTime = new Date().getTime();
		// Removing before posting keeps a single update chain running when this is called more
		// than once.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 1000);
	}

	private void setSurplus(int surplus) {
		// Zero or negative values show the poll-finished text and set every counter field to 00.
		if (surplus > 0) {
			findViewById(R.id.kb_program_poll_finished_tv).setVisibility(View.GONE);
			setSurplusString(surplus);
		} else {
			findViewById(R.id.kb_program_poll_finished_tv).setVisibility(View.VISIBLE);
			setSurplusString(0);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mPeriodsV2 != null) {
			mHandler.removeCallbacks(mRunnable);
			// Runs at once instead of waiting a second, so the counter is correct as soon as the
			// view is shown again.
			mRunnable.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mRunnable);
	}

	public void release() {
		if (mHandler != null)
			mHandler.removeCallbacks(mRunnable);
	}

	@SuppressWarnings("unused")
	private String formatSurplusString(int surplus) {
		int day = surplus / (60 * 60 * 24);
		int temp = surplus % (60 * 60 * 24);
		int hour = temp / (60 * 60);
		temp = temp % (60 * 60);
		int min = temp / 60;
		int sec = temp % 60;
		String str = "";
		if (day > 0) {
			str += day + "天";
		}
		if (hour > 0) {
			str += hour + "小时";
		}
		if (min > 0) {
			str += min + "分钟";
		}
		str += sec + "秒";
		return str;
	}

	private void setSurplusString(int surplus) {
		// Splits seconds into day, hour, minute and second; 90061 gives 1, 1, 1, 1, shown as 01
		// each. %02d sets only a minimum width, so 100 or more days print three digits.
		int day = surplus / (60 * 60 * 24);
		int temp = surplus % (60 * 60 * 24);
		int hour = temp / (60 * 60);
		temp = temp % (60 * 60);
		int min = temp / 60;
		int sec = temp % 60;
		
		mDayTextView.setText(String.format("%02d", day));        
		mHourTextView.setText(String.format("%02d", hour));        
		mMinTextView.setText(String.format("%02d", min));        
		mSecTextView.setText(String.format("%02d", sec));        
	}

	/**
	 * Returns this so that calls can be chained.
	 */
	public KangBarTopItemView setOnKangBarTopItemClickListener(OnKangBarTopItemClickListener listener) {
		mListener = listener;
		return this;
	}
}
