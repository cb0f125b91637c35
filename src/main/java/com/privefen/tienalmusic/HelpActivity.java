/*
 * Plays one fixed video in a VelvanorVideoView and switches the window layout to match the view's
 * size. When the view reports a size change, the listener calls setMaxSize if isMaxSize is true
 * and setMinSize otherwise. setMaxSize locks the window to landscape and makes it fullscreen.
 * setMinSize locks it to portrait and clears fullscreen.
 */
package com.privefen.tienalmusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.views.VelvanorVideoView;

public class HelpActivity extends Activity {
	
	private static final int MAX_SIZE = 1;
	private static final int MIN_SIZE = 0;
	private VelvanorVideoView mVideoView = null;
	private int mCurrentScape = MIN_SIZE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		
		Screen.getScreenHeight(getWindowManager());
		VelvanorVideoInfo info = new VelvanorVideoInfo();
		info.videoUrl = "http://media.example/upload//MP4/2016%E5%B9%B41%E6%9C%88%E6%89%93%E6%A6%9C%E6%AD%8C%E6%9B%B2/%E5%B1%B1%E6%AD%8C%E7%9A%84%E6%95%85%E4%B9%A1-%E6%B3%BD%E6%97%BA%E6%8B%89%E5%A7%86.mp4";
		info.videoName = "测试";
		info.videoNameZang = "测试";
		
		mVideoView = (VelvanorVideoView) findViewById(R.id.test_vv);
		// The listener is set before setVideoInfo, so size changes that happen after the video is
		// set go to these handlers.
		mVideoView.setVideoViewListener(new VelvanorVideoView.VideoViewListener() {
			@Override
			public boolean onSizeChanged(VelvanorVideoView videoView,
					boolean isMaxSize) {
				if (isMaxSize) {
					setMaxSize();
				} else {
					setMinSize();
				}
				return true;
			}
		});
		mVideoView.setVideoInfo(info, true);
	}
	
	@SuppressLint("InlinedApi")
	private void setMaxSize() {
		// SENSOR_LANDSCAPE arrived in API 9, Gingerbread, and lets the device flip between both
		// landscape sides. Older devices get the single fixed landscape.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Hides the status bar; setMinSize clears this same flag to undo it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	private void setMinSize() {
		// Fixed portrait, so the sensor no longer turns the screen after leaving full size.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
