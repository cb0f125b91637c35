package com.privefen.tienalmusic;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.dialog.ShareDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.video.VideoDetailFragment;
import com.privefen.tienalmusic.fragments.video.VideoDiscussFragment;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;
import com.privefen.tienalmusic.views.VelvanorVideoView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * Screen with a video player above a two-tab pager (detail, discuss) for one video. Extras:
 * "VideoInfo" (the video), "ModeType" (1 by default; 7, 8, 11 and 12 are voting modes) and
 * "CurrentCode" (the kangba list code that the detail tab refreshes the video with).
 */
public class VideoDetailActivity extends VelvanorFragmentActivity implements ViewPager.OnPageChangeListener, OnDataClickListener {
	/**
	 * TITLES and clsss are index-aligned. Index 0 is cast to VideoDetailFragment and index 1 to
	 * VideoDiscussFragment elsewhere in this class.
	 */
	private static final int[] TITLES = {R.string.detail, R.string.discuss};
	public static final Class<?>[] clsss = {VideoDetailFragment.class, VideoDiscussFragment.class};

	private LinearLayout mContentWrapper = null;
	private VelvanorVideoView mVideoView = null;

	private ViewPager mViewPager = null;
	private TabFragmentPagerAdapter<TabFragment> mPagerAdapter = null;
	private ArrayList<TabFragment> mFragmentList = null;

