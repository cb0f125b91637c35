/*
 * Lets the user set or cancel a sleep timer held by VelvanorApplication and shows the time left.
 * Taps on the preset rows, the cancel row or the custom dialog all call into the application
 * object, which reports back through onTimeChanged. That callback becomes a WeakHandler message,
 * and handleMessage writes either the formatted remaining time or a timer-off notice into the text
 * view. The fragment registers itself as the timer listener on creation and unregisters on
 * destroy.
 */
package com.privefen.tienalmusic.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.dialog.TimerPickDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;

public class TimerCloseFragment extends TitleFragment implements View.OnClickListener,
				VelvanorApplication.TimerCloseListener, WeakHandler.WeakHandlerHolder{

	private TextView mTextView = null;
	private VelvanorApplication mApp = null;
	/**
	 * Seconds per minute. The presets multiply it, so the 10-minute row asks for 600 seconds,
	 * matching the seconds the custom dialog passes.
	 */
	private final long TIME_BASE = 60;
	private WeakHandler mWeakHandler = null;
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_timer_close;
	}
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mTextView = (TextView)getRootView().findViewById(R.id.more_timer_close_text);
		mApp = VelvanorApplication.getApplication();
		mApp.setTimerCloseListener(this);
		mWeakHandler = new WeakHandler(this);
		
		getRootView().findViewById(R.id.more_timer_close_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_timer_close_10_item)
					.setOnClickListener(this);
		getRootView().findViewById(R.id.more_timer_close_20_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_timer_close_30_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_timer_close_60_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_timer_close_user_order_item)
						.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is cleared only if it is still this fragment, so a listener registered
		// since then by another instance stays in place.
		if (mApp.getTimerCloseListener() == this) mApp.setTimerCloseListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_timer_close_10_item:
			mApp.createTimerCloseTime(10 * TIME_BASE);
			break;
		case R.id.more_timer_close_20_item:
			mApp.createTimerCloseTime(20 * TIME_BASE);
			break;
		case R.id.more_timer_close_30_item:
			mApp.createTimerCloseTime(30 * TIME_BASE);
			break;
		case R.id.more_timer_close_60_item:
			mApp.createTimerCloseTime(60 * TIME_BASE);
			break;
		case R.id.more_timer_close_item:
			mApp.closeTimerClose();
			break;
		case R.id.more_timer_close_user_order_item:
			showTimerPickDialog();
			break;
		default:
			break;
		}
	}

	public void showTimerPickDialog() {
		
		final TimerPickDialog dialog = new TimerPickDialog(getActivity(), "请选择时间");
		dialog.setCancelbtn(null)
			  .setOkbtn(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					int hour = dialog.getHour();
					int min = dialog.getMin();
					// Converts the picked hours and minutes to seconds. For example, 1 h 30 min
					// gives 3600 + 1800 = 5400.
					mApp.createTimerCloseTime(hour * 60 * 60 + min * 60) ;
					
				}
			});
		
		dialog.show();
	}
	
	// Formats a duration in seconds as h:mm:ss
	public static String getTimeStringFromInteger(long time) {
		String ret = "";
		// At an hour or more, hours come from whole multiples of 3600 and minutes from the
		// remainder. For example, 3725 gives 1, 2 and 5 and prints as 1:02:05. Below an hour the
		// hour part is 0, so 125 prints as 0:02:05.
		if(time >= 60 * 60) {
			long hour = (time / 3600);
			long min = (time % (hour * 3600) / 60);
			long sec = (time % 60);
			ret = hour + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec);
		} else {
			long min = (time / 60);
			long sec = (time % 60);
			ret = time/3600 + ":" +String.format("%02d", min) + ":" + String.format("%02d", sec);
		}
		return ret;
	}
	
	@Override
	public void onTimeChanged(long time) {
		// A nonzero remaining time is sent as a boxed Long under what 0. Zero means no timer is
		// running and is sent as what 1. Going through mWeakHandler means the text is set in
		// handleMessage rather than in this callback.
		if(time != 0) {
			Message m = new Message();
			m.what = 0;
			m.obj = time;
			mWeakHandler.sendMessage(m);
		} else {
			mWeakHandler.sendEmptyMessage(1);
		}
		
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			String timeStr = getTimeStringFromInteger((Long)message.obj);
			// The null check skips the update when no text view has been found yet.
			if(mTextView != null) {
				mTextView.setText(timeStr + "后，停止歌曲播放");
			}
			break;
		case 1:
			if(mTextView != null) {
				mTextView.setText("定时功能未开启");
			}
			break;
		default:
			break;
		}
		
	}

}
