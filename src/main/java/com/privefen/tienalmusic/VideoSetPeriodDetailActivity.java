/*
 * Shows one video set period, playing its main video in a VelvanorVideoView above a two-tab pager
 * holding a detail fragment and a discussion fragment. The period comes from saved state or,
 * failing that, from the launching intent, and the activity closes with a toast when the period or
 * its main video is missing. Size callbacks from the video view switch the screen between
 * landscape fullscreen, with the tabs hidden, and portrait. Picking another video in the detail
 * fragment makes it current, reloads the player and title, and passes the new video back to that
 * fragment.
 */
package com.privefen.tienalmusic;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.adapters.VideoDetailAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoSetPeriod;
import com.privefen.tienalmusic.dialog.ShareDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.video.VideoSetPeriodDetailFragment;
import com.privefen.tienalmusic.fragments.video.VideoSetPeriodDiscussFragment;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;
import com.privefen.tienalmusic.views.VelvanorVideoView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class VideoSetPeriodDetailActivity extends VelvanorFragmentActivity implements View.OnClickListener,WeakHandler.WeakHandlerHolder,ViewPager.OnPageChangeListener, VideoDetailAdapter.OnVideoDetailItemClickListener{
	/**
	 * Parallel to clsss: index i pairs a tab title with the fragment class built for it, and
	 * initFragment loops over TITLES.length while indexing clsss.
	 */
	private static final int[] TITLES = {R.string.detail,R.string.discuss};
	public static final Class<?>[] clsss = {VideoSetPeriodDetailFragment.class,VideoSetPeriodDiscussFragment.class};
	
	private LinearLayout mContentWrapper = null;
	private VelvanorVideoView mVideoView = null;
	
	
	private ViewPager 		mViewPager = null;
	private TabFragmentPagerAdapter<TabFragment> mPagerAdapter = null;
	private ArrayList<TabFragment>  mFragmentList = null;
	
	/**
	 * Video currently loaded in the player. It starts as the period's main video, is replaced by
	 * onSameVideoClick, and share reads it when the dialog is built.
	 */
	private VelvanorVideoInfo mCurVideo = null;
	
    private VideoSetPeriod mVideoSetPeriod = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_detail);
		// On recreation the saved copy wins over the intent extra, so a period stored by
		// onSaveInstanceState is the one reused.
		if(savedInstanceState!=null){
			mVideoSetPeriod = (VideoSetPeriod) savedInstanceState.getSerializable("VideoSetPeriod");
		}else {
			mVideoSetPeriod = (VideoSetPeriod) getIntent().getSerializableExtra("VideoSetPeriod");
		}
		// Without a period or its main video there is nothing to play, so the screen closes before
		// any view is looked up.
		if(mVideoSetPeriod==null||mVideoSetPeriod.mainVideoInfo==null){
			VelvanorToast.makeText(this, R.string.data_error);
			finish();
			return;
		}
		
		mCurVideo = mVideoSetPeriod.mainVideoInfo;
		
		initTitleWithColorRes(R.color.transparent);
		mVideoView = (VelvanorVideoView) findViewById(R.id.videodetail_video_view);
		// The video view reports maximise/minimise requests here; true is returned after either
		// layout change is applied.
		mVideoView.setVideoViewListener(new VelvanorVideoView.VideoViewListener() {
			@Override
			public boolean onSizeChanged(VelvanorVideoView videoView,boolean max) {
				if(max){
					setMaxSize();
				}else {
					setMinSize();
				}
				return true;
			}
		});
		mVideoView.setTitleView(mTitleView);
		mVideoView.showBottomWrapper(false, 0);
		
		mContentWrapper = (LinearLayout) findViewById(R.id.videodetail_content_wrapper);
		mViewPager = (ViewPager) findViewById(R.id.videodetail_viewpager);
		PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.videodetail_tabs);
		indicator.setShouldExpand(true);
		

		// The list must exist before initFragment fills it, and the adapter is built only after it
		// is filled.
		mFragmentList = new ArrayList<TabFragment>();
		initFragment();
		mPagerAdapter = new TabFragmentPagerAdapter<TabFragment>(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		indicator.setViewPager(mViewPager);
		indicator.setOnPageChangeListener(this);
		
		// Runs last because playVideo needs both mTitleView and mVideoView already set up.
		playVideo();	
	}
	
	@Override
	public void onTitleRightClick(){
		share();
	}
	
	public void share(){
		// The dialog is built 200 ms later on the title view's queue, so it shares whatever
		// mCurVideo is at that moment rather than at the click.
		mTitleView.postDelayed(new Runnable() {
			@Override
			public void run() {
				ShareDialog dialog = new ShareDialog(VideoSetPeriodDetailActivity.this);
				dialog.setVideoInfo(mCurVideo, 1);
				dialog.show();
			}
		}, 200);
	}
	
	@Override
	protected void onPause(){
		// Playback is paused whenever the activity leaves the foreground.
		mVideoView.pausePlay();
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		// Playback restarts only when the user had not stopped it and it is not already running.
		if(!mVideoView.isUserStop()&&!mVideoView.isPlaying()){
			mVideoView.play();
		}
		super.onResume();
	}
	
	@Override
    protected void onSaveInstanceState (Bundle outState) {
    	// Keeps the period for the restore path in onCreate.
    	if(mVideoSetPeriod!=null){
    		outState.putSerializable("VideoSetPeriod", mVideoSetPeriod);
    	}
    	super.onSaveInstanceState(outState);
    }
	
	/**
	 * Reuses tab fragments the FragmentManager already holds under the pager's generated tags, so
	 * a recreated activity does not add duplicates. New fragments get arguments by index: tab 0
	 * receives the whole period, tab 1 only its periodId under "id". The cast on index 0 relies on
	 * clsss listing VideoSetPeriodDetailFragment first; this activity becomes its item-click
	 * listener.
	 */
	private void initFragment(){
		FragmentManager fm = this.getSupportFragmentManager();
		
		for (int i = 0; i < TITLES.length; i++) {
			String holderTag = makeFragmentName(R.id.videodetail_viewpager, i);
			TabFragment tf = (TabFragment) fm.findFragmentByTag(holderTag); 
			if(tf==null){
				Bundle args = new Bundle();
				if(i==0){
					args.putSerializable("VideoSetPeriod", mVideoSetPeriod);
				}else{
					args.putString("id", mVideoSetPeriod.periodId);
				}
				tf = (TabFragment) Fragment.instantiate(this, clsss[i].getName(), args);
			}
			if(tf!=null){
				tf.setTitle(getString(TITLES[i]));
				mFragmentList.add(tf);
			}
			((VideoSetPeriodDetailFragment)mFragmentList.get(0)).setOnVideoDetailItemClickListener(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// mVideoView is still null when onCreate finished early on bad data.
		if(mVideoView!=null){
			mVideoView.cleanUp();
		}
		super.onDestroy();
	}

	@SuppressLint("InlinedApi")
	private void setMaxSize(){
		// Sensor-driven landscape exists from Gingerbread on; older systems fall back to fixed
		// landscape.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		// Fullscreen plus hiding the tab area leaves the video view alone on screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);;
		mContentWrapper.setVisibility(View.GONE);
	}
	
	private void setMinSize(){
		// Undoes setMaxSize: portrait, status bar back, tabs visible again.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContentWrapper.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The video view gets first claim on Back; when it returns true the activity stays
			// open.
			if(mVideoView.onKeyBack()){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View view) {
		
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		default:
			break;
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

	@Override
	public void onMusicClick(VelvanorMusicInfo item) {
		
	}

	@Override
	public void onSameVideoClick(VelvanorVideoInfo item) {
		// Ignores null, the same instance, or a different object with the same videoId. For
		// example, current id "v1" and clicked id "v1" does nothing; clicked "v2" switches.
		if(item==null||item==mCurVideo||(mCurVideo!=null&&mCurVideo.videoId.equals(item.videoId))){
			return;
		}
		
		mCurVideo = item;
		playVideo();
		// Keeps the detail tab in step with the video now playing.
		if(mFragmentList!=null){
			((VideoSetPeriodDetailFragment)mFragmentList.get(0)).setCurrVideoInfo(mCurVideo);
		}
	}
	
	protected void playVideo(){
		if(mCurVideo!=null){
			// The title bar and the player both follow mCurVideo.
			mTitleView.setTitle(mCurVideo.getVideoName());
			mVideoView.setVideoInfo(mCurVideo);
		}
	}
}
