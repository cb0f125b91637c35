/*
 * Shows a lock-screen overlay that mirrors the shared player engine: clock and date, track title,
 * singer, artwork, lyrics, and play/pause, loop-mode and favorite controls. onCreate registers the
 * activity as an engine listener and draws the currently selected track. After that, engine
 * callbacks are posted onto mHandler before they touch views. mHandler also runs a clock update
 * that reschedules itself every ten seconds, and it finishes the activity on MSG_LOCK_SUCESS.
 * mPlaylistEntry holds the track being shown and decides which callbacks update the screen.
 * Favorite state is read by a background task and toggled synchronously through the favorite
 * provider.
 */
package com.privefen.tienalmusic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.SingleFavorite;
import com.privefen.tienalmusic.keyguard.MyDateUtil;
import com.privefen.tienalmusic.keyguard.PullDoorView;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.media.PlayerEngineListener;
import com.privefen.tienalmusic.media.api.Playlist;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.media.api.PlaylistPlaybackMode;
import com.privefen.tienalmusic.provider.ISingleFavoriteProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.VelvanorLrcView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class KeyguardActivity extends VelvanorActivity implements
		PlayerEngineListener, OnClickListener {

	/**
	 * Message code that makes mHandler drop pending clock ticks and finish; it is sent from
	 * onUserLeaveHint, and the handler is also passed to PullDoorView.
	 */
	public static int MSG_LOCK_SUCESS = 0x123;
	/**
	 * Message code for a clock refresh; each handled tick queues the next one 10000 ms later, so
	 * it repeats until removed.
	 */
	public static int UPDATE_TIME = 0x234;
	private TextView tvTime, tvDate;
	/**
	 * True between onResume and onPause; also cleared in onDestroy.
	 */
	private boolean isTime = true;
	/**
	 * Latest created instance, so a new lock screen can finish an older one; cleared in onDestroy
	 * only while it still points to that instance.
	 */
	private static KeyguardActivity mThis;
	private PullDoorView mPullDoorView = null;
	private IPlayerEngine mIPlayerEngine = null;

	/**
	 * Entry currently displayed; progress, pause and lyric callbacks compare against it to ignore
	 * events for other entries.
	 */
	private PlaylistEntry mPlaylistEntry = null;

	private VelvanorImageView mMusicImageView = null;
	private TextView mMusicNameTV = null;
	private TextView mSingerNameTV = null;
	private ImageView mPlayBtn = null;
	private ImageView mLoopBtn = null;
	private ImageView mFavoriteBtn = null;
	private ShimmerFrameLayout mShimmerViewContainer = null;
	private ProgressBar mLoadingBar = null;
	private VelvanorLrcView mLrcView = null;
	private ProviderFactory mProviderFactory = null;
	/**
	 * The one outstanding favorite lookup; it is cancelled before a replacement starts and again
	 * in onDestroy.
	 */
	private SingleFavoriteAsyncTask mFavoriteAsyncTask = null;
	private ImageButton mLrcBtn = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		/* 已存在锁屏界面实例时结束该实例 */
		if (mThis != null) {
			mThis.finish();
		}
		mThis = this;
		// FLAG_SHOW_WHEN_LOCKED lets the window appear over the lock screen, and
		// FLAG_DISMISS_KEYGUARD asks the system to dismiss a non-secure keyguard.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().setType(
				WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		super.onCreate(savedInstanceState);
		mProviderFactory = ProviderFactory.getInstance();
		setContentView(R.layout.keyguard_layer);
		mPullDoorView = (PullDoorView) findViewById(R.id.my_pulldoorView);
		// The door view gets this activity's handler through a static setter, so it is shared at
		// class level rather than held per view.
		PullDoorView.setHandler(mHandler);
		initView();
		// Registered before the engine state is read so later track events reach this screen;
		// removed again in onDestroy.
		VelvanorApplication.getApplication().addPlayerEngineListener(this);

		mIPlayerEngine = getPlayerEngine();
		// The first paint happens only when a selected entry with a non-empty musicId exists;
		// otherwise the views keep their layout defaults.
		Playlist playlist = mIPlayerEngine.getPlaylist();
		if (playlist != null) {
			mPlaylistEntry = playlist.getSelectedTrack();
			if (mPlaylistEntry != null
					&& !TextUtils.isEmpty(mPlaylistEntry.track.musicId)) {
				// Called directly here, but its view work is posted to mHandler and runs after
				// onCreate returns.
				onTrackChanged(playlist.getSelectedTrack());
				// Waiting, meaning buffering, counts as playing, so the pause icon is shown.
				if (mIPlayerEngine.isWaiting() || mIPlayerEngine.isPlaying()) {
					mPlayBtn.setImageResource(R.drawable.player_suspend_select);
				} else {
					mPlayBtn.setImageResource(R.drawable.player_play_select);
				}
				// Lyrics are set now and jumped without animation to the engine's current position
				// instead of scrolling from the start.
				if (mPlaylistEntry != null && mPlaylistEntry.isLrcAvailable()) {
					mLrcView.setLyricContent(mPlaylistEntry.lrc.getLrcList());
					refreshLrc(mIPlayerEngine.getCurrentPosition(), false);
				}
			}
		}

		// The loop icon follows the engine mode even when there is no track.
		setLoop(mIPlayerEngine.getPlaybackMode());
		getWindow().setBackgroundDrawableResource(R.drawable.t);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		VelvanorLog.e(null, "KeyguardActivity onNewIntent");
	}

	/**
	 * Leaving by user choice, for example pressing Home, sends the close message, so the lock
	 * screen does not stay behind.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		if (mHandler != null) {
			mHandler.sendEmptyMessage(MSG_LOCK_SUCESS);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (MSG_LOCK_SUCESS == msg.what) {
				// Queued clock ticks are removed before finishing so none reschedule after close.
				mHandler.removeMessages(KeyguardActivity.UPDATE_TIME);
				finish();
			} else if (UPDATE_TIME == msg.what) {
				Date now = new Date();
				tvTime.setText(MyDateUtil.getChangeTimeFormat(now));
				tvDate.setText(MyDateUtil.getChangeDateFormat(now) + "\t"
						+ MyDateUtil.getChangeWeekFormat(now));
				// With a 10 s interval the shown minute can trail the real time by up to ten
				// seconds.
				updateTime(10000);
			}
		}
	};

	/**
	 * The engine is fetched from the application on every call instead of being cached.
	 */
	private IPlayerEngine getPlayerEngine() {
		return VelvanorApplication.getApplication().getPlayerEngineInterface();
	}

	private void initView() {
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvDate = (TextView) findViewById(R.id.tv_date);
		mMusicImageView = (VelvanorImageView) findViewById(R.id.keyguard_music_iv);
		mMusicNameTV = (TextView) findViewById(R.id.keyguard_music_name_tv);
		mMusicNameTV.setFocusable(true);
		mMusicNameTV.requestFocus();
		mSingerNameTV = (TextView) findViewById(R.id.keyguard_music_singer_tv);
		findViewById(R.id.keyguard_next_btn).setOnClickListener(this);
		findViewById(R.id.keyguard_pre_btn).setOnClickListener(this);
		mPlayBtn = (ImageView) findViewById(R.id.keyguard_play_btn);
		mPlayBtn.setOnClickListener(this);
		mLoopBtn = (ImageView) findViewById(R.id.keyguard_loop_iv);
		mLoopBtn.setOnClickListener(this);
		mLoadingBar = (ProgressBar) findViewById(R.id.keyguard_loading_pb);
		// Indeterminate loading spinner, hidden until onOnInfoListener reports what == 0.
		Drawable drawable = getResources().getDrawable(
				R.drawable.progressbar_playerloading);
		mLoadingBar.setIndeterminateDrawable(drawable);
		mLoadingBar.setIndeterminate(true);
		mLoadingBar.setVisibility(View.INVISIBLE);
		mFavoriteBtn = (ImageView) findViewById(R.id.keyguard_favorite_iv);
		mFavoriteBtn.setOnClickListener(this);

		mLrcView = (VelvanorLrcView) findViewById(R.id.keyguard_lyricView);
		mLrcBtn = (ImageButton) findViewById(R.id.keyguard_lrc_change_btn);
		mLrcBtn.setOnClickListener(this);

		mShimmerViewContainer = (ShimmerFrameLayout) findViewById(R.id.shimmer_framelayout);
		mShimmerViewContainer.useDefaults();
		// The defaults are overridden with a base alpha of 0.3, a dropoff of 0.5 and no tilt.
		mShimmerViewContainer.setBaseAlpha((float) 0.3);
		mShimmerViewContainer.setDropoff((float) 0.5);
		mShimmerViewContainer.setTilt(0);

		findViewById(R.id.keyguard_close_btn).setOnClickListener(this);

		// The lyric button icon starts from the saved language setting.
		setLrcBtnBackgroundResource(VelvanorPreferencesSetting.getInstance()
				.getLrcLanguageSetting());
		// A delay of 0 fills in the time and date immediately and starts the 10 s cycle.
		updateTime(0);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed, so it cannot dismiss the lock screen; other keys keep their default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Maps the mode to an icon; the mode must be non-null, because a switch on a null enum throws
	 * NullPointerException.
	 */
	private void setLoop(PlaylistPlaybackMode mode) {
		switch (mode) {
		case NORMAL:
			mLoopBtn.setImageResource(R.drawable.player_loop_select);
			break;
		case SHUFFLE:
			mLoopBtn.setImageResource(R.drawable.player_shuffle_select);
			break;
		case REPEAT:
			mLoopBtn.setImageResource(R.drawable.player_repeat_select);
			break;
		}
	}

	/**
	 * Cycles NORMAL → REPEAT → SHUFFLE → NORMAL; for example SHUFFLE becomes NORMAL. The new mode
	 * is then read back from the engine, saved and shown, so the icon matches what the engine
	 * holds.
	 */
	private void switchPlayerMode() {
		switch (getPlayerEngine().getPlaybackMode()) {
		case NORMAL:
			getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.REPEAT);
			break;
		case SHUFFLE:
			getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.NORMAL);
			break;
		case REPEAT:
			getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.SHUFFLE);
			break;
		}
		VelvanorPreferencesSetting.getInstance().setLastPlaybackMode(
				getPlayerEngine().getPlaybackMode());
		setLoop(getPlayerEngine().getPlaybackMode());
	}

	/**
	 * The value is a delay in milliseconds before the next UPDATE_TIME tick.
	 */
	private void updateTime(int time) {
		mHandler.sendEmptyMessageDelayed(UPDATE_TIME, time);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restarts only if the layout reports an animation already started; onResume starts it
		// unconditionally.
		if (mShimmerViewContainer.isAnimationStarted()) {
			mShimmerViewContainer.startShimmerAnimation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isTime = true;
		mShimmerViewContainer.startShimmerAnimation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopped while the activity is paused; onResume starts it again.
		mShimmerViewContainer.stopShimmerAnimation();
		VelvanorLog.e(null, "onPause mShimmerViewContainer.stopShimmerAnimation()");
		isTime = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isTime = false;
		// Pending clock ticks are removed so the handler stops touching the destroyed views.
		mHandler.removeMessages(UPDATE_TIME);
		// Cleared only when no newer instance has replaced this one.
		if (mThis == this) {
			mThis = null;
		}
		VelvanorLog.e(null, "KeyguardActivity onDestroy");
		// A pending favorite lookup is cancelled, and listener removal stops further engine
		// callbacks.
		VelvanorApplication.cancelAsyncTaskIfRunning(mFavoriteAsyncTask);
		if (mShimmerViewContainer != null) {
			mShimmerViewContainer.stopShimmerAnimation();
		}
		VelvanorApplication.getApplication().removePlayerEngineListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keyguard_loop_iv:
			switchPlayerMode();
			break;
		case R.id.keyguard_pre_btn:
			getPlayerEngine().prev();
			break;
		case R.id.keyguard_play_btn:
			clickPlayButton();
			break;
		case R.id.keyguard_next_btn:
			getPlayerEngine().next();
			break;
		case R.id.keyguard_favorite_iv:
			// Needs a current entry; favorite() also checks that musicId is non-empty.
			if (mPlaylistEntry != null) {
				favorite();
			}
			break;
		case R.id.keyguard_lrc_change_btn:
			changeLrcBtn();
			break;
		case R.id.keyguard_close_btn: {
			// Reports the process kill to analytics, finishes this screen, then asks the
			// application to exit.
			MobclickAgent.onKillProcess(KeyguardActivity.this);
			finish();
			VelvanorApplication.getApplication().exit();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLrcLoadCompleted(PlaylistEntry entry) {
		// Both lyric load start and completion redraw the lyric area from whatever state the entry
		// holds at that moment.
		setLrcInfo(entry);
	}

	@Override
	public void onLrcLoadStart(PlaylistEntry entry) {
		setLrcInfo(entry);
	}

	/**
	 * Toggles only when the playlist is non-empty, setting the icon at once; engine callbacks may
	 * set it again afterwards.
	 */
	private void clickPlayButton() {
		Playlist playlist = mIPlayerEngine.getPlaylist();
		if (playlist != null && !playlist.isEmpty()) {
			if (mIPlayerEngine.isPlaying()) {
				mIPlayerEngine.pause();
				mPlayBtn.setImageResource(R.drawable.player_play_select);
			} else {
				mIPlayerEngine.play();
				mPlayBtn.setImageResource(R.drawable.player_suspend_select);
			}
		}
	}

	@Override
	public void onOnInfoListener(PlaylistEntry entry, final int what) {
		// Info code 0 shows the spinner, 1 and 2 hide it, and any other code is ignored; the view
		// change is posted to mHandler.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				switch (what) {
				case 0:
					mLoadingBar.setVisibility(View.VISIBLE);
					break;
				case 1:
				case 2:
					mLoadingBar.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}

		});

	}

	@Override
	public void onTrackBuffering(PlaylistEntry entry, int percent) {

	}

	@Override
	public void onTrackChanged(final PlaylistEntry playlistEntry) {
		// Stored immediately while the view work is posted; the runnable reads the field for
		// favorite state but uses the parameter for artwork, title and lyrics.
		mPlaylistEntry = playlistEntry;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// A positive favoriteId means the track is known to be a favorite; otherwise an
				// async lookup by musicId decides.
				if (mPlaylistEntry.track.favoriteId > 0) {
					setFavorite(true);
				} else {
					VelvanorApplication
							.cancelAsyncTaskIfRunning(mFavoriteAsyncTask);
					mFavoriteAsyncTask = new SingleFavoriteAsyncTask();
					VelvanorApplication.executeAsyncTask(mFavoriteAsyncTask,
							mPlaylistEntry.track.musicId);
				}
				// Artwork changes only when a detail image URL exists, so a track without one
				// keeps the previous image.
				if (!TextUtils.isEmpty(playlistEntry.track
						.getMusicDetailImgUrl())) {
					mMusicImageView.setImagePathAndSize(
							playlistEntry.track.getMusicDetailImgUrl(),
							VelvanorImageView.trackListSize);
					mPullDoorView
							.setImagePath(playlistEntry.track
									.getMusicDetailImgUrl());
				}

				mMusicNameTV.setText(playlistEntry.track.getMusicName());
				mSingerNameTV.setText(playlistEntry.track.singerDisplayName);
				setLrcInfo(playlistEntry);
			}

		});

	}

	@Override
	public boolean onTrackStart(final PlaylistEntry playlistEntry) {
		// Always returns true after posting the pause icon.
		this.mPlaylistEntry = playlistEntry;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mPlayBtn.setImageResource(R.drawable.player_suspend_select);
			}

		});
		return true;
	}

	@Override
	public void onTrackStop(PlaylistEntry entry) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mPlayBtn.setImageResource(R.drawable.player_play_select);
			}

		});
	}

	@Override
	public void onTrackStreamError(final PlaylistEntry entry, int errorCode) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mPlayBtn.setImageResource(R.drawable.player_play_select);
				velvanorToast(R.string.play_error);
			}

		});
	}

	@Override
	public void onTrackPause(final PlaylistEntry entry) {
		// Compared with equals; the posted runnable rereads the engine's playing state instead of
		// assuming a pause.
		if (entry.equals(mPlaylistEntry)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mIPlayerEngine.isPlaying()) {
						mPlayBtn.setImageResource(R.drawable.player_suspend_select);
					} else {
						mPlayBtn.setImageResource(R.drawable.player_play_select);
					}
				}

			});

		}
	}

	@Override
	public void onTrackProgress(PlaylistEntry entry, int position) {
		// Reference comparison; the position is passed on as seconds, so 42 becomes 42000 ms in
		// refreshLrc.
		if (mPlaylistEntry == entry) {
			refreshLrc(position, true);
		}
	}

	@Override
	public void onTrackDuration(PlaylistEntry entry, int duration) {
	}

	@Override
	public void onSeek(PlaylistEntry entry) {

	}

	/**
	 * Converts seconds to milliseconds for the lyric view, for example 3 → 3000; does nothing when
	 * no lyrics are available.
	 */
	private void refreshLrc(int seconds, boolean isAnimation) {
		if (mPlaylistEntry != null && mPlaylistEntry.isLrcAvailable()) {
			mLrcView.setCurrentTime(seconds * 1000, isAnimation);
		}
	}

	/**
	 * Only the current entry gets lyric text; for any other entry the no-lyric text is blanked. A
	 * non-empty zangLrcUrl shows the language toggle button.
	 */
	private void setLrcInfo(PlaylistEntry entry) {
		if (mLrcView == null) {
			return;
		}
		if (mPlaylistEntry == entry) {
			if (!TextUtils.isEmpty(entry.track.zangLrcUrl)) {
				mLrcBtn.setVisibility(View.VISIBLE);
			} else {
				mLrcBtn.setVisibility(View.GONE);
			}
			if (entry.isLrcAvailable()) {
				mLrcView.setLyricContent(entry.lrc.getLrcList());
				refreshLrc(mIPlayerEngine.getCurrentPosition(), false);
			} else {
				String content = null;
				if (mPlaylistEntry.lrc != null) {
					int valid = mPlaylistEntry.lrc.getValid();
					// Status by getValid(): 0 no lyrics, where language 1 uses the fixed literal
					// below instead of the no_lrc resource; 2 downloading; -1 download failed; -2
					// decode failed. Any other value leaves content null.
					if (valid == 0) {
						if (mPlaylistEntry.lrc.getLanguage() == 1) {
							content = "\u0f56\u0f7c\u0f51\u0f0b\u0f61\u0f72\u0f42\u0f0b\u0f42\u0fb3\u0f74\u0f0b\u0f5a\u0f72\u0f42\u0f0b\u0f42\u0f53\u0f66\u0f0b\u0f66\u0f90\u0f56\u0f66\u0f0b\u0f58\u0f72\u0f0b\u0f60\u0f51\u0f74\u0f42";
						} else {
							content = getString(R.string.no_lrc);
						}
					} else if (valid == 2) {
						content = getString(R.string.lrc_downing);
					} else if (valid == -1) {
						content = getString(R.string.lrc_down_fail);
					} else if (valid == -2) {
						content = getString(R.string.lrc_decode_fail);
					}
				} else {
					// lrc is null
					if (getPlayerEngine().isPlaying()) {
						content = getString(R.string.lrc_downing);
					} else {
						// 没有播放歌曲
						content = "";
					}
				}
				mLrcView.setNoLrcText(content);
			}
		} else // LRC 不是当前播放
		{
			mLrcView.setNoLrcText("");
		}
	}

	/**
	 * Toggles the language: a saved 0 becomes 1, and any other value becomes 0. The choice is
	 * saved and applied to the engine, the engine is asked for lyrics in that language, and the
	 * icon changes when the animation ends.
	 */
	private void changeLrcBtn() {
		int currLanguage = 0;
		if (VelvanorPreferencesSetting.getInstance().getLrcLanguageSetting() == 0) {
			currLanguage = 1;
		}
		VelvanorPreferencesSetting.getInstance().saveLrcLanguageSetting(
				currLanguage);
		getPlayerEngine().setLrcLanguage(currLanguage);
		getPlayerEngine().getLrcWithLanguage(currLanguage);
		startLrcLanguageAnim(currLanguage);
	}

	/**
	 * The icon is swapped in onAnimationEnd, so it changes only after the scale-in animation
	 * finishes.
	 */
	public void startLrcLanguageAnim(final int currLanguage) {
		final Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.scale_in);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setLrcBtnBackgroundResource(currLanguage);
			}
		});
		mLrcBtn.startAnimation(anim);
	}

	/**
	 * Language 1 shows the zh icon, and every other value shows the zang icon.
	 */
	private void setLrcBtnBackgroundResource(int language) {
		if (language == 1) {
			mLrcBtn.setBackgroundResource(R.drawable.player_lrc_zh_select);
		} else {
			mLrcBtn.setBackgroundResource(R.drawable.player_lrc_zang_select);
		}
	}

	/**
	 * Provider calls run synchronously on the calling thread. With a positive favoriteId the track
	 * is unfavorited and the id reset to -1 on success, so the next click favorites it again.
	 * Otherwise favoriteMusic returns the new id, and only a positive id counts as success.
	 */
	private void favorite() {
		if (mPlaylistEntry == null
				|| TextUtils.isEmpty(mPlaylistEntry.track.musicId)) {
			return;
		}

		ISingleFavoriteProvider singleFavoriteProvider = mProviderFactory
				.getISingleFavoriteProvider();
		if (mPlaylistEntry.track.favoriteId > 0) {
			if (singleFavoriteProvider.unFavorite(
					mPlaylistEntry.track.favoriteId, mPlaylistEntry.track.musicId)) {
				mPlaylistEntry.track.favoriteId = -1;
				setFavorite(false);
				VelvanorToast.makeText(this, R.string.favorite_delete_done);
			} else {
				VelvanorToast.makeText(this, R.string.favorite_delete_fail);
			}
		} else {
			int id = singleFavoriteProvider.favoriteMusic(mPlaylistEntry.track);
			if (id > 0) {
				mPlaylistEntry.track.favoriteId = id;
				setFavorite(true);
				VelvanorToast.makeText(this, R.string.favorite_done);
			} else {
				VelvanorToast.makeText(this, R.string.favorite_fail);
			}
		}
	}

	private void setFavorite(boolean isFavorited) {
		if (mFavoriteBtn != null) {
			mFavoriteBtn
					.setImageResource(isFavorited ? R.drawable.keyguard_favorited
							: R.drawable.keyguard_favorite_select);
		}
	}

	/**
	 * Looks up the favorite record by musicId off the main thread. The result is applied only when
	 * its singleId matches the current entry's musicId; a null or mismatched result shows
	 * not-favorited.
	 */
	private class SingleFavoriteAsyncTask extends
			AsyncTask<String, Void, SingleFavorite> {
		@Override
		protected SingleFavorite doInBackground(String... params) {
			// Only the first parameter is used as the music id.
			if (params != null) {
				String singleId = params[0];
				return mProviderFactory.getISingleFavoriteProvider()
						.getMusicFavorite(singleId);
			}
			return null;
		}

		@Override
		protected void onPostExecute(SingleFavorite singleFavorite) {
			if (singleFavorite != null
					&& mPlaylistEntry != null
					&& singleFavorite.singleId
							.equals(mPlaylistEntry.track.musicId)) {
				// Operation 0 is treated as favorited; copying the time and id onto the track
				// makes a later click unfavorite it.
				if (singleFavorite.operation == 0) {
					mPlaylistEntry.track.favoriteTime = singleFavorite.time;
					mPlaylistEntry.track.favoriteId = singleFavorite._id;
					setFavorite(true);
				} else {
					setFavorite(false);
				}
			} else {
				setFavorite(false);
			}
		}
	}
}