	private VelvanorVideoInfo mCurVideo = null;
	private int mModeType = 1;
	private String mCurrentCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_detail);
		// The saved video wins over the extra, so a video switched to in onDataClick survives
		// recreation. Mode and code always come from the intent.
		if (savedInstanceState != null) {
			mCurVideo = (VelvanorVideoInfo) savedInstanceState.getSerializable("VideoInfo");
		} else {
			mCurVideo = (VelvanorVideoInfo) getIntent().getSerializableExtra("VideoInfo");
		}
		mModeType = getIntent().getIntExtra("ModeType", 1);
		mCurrentCode = getIntent().getStringExtra("CurrentCode");
		// Finishes before any view is set up. onPause, onResume and onDestroy still run, which is
		// why they check mVideoView for null.
		if (mCurVideo == null) {
			VelvanorToast.makeText(this, R.string.data_error);
			finish();
			return;
		}

		initTitleWithColorRes(R.color.transparent);
		mVideoView = (VelvanorVideoView) findViewById(R.id.videodetail_video_view);
		mVideoView.setVideoViewListener(new VelvanorVideoView.VideoViewListener() {
			@Override
			public boolean onSizeChanged(VelvanorVideoView videoView, boolean max) {
				if (max) {
					setMaxSize();
				} else {
					setMinSize();
				}
				return true;
			}
		});
		mVideoView.setTitleView(mTitleView);
		// The voting modes show the vote counts (and in mode 7 the poll button) on the player.
		mVideoView.showBottomWrapper(isVoteMode(), mModeType);
		mVideoView.setOnDataClickListener(this);

		mContentWrapper = (LinearLayout) findViewById(R.id.videodetail_content_wrapper);
		mViewPager = (ViewPager) findViewById(R.id.videodetail_viewpager);
		PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.videodetail_tabs);
		indicator.setShouldExpand(true);

		mFragmentList = new ArrayList<TabFragment>();
		initFragment();
		mPagerAdapter = new TabFragmentPagerAdapter<TabFragment>(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		indicator.setViewPager(mViewPager);
		indicator.setOnPageChangeListener(this);

		playVideo();
	}

	/**
	 * These are the voting modes listed in the class comment.
	 */
	private boolean isVoteMode() {
		return mModeType == 7 || mModeType == 8 || mModeType == 11 || mModeType == 12;
	}

	public VelvanorVideoView getVideoView() {
		return mVideoView;
	}

	/**
	 * Called by the detail tab when the video's votes were refreshed: the player's vote counts
	 * follow.
	 */
	public void updataVideoPoll(VelvanorVideoInfo videoInfo) {
		if (videoInfo == null) {
			return;
		}
		// The video is kept even outside voting modes, so sharing and saved state use the
		// refreshed copy.
		mCurVideo = videoInfo;
		if (mVideoView != null && isVoteMode()) {
			mVideoView.setVideoVoteNum(videoInfo);
		}
	}

	@Override
	public void onTitleRightClick() {
		share();
	}

	public void share() {
		// The share dialog opens 200 ms after the title click, posted on the title view.
		mTitleView.postDelayed(new Runnable() {
			@Override
			public void run() {
				ShareDialog dialog = new ShareDialog(VideoDetailActivity.this);
				dialog.setVideoInfo(mCurVideo, 1);
				dialog.show();
			}
		}, 200);
	}

	@Override
	protected void onPause() {
		// Playback pauses whenever the screen leaves the foreground.
		if (mVideoView != null) {
			mVideoView.pausePlay();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// On return, playback resumes only if the user had not stopped it and it is not already
		// playing.
		if (mVideoView != null && !mVideoView.isUserStop() && !mVideoView.isPlaying()) {
			mVideoView.play();
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so onCreate restores the video that was showing, not the one in the intent.
		if (mCurVideo != null) {
			outState.putSerializable("VideoInfo", mCurVideo);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Reuses fragments restored under the pager's tag; tab 0 gets the video, mode and code, tab 1
	 * the video.
	 */
	private void initFragment() {
		FragmentManager fm = this.getSupportFragmentManager();
		for (int i = 0; i < TITLES.length; i++) {
			// A fragment restored under this tag keeps its own arguments. New arguments go only to
			// fresh instances.
			String holderTag = makeFragmentName(R.id.videodetail_viewpager, i);
			TabFragment tf = (TabFragment) fm.findFragmentByTag(holderTag);
			if (tf == null) {
				Bundle args = new Bundle();
				args.putSerializable("VideoInfo", mCurVideo);
				if (i == 0) {
					args.putInt("ModeType", mModeType);
					args.putString("CurrentCode", mCurrentCode);
				}
				tf = (TabFragment) Fragment.instantiate(this, clsss[i].getName(), args);
			}
			// The first fragment must exist, because the line after the loop casts index 0 without
			// a check.
			if (tf != null) {
				tf.setTitle(getString(TITLES[i]));
				mFragmentList.add(tf);
			}
		}
		((VideoDetailFragment) mFragmentList.get(0)).setItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (mVideoView != null) {
			mVideoView.cleanUp();
		}
		super.onDestroy();
	}

	@SuppressLint("InlinedApi")
	private void setMaxSize() {
		// SENSOR_LANDSCAPE, from Gingerbread on, allows both landscape directions. Older versions
		// get fixed landscape. The lint suppression covers this newer constant.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Hiding the tabs and pager lets the player take the whole screen.
		mContentWrapper.setVisibility(View.GONE);
	}

	private void setMinSize() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContentWrapper.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the player first, for example to leave full screen. The screen handles
			// it only when the player does not.
			if (mVideoView != null && mVideoView.onKeyBack()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clicks from the player's poll button (position 6), from the recommended videos and from the
	 * linked track of the detail tab.
	 */
	@Override
	public void onDataClick(View view, int position, Object data) {
		// Position 6 from the player is its poll button.
		if (view == mVideoView && position == 6) {
			if (!mFragmentList.isEmpty()) {
				((VideoDetailFragment) mFragmentList.get(0)).poll();
			}
		} else if (data instanceof VelvanorVideoInfo) {
			VelvanorVideoInfo item = (VelvanorVideoInfo) data;
			// A click on the video already showing, by object or by videoId, does not restart it.
			if (item == mCurVideo || (mCurVideo != null && mCurVideo.videoId != null && mCurVideo.videoId.equals(item.videoId))) {
				return;
			}
			mCurVideo = item;
			// The new video plays first, then both tabs are switched to it.
			playVideo();
			((VideoDetailFragment) mFragmentList.get(0)).setCurrVideoInfo(mCurVideo, mModeType);
			((VideoDiscussFragment) mFragmentList.get(1)).setCurrVideoInfo(mCurVideo);
		} else if (data instanceof VelvanorMusicInfo) {
			// The linked track is added to the play list as a one-item list.
			ArrayList<VelvanorMusicInfo> list = new ArrayList<VelvanorMusicInfo>();
			list.add((VelvanorMusicInfo) data);
			VelvanorApplication.getApplication().addPlayList(list, 0);
			if (view != null) {
				VelvanorApplication.startMusicTagAnimation(view);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
	}

	protected void playVideo() {
		if (mCurVideo != null) {
			mTitleView.setTitle(mCurVideo.getVideoName());
			mVideoView.setVideoInfo(mCurVideo);
		}
	}
}
