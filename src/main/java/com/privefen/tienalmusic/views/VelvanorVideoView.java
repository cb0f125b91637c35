/*
 * Shows one video inside a framed player made of a SurfaceView, a MediaPlayer subclass, a control
 * bar with seek bar and time text, a loading overlay, a poster image and vote texts. setVideoInfo
 * picks the item and, on Wi-Fi, goes through preparePlay to play, which builds a player lazily and
 * prepares it asynchronously. Playback starts only once preparation has finished and the surface
 * exists; the flags playAfterPrepare and playAfterSurfaceCreate on the player defer the start
 * until then. A WeakHandler drives a 200 ms position refresh and a 6 second control-bar auto-hide,
 * and cleanUp stops that refresh and releases the player, including on detach. Zoom switches the
 * video wrapper between a 10:6 size and a larger one, and an optional VideoViewListener can refuse
 * the change.
 */
package com.privefen.tienalmusic.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.Locale;

public class VelvanorVideoView extends FrameLayout implements View.OnClickListener, WeakHandler.WeakHandlerHolder {

	private static final String TAG = "VelvanorVideoView";

	/**
	 * Handler message codes: 1 repeatedly refreshes position, time text and seek bar; 0 fades the
	 * control bar out.
	 */
	private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
	private final int UI_EVENT_HIDE_CONTROL_BAR = 0;
	
	/**
	 * Asked before each zoom change; returning false cancels the resize, and max is true when
	 * growing.
	 */
	public interface VideoViewListener{
		public boolean onSizeChanged(VelvanorVideoView videoView, boolean max);
	}

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private TextView mTimeTextView = null;
	private RelativeLayout mViewHolder = null;
	private RelativeLayout mVideoWrapper = null;
	private LinearLayout mBottomWrapper = null;
	private LinearLayout mLoadingView = null;
	private TextView mLoadingTextView = null;
	private ProgressBar mLoadingProgressBar = null;
	private SeekBar mSeekBar = null;
	private View mControlbar = null;
	private VelvanorImageView mDetailPicImageView = null;
	private ImageView mBigPlayerBtn = null;
	private ImageView mPlayBtn = null;
	private Button mZoomButton = null;
	private TextView mNameTextView = null;
	private TextView mCompletedTextView = null;

	private VelvanorVideoInfo mVideoInfo = null;
	private TextView mSingerText = null;
	private TextView mPollNumText = null;
	/**
	 * Current player, or null after cleanUp or surface destruction; play() rebuilds it on demand.
	 */
	private VideoMediaPlayer mMediaPlayer;
	private int mMinVideoHeight = 0;
	/**
	 * Either MIN_SIZE or MAX_SIZE; read by zoom, isLandscape and onKeyBack.
	 */
	private int mCurrentScape;
	private int mScreenWidth = 0;

	private int mDuration = 0;
	private View mTitleView = null;
	private boolean mIsInScrollView = false;
	private boolean mShowBottomView = true;
	/**
	 * True between surfaceCreated and surfaceDestroyed; play() only starts the player while this
	 * is set.
	 */
	private boolean mIsCreated = false;
	private int mModelType;
	private TextView mVoteName = null;
	private TextView mNetVoteNum = null;
	
	private boolean isUserStop;
	
	private TextView mMainVoteText = null;
	
	private OnDataClickListener mOnDataClickListener = null;

	/**
	 * Playback position in ms saved by pausePlay and restored by play() right after start; zeroed
	 * when the video changes, completes or the user seeks.
	 */
	private int mLastPos = 0;

	private WeakHandler mHandler = null;

	/**
	 * Player subclass that carries the item it was built for plus deferred-start flags, so
	 * callbacks and play() can tell a stale player from the current one.
	 */
	public class VideoMediaPlayer extends MediaPlayer {
		public VelvanorVideoInfo videoInfo = null;

		/**
		 * True from just before prepareAsync until onPrepared; while set, play() only records the
		 * wish to start.
		 */
		public boolean preparing = false;

		public boolean playAfterPrepare = false;

		/**
		 * Set when play() is called before the surface exists; surfaceCreated then calls play()
		 * again if the item is unchanged.
		 */
		public boolean playAfterSurfaceCreate = false;

	}
	
	private static final int MIN_SIZE = 0;
	private static final int MAX_SIZE = 1;
	private VideoViewListener mVideoViewListener = null;
	public VelvanorVideoView(Context context) {
		super(context);
		init(context, 0, 0);
	}

	public VelvanorVideoView(Context context, int noPadingStart, int noPadingEnd){
		super(context);
		init(context, noPadingStart, noPadingEnd);
	}
	
	public VelvanorVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 0, 0);
	}

	public VelvanorVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, 0, 0);
	}

	/**
	 * Inflates the layout, caches child views, sizes the wrapper and wires listeners;
	 * noPadingStart and noPadingEnd are subtracted from the screen width so the video fits between
	 * outer paddings.
	 */
	private void init(Context context, int noPadingStart, int noPadingEnd) {
		inflate(context, R.layout.velvanor_video_view, this);
		this.mCurrentScape = MIN_SIZE;
		mHandler = new WeakHandler(this);
		mViewHolder = (RelativeLayout) findViewById(R.id.video_view_holder);
		mSurfaceView = (SurfaceView) findViewById(R.id.video_surfaceView);
		mPlayBtn = (ImageView) findViewById(R.id.video_play_button);
		mBottomWrapper = (LinearLayout) findViewById(R.id.video_bottom_wrapper);
		mNameTextView = (TextView) findViewById(R.id.video_name_tv);
		mSingerText = (TextView) findViewById(R.id.video_singer_tv);
		mPollNumText = (TextView) findViewById(R.id.video_pollnum_tv);
		mZoomButton = (Button) findViewById(R.id.video_zoom_btn);
		mControlbar = findViewById(R.id.video_controlbar);
		mSeekBar = (SeekBar) findViewById(R.id.video_media_progress);
		mTimeTextView = (TextView) findViewById(R.id.video_time_tv);
		mDetailPicImageView = (VelvanorImageView) findViewById(R.id.video_detailpic);
		mBigPlayerBtn = (ImageView) findViewById(R.id.video_big_player_btn);
		mLoadingView = (LinearLayout) findViewById(R.id.video_loading_ll);
		mLoadingTextView = (TextView) findViewById(R.id.video_loading_tv);
		mLoadingProgressBar = (ProgressBar) findViewById(R.id.video_loading_pb);
		mCompletedTextView = (TextView) findViewById(R.id.video_complete_tv);
		mVoteName = (TextView) findViewById(R.id.video_vote_name);
		mNetVoteNum = (TextView) findViewById(R.id.video_netvote_text);
		
		mVideoWrapper = (RelativeLayout) findViewById(R.id.video_video_wrapper);
		mMainVoteText = (TextView) findViewById(R.id.video_mainvote_text);

		ViewGroup.LayoutParams layoutParams = mVideoWrapper.getLayoutParams();
		mScreenWidth = Screen.getScreenWidth(getContext())-noPadingStart-noPadingEnd;
		// Minimum height keeps a 10:6 aspect, e.g. width 1080 gives 1080 * 6 / 10 = 648.
		mMinVideoHeight = mScreenWidth * 6 / 10;
		layoutParams.height = mMinVideoHeight;
		layoutParams.width = mScreenWidth;
		mVideoWrapper.setLayoutParams(layoutParams);
		
		Drawable drawable = getResources().getDrawable(R.drawable.progressbar_loading);
		mLoadingProgressBar.setIndeterminateDrawable(drawable);
		mLoadingProgressBar.setIndeterminate(true);
		
		findViewById(R.id.video_vote_poll_btn).setOnClickListener(this);
		
		registerCallbackForControls();

		initPlayer();
	}
	
	public void showNameText(boolean show){
		if(mNameTextView != null){
			if (show) {
				mNameTextView.setVisibility(View.VISIBLE);
			}else{
				mNameTextView.setVisibility(View.GONE);			
			}
		}
	}
	
	public void showZoomButton(boolean show){
		mZoomButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	public void setTitleView(View titleView) {
		mTitleView = titleView;
	}
	
	public void showPollButtom(boolean showButton){
		if(showButton){
			findViewById(R.id.video_vote_poll_btn).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.video_vote_poll_btn).setVisibility(View.GONE);
		}
	}
	
	/**
	 * The type stored here also decides later in setVideoInfo whether vote numbers are shown, so
	 * call this before setVideoInfo.
	 */
	public void showBottomWrapper(boolean showBottom, int type) {
		mShowBottomView = showBottom;
		mModelType = type;
		if (showBottom) {
			mBottomWrapper.setVisibility(View.VISIBLE);
		} else {
			mBottomWrapper.setVisibility(View.GONE);
		}
	}
	
	public void setOnDataClickListener(OnDataClickListener l){
		mOnDataClickListener = l;
	}

	private void showLoadView(boolean show) {
		if (show) {
			mLoadingProgressBar.setVisibility(View.VISIBLE);
			mLoadingTextView.setText(R.string.loading_string);
			mLoadingView.setVisibility(View.VISIBLE);
		} else {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a status message over the video and puts the buttons back into the play state, which
	 * also reveals the control bar.
	 */
	private void setPlayMsg(String msg) {
		setPlayButtonState(false);
		mCompletedTextView.setVisibility(VISIBLE);
		mCompletedTextView.setText(msg);
	}

	/**
	 * Called from onPrepared for the current player only; either starts at once if play was
	 * requested meanwhile, or just starts the position refresh so time and seek bar show the
	 * duration.
	 */
	private void playerPrepared() {
		showLoadView(false);
		mSeekBar.setEnabled(true);
		mMediaPlayer.preparing = false;
		if (mMediaPlayer.playAfterPrepare) {
			mMediaPlayer.playAfterPrepare = false;
			play();
		} else {			
			mHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
		}
	}

	/**
	 * Resets the resume position so the next play starts from the beginning, and shows the poster
	 * with the completed message.
	 */
	private void playCompleted() {
		this.mLastPos = 0;
		mSeekBar.setEnabled(false);
		mDetailPicImageView.setVisibility(View.VISIBLE);
		setPlayMsg(getContext().getString(R.string.play_completed));
	}
	
	/**
	 * Uses the application's Wi-Fi state to decide whether to start automatically.
	 */
	public void setVideoInfo(VelvanorVideoInfo videoInfo){
		boolean isWIFI = VelvanorApplication.getApplication().isWifi();
		setVideoInfo(videoInfo, isWIFI);
	}

	/**
	 * Items are compared by reference, so passing the same object keeps the saved resume position
	 * while a new object resets it to 0.
	 */
	public void setVideoInfo(VelvanorVideoInfo videoInfo, boolean isWifi) {
		if (mVideoInfo != videoInfo) {
			this.mLastPos = 0;
		}
		mVideoInfo = videoInfo;
		mNameTextView.setText(mVideoInfo.getVideoName());
		mSingerText.setText(mVideoInfo.singerName);

		// Vote counts are filled in only for model types 7, 8, 11 and 12.
		if (mModelType == 7 || mModelType == 8 || mModelType == 12 || mModelType == 11) {
			setVideoVoteNum(videoInfo);
		}

		resetPlayStateView();
		setPlayButtonState(isWifi);
		
		// On Wi-Fi playback begins at once; otherwise the poster is shown and any existing player
		// is released, so playback waits for a tap.
		if (isWifi) {
			preparePlay();
		} else {
			if (!TextUtils.isEmpty(mVideoInfo.picUrl)) {
				mDetailPicImageView.setImagePathAndSize(mVideoInfo.picUrl, VelvanorImageView.bigMVSize);
			} else {
				mDetailPicImageView.setImageDrawable(null);
			}
			mDetailPicImageView.setVisibility(View.VISIBLE);
			cleanUp();
		}
	}
	
	/**
	 * Type 8 shows the vote name and poll count; type 7 shows the main vote text and the poll
	 * button instead of the right-hand text block; other types hide the main text and the button.
	 */
	public void setVideoVoteNum(VelvanorVideoInfo videoInfo){
		mPollNumText.setText("" + videoInfo.tvPoll);
		mNetVoteNum.setText(getContext().getString(R.string.kangba_vote_item_netpoll) + videoInfo.poll);
		mNetVoteNum.setVisibility(View.VISIBLE);
		
		mMainVoteText.setText(getContext().getString(R.string.kangba_vote_item_netpoll) + videoInfo.poll);
		if (mModelType != 8) {
			mVoteName.setVisibility(View.GONE);
			mPollNumText.setVisibility(View.GONE);
		}else{
			mVoteName.setVisibility(View.VISIBLE);
			mPollNumText.setVisibility(View.VISIBLE);
		}
		
		if (mModelType == 7) {
			mMainVoteText.setVisibility(View.VISIBLE);
			findViewById(R.id.video_right_text_contain).setVisibility(View.GONE);
			findViewById(R.id.video_vote_poll_btn).setVisibility(View.VISIBLE);
		} else {
			mMainVoteText.setVisibility(View.GONE);
			findViewById(R.id.video_right_text_contain).setVisibility(View.VISIBLE);
			findViewById(R.id.video_vote_poll_btn).setVisibility(View.GONE);
		}
	}

	private void resetPlayStateView() {
		mSeekBar.setProgress(0);
		mSeekBar.setSecondaryProgress(0);
		mSeekBar.setEnabled(false);
		mTimeTextView.setText("00:00/00:00");
	}

	/**
	 * Clears the poster drawable but keeps the image view visible as a cover until play() or a
	 * seek completion hides it.
	 */
	private void preparePlay() {
		mDetailPicImageView.setVisibility(VISIBLE);
		mBigPlayerBtn.setVisibility(GONE);
		mDetailPicImageView.setImageDrawable(null);
		mCompletedTextView.setVisibility(View.GONE);
		play();
	}

	public void setIsInScrollView(boolean isInScrollView) {
		mIsInScrollView = isInScrollView;
	}

	/**
	 * The surface callbacks tie the player's life to the surface: destruction releases the player,
	 * creation resumes a deferred start.
	 */
	private void initPlayer() {
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

			public void surfaceDestroyed(SurfaceHolder holder) {
				mIsCreated = false;
				if(mMediaPlayer != null){
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			}

			public void surfaceCreated(SurfaceHolder holder) {
				mIsCreated = true;
				// Resumes only if the pending player still belongs to the current item and a start
				// was actually deferred.
				if (mMediaPlayer != null && (mMediaPlayer.videoInfo == mVideoInfo) && mMediaPlayer.playAfterSurfaceCreate) {
					VelvanorLog.i(TAG, "surfaceCreated [play] " + mVideoInfo.videoName);
					mMediaPlayer.playAfterSurfaceCreate = false;
					play();
				} else {
					VelvanorLog.i(TAG, "surfaceCreated");
				}
			}

			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		});
		registerCallbackForControls();
	}

	/**
	 * Creates and configures a fresh player and starts async preparation, showing the loading
	 * view; each listener compares mp with mMediaPlayer so late events from a replaced player are
	 * ignored.
	 */
	private void build(VelvanorVideoInfo info) {
		showLoadView(true);
		// Max of 100 matches buffering percentages until the position refresh replaces it with the
		// duration in ms.
		mSeekBar.setMax(100);
		mSeekBar.setProgress(0);
		this.setSecondaryProgress(0);
		mSeekBar.setEnabled(false);
		this.mMediaPlayer = new VideoMediaPlayer();
		mMediaPlayer.videoInfo = info;
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						if (mp == mMediaPlayer) {
							playCompleted();
						}
					}

				});
		mMediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						if (mp == mMediaPlayer) {
							playerPrepared();
						}

					}
				});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				VelvanorLog.w(TAG, "onError, what (" + what + ") extra (" + extra
						+ ") [" + mMediaPlayer.videoInfo.videoName + "]");
				// A what code of MEDIA_ERROR_UNKNOWN shows the unsupported-format message; any other
				// code shows the general playback error. Returning true keeps the completion listener
				// from firing after the error.
				if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
					setPlayMsg(getContext().getString(R.string.video_nonsupport));
				} else {
					setPlayMsg(getContext().getString(R.string.video_play_error));
				}
				setPlayButtonState(false);
				// The player is released here, so the next play tap builds a new one.
				cleanUp();
				return true;
			}
		});

		mMediaPlayer
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						if (mp == mMediaPlayer) {
							// A 100 percent report that arrives while still preparing is dropped.
							if (percent == 100
									&& mMediaPlayer.preparing) {
								return;
							}
							VelvanorLog.d(TAG, "onBufferingUpdate percent:" + percent);
							setSecondaryProgress(percent);
						}
					}
				});

		mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (mp == mMediaPlayer) {
					if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
						showLoadView(true);
					} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
						showLoadView(false);
					}
				}
				return false;
			}
		});
		mMediaPlayer
				.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					public void onSeekComplete(MediaPlayer mp) {
						if (mp == mMediaPlayer) {
							mDetailPicImageView.setVisibility(GONE);
						}
					}
				});

		// If setDataSource or prepareAsync throws, preparing stays true and only a toast is shown.
		try {
		    mMediaPlayer.preparing = true;
			mMediaPlayer.setDataSource(mVideoInfo.videoUrl);
		    mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			VelvanorToast.makeText(getContext(), R.string.video_play_error);
		}
	}

	/**
	 * Stops and releases the player and ends the refresh loop; stop() can throw
	 * IllegalStateException in states such as preparing, so it is caught to make sure release
	 * still runs.
	 */
	public void cleanUp() {
		if (mMediaPlayer != null) {
			VelvanorLog.i(TAG, "cleanUp [" + mMediaPlayer.videoInfo.videoName + "] ");
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
	}

	/**
	 * isPlaying true shows pause icons and hides the big button, keeping the loading view up while
	 * preparing; false shows play icons, hides loading and brings the control bar back.
	 */
	private void setPlayButtonState(boolean isPlaying) {
		if (isPlaying) {
			mBigPlayerBtn.setImageResource(R.drawable.pause_btn_style);
			mPlayBtn.setImageResource(R.drawable.video_min_pause_button_select);
			mBigPlayerBtn.setVisibility(GONE);
			if (mMediaPlayer != null && mMediaPlayer.preparing) {
				mLoadingView.setVisibility(View.VISIBLE);
			}
		} else {
			mBigPlayerBtn.setImageResource(R.drawable.play_btn_style);
			mPlayBtn.setImageResource(R.drawable.video_min_play_button_select);
			mBigPlayerBtn.setVisibility(VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			showControlBar(true);
		}
	}

	/**
	 * Pauses the app's own music engine first so two sources do not play at once. Rebuilds the
	 * player if it is missing or belongs to another item, then either defers the start (still
	 * preparing or no surface yet) or starts it, restores mLastPos, attaches the display and
	 * schedules refresh and auto-hide.
	 */
	public void play() {

		VelvanorApplication.getApplication().getPlayerEngineInterface().pause();
		
		mCompletedTextView.setVisibility(View.GONE);
		VelvanorLog.i(TAG, "play");
		// If build fails in setDataSource the player still exists, so the null check below only
		// matters for a missing player.
		if (mMediaPlayer == null) {
			build(mVideoInfo);
		}
		if (mMediaPlayer != null && mMediaPlayer.videoInfo != mVideoInfo) {
			cleanUp();
			build(mVideoInfo);
		}
		if (mMediaPlayer == null) {
			return;
		}
		if (mMediaPlayer.preparing) {
			mMediaPlayer.playAfterPrepare = true;
		} else {
			if (!mMediaPlayer.isPlaying()) {
				VelvanorLog.i(TAG, "Player [playing] " + mVideoInfo.videoName);
				mDetailPicImageView.setVisibility(GONE);
				if (mIsCreated) {
					mMediaPlayer.start();
					if (this.mLastPos > 0) {
						mMediaPlayer.seekTo(this.mLastPos);
						this.mLastPos = 0;
					}
					mMediaPlayer.setDisplay(mSurfaceHolder);
					mMediaPlayer.setScreenOnWhilePlaying(true);
					mSurfaceHolder.setKeepScreenOn(true);
					// Removing first keeps a single refresh loop running instead of stacking a
					// second one.
					mHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
					mHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
					
					mHandler.removeMessages(UI_EVENT_HIDE_CONTROL_BAR);
					mHandler.sendEmptyMessageDelayed(UI_EVENT_HIDE_CONTROL_BAR, 6000);
				} else {
					mMediaPlayer.playAfterSurfaceCreate = true;
				}
			} else {
				mDetailPicImageView.setVisibility(GONE);
			}
		}
		setPlayButtonState(true);
	}

	/**
	 * Fades the control bar over 400 ms and sets its final visibility only when the fade ends.
	 * Hiding also hides the title view, but only while playing; showing re-arms the 6 second
	 * auto-hide.
	 */
	private void showControlBar(boolean show) {
		Animation animation = null;
		if (show) {
			animation = new AlphaAnimation(0.0f, 1.0f);
		} else {
			animation = new AlphaAnimation(1.0f, 0.0f);
		}
		animation.setDuration(400);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// show is read from the enclosing method, so it has to stay effectively final.
				mControlbar.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		});
		mControlbar.startAnimation(animation);
		
		if (!show) {
			try {
				// isPlaying can throw if the player is in an invalid state; the catch keeps a hide
				// request from crashing the handler.
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					showTitleView(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			showTitleView(true);
		}
		
		if (show) {
			mHandler.removeMessages(UI_EVENT_HIDE_CONTROL_BAR);
			mHandler.sendEmptyMessageDelayed(UI_EVENT_HIDE_CONTROL_BAR, 6000);
		}
	}

	private void showTitleView(boolean show) {
		if (mTitleView == null) {
			return;
		}

		Animation animation = null;
		if (show) {
			animation = new AlphaAnimation(0.0f, 1.0f);
		} else {
			animation = new AlphaAnimation(1.0f, 0.0f);
		}
		animation.setDuration(400);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mTitleView.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		});
		mTitleView.startAnimation(animation);
	}

	/**
	 * Converts a buffering percentage to seek-bar units, e.g. 50 percent with max 200000 ms gives
	 * 100000; before the first position refresh the max is 100, so units equal percent.
	 */
	private void setSecondaryProgress(int percent) {
		int max = mSeekBar.getMax();
		percent = (int) (percent / 100.f * max);
		mSeekBar.setSecondaryProgress(percent);
		VelvanorLog.d(TAG, "setSecondaryProgress :" + percent);
	}

	/**
	 * Saves the position before pausing so play() can seek back to it after a rebuild.
	 */
	public void pausePlay() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			this.mLastPos = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.pause();
			setPlayButtonState(false);
		}

	}

	private void registerCallbackForControls() {
		mPlayBtn.setOnClickListener(this);
		mZoomButton.setOnClickListener(this);
		mViewHolder.setOnClickListener(this);
		mBigPlayerBtn.setOnClickListener(this);

		// Progress is in milliseconds once the refresh has set the max to the duration. Dragging
		// pauses refresh and auto-hide, and releasing seeks, restarts refresh and hides the bar 5
		// seconds later.
		SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mMediaPlayer != null) {
					int progress = seekBar.getProgress();
					mMediaPlayer.seekTo(progress);
					mLastPos = 0;
					mHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
				}
				mHandler.sendEmptyMessageDelayed(UI_EVENT_HIDE_CONTROL_BAR, 5 * 1000);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
				mHandler.removeMessages(UI_EVENT_HIDE_CONTROL_BAR);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				updateTextViewWithTimeFormat(mDuration, progress);
			}
		};
		mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

	}

	/**
	 * Takes seconds; e.g. 3725 gives hour 1, remainder 125, minute 2, second 5, so "01:02:05",
	 * while 125 gives "02:05". The hour field is dropped when it is zero, and the fixed locale
	 * keeps the digit format independent of the device locale.
	 */
	private String formatTime(int progress) {
		int second = progress;
		int minute = 0;
		int hour = 0;
		if (progress >= 3600) {
			hour = progress / 3600;
			second = progress % 3600;
			minute = second / 60;
		} else {
			minute = progress / 60;
		}
		second = second % 60;
		String timeString = String.format(Locale.CHINA,"%02d:%02d:%02d", hour, minute, second);
		if (hour == 0) {
			timeString = String.format(Locale.CHINA,"%02d:%02d", minute, second);
		}
		return timeString;
	}

	/**
	 * Both inputs are milliseconds and are truncated to whole seconds before formatting.
	 */
	private void updateTextViewWithTimeFormat(int duration, int currentPosition) {
		String time = formatTime(currentPosition / 1000) + "/" + formatTime(duration / 1000);
		mTimeTextView.setText(time);

	}


	/**
	 * Tapping the video area toggles the control bar, both play buttons share one toggle, and the
	 * poll button forwards the item to the data-click listener with code 6.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_view:
		case R.id.video_view_holder:
			clickVideoView();
			break;
		case R.id.video_big_player_btn:
		case R.id.video_play_button:
			clickPlayBtn();
			break;
		case R.id.video_zoom_btn:
			zoom();
		    break;
		case R.id.video_vote_poll_btn:
			if (mOnDataClickListener != null) {
				mOnDataClickListener.onDataClick(this, 6, mVideoInfo);
			}
			break;
		default:
			break;
		}
	}

	private void zoom() {
		if (mCurrentScape == MAX_SIZE) {
			setMinSize();
		} else {
			setMaxSize();
		}
	}
	
	public boolean isLandscape(){
		return mCurrentScape == MAX_SIZE;
	}
	
	/**
	 * Only applied if there is no listener or the listener agrees. The width becomes match_parent
	 * and the height the stored screen width; the bottom info is hidden unless the view sits in a
	 * scroll view.
	 */
	@SuppressLint("InlinedApi")
	public void setMaxSize(){
		if(mVideoViewListener == null || (mVideoViewListener != null && mVideoViewListener.onSizeChanged(this, true))){
			mCurrentScape = MAX_SIZE;
			if (!mIsInScrollView) {
				mBottomWrapper.setVisibility(GONE);
			}
			ViewGroup.LayoutParams layoutParams = mVideoWrapper.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = mScreenWidth;
			mVideoWrapper.setLayoutParams(layoutParams);
			mZoomButton.setBackgroundResource(R.drawable.screensize_zoomin_button);
		}
	}
	
	/**
	 * Restores the 10:6 size and shows the bottom info again only if showBottomWrapper allowed it.
	 */
	public void setMinSize(){
		if(mVideoViewListener == null || (mVideoViewListener != null && mVideoViewListener.onSizeChanged(this, false))){
			mCurrentScape = MIN_SIZE;
			ViewGroup.LayoutParams layoutParams = mVideoWrapper.getLayoutParams();
			layoutParams.width = mScreenWidth;
			layoutParams.height = mMinVideoHeight;
			mVideoWrapper.setLayoutParams(layoutParams);
			mZoomButton.setBackgroundResource(R.drawable.screensize_zoomout_button);
			if (mShowBottomView) {
				mBottomWrapper.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * While preparing or waiting for the surface, a tap flips the pending-start flag, so the user
	 * can cancel or re-request the start before playback begins. Otherwise it pauses or starts,
	 * recording whether the user stopped it.
	 */
	private void clickPlayBtn() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.preparing) {
				mMediaPlayer.playAfterPrepare = !mMediaPlayer.playAfterPrepare;
				setPlayButtonState(mMediaPlayer.playAfterPrepare);
			} else if (mMediaPlayer.playAfterSurfaceCreate) {
				mMediaPlayer.playAfterSurfaceCreate = !mMediaPlayer.playAfterSurfaceCreate;
				setPlayButtonState(mMediaPlayer.playAfterSurfaceCreate);
			} else if (mMediaPlayer.isPlaying()) {
				pausePlay();
				isUserStop = true;
			} else {
				preparePlay();
				isUserStop = false;
			}

		} else {
			preparePlay();
		}
	}
	
	public boolean isUserStop() {
		return isUserStop;
	}

	public boolean isPlaying(){
		return mMediaPlayer != null ?mMediaPlayer.isPlaying() : false;
	}
	
	/**
	 * Ignores taps while the control bar still has an animation attached, and otherwise toggles it
	 * based on its current visibility.
	 */
	private void clickVideoView() {
		if (mControlbar.getAnimation() == null) {
			showControlBar(mControlbar.getVisibility() != View.VISIBLE);
		}
	}

	/**
	 * Releases the player whenever the view leaves the window, so a later play() builds a new one.
	 */
	protected void onDetachedFromWindow() {
		cleanUp();
		VelvanorLog.d(null, "______onDetachedFromWindow");

		super.onDetachedFromWindow();
	}

	/**
	 * Position refresh re-posts itself every 200 ms while a player exists; it stops when cleanUp
	 * removes the message or the player becomes null.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case UI_EVENT_UPDATE_CURRPOSITION:
			
			if (mMediaPlayer != null) {
				int currentPosition = mMediaPlayer.getCurrentPosition();
				mDuration = mMediaPlayer.getDuration();
				updateTextViewWithTimeFormat(mDuration, currentPosition);
				// Switching the seek-bar max to the duration in ms lets progress and seeks use the
				// player's own position units.
				mSeekBar.setMax(mDuration);
				mSeekBar.setProgress(currentPosition);
				mHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
			}
			break;
			
		case UI_EVENT_HIDE_CONTROL_BAR:
			showControlBar(false);
			break;
		}

	}
	
	/**
	 * Returns true when the back press was used to leave the enlarged size, and false otherwise so
	 * the caller can handle it.
	 */
	public boolean onKeyBack() {
		if (mCurrentScape == MAX_SIZE) {
			setMinSize();
			return true;
		}
		return false;
	}
	
	public void setVideoViewListener(VideoViewListener l){
		this.mVideoViewListener = l;
	}

}
