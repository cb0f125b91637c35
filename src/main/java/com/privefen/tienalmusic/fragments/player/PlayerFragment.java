/*
 * Drives the full-screen player: it binds the title bar, blurred background, seek bar, transport
 * buttons and a three-page ViewPager of tab fragments to the shared player engine. Setup happens
 * once in onFirstActivityCreated, which reads the engine's current mode, duration, position and
 * selected track, then registers for engine and playlist callbacks. Most engine callbacks post
 * work onto mHandler, update this fragment's own widgets, and then pass the same event to each
 * PlayerTabFragment in mFragmentList. mPlaylistEntry records the entry on screen; duration, pause
 * and seek events are only acted on when they match it. Both listeners are removed again in
 * onDestroy.
 */
package com.privefen.tienalmusic.fragments.player;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.privefen.tienalmusic.PlaylistBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.fragments.base.VelvanorFragment;
import com.privefen.tienalmusic.image.ImageBlur;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.media.PlayerEngineListener;
import com.privefen.tienalmusic.media.api.Playlist;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.media.api.PlaylistPlaybackMode;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

import java.util.ArrayList;

public class PlayerFragment extends VelvanorFragment implements
		View.OnClickListener, PlayerEngineListener, ViewPager.OnPageChangeListener,VelvanorApplication.OnPlaylistDoListener {
	private IPlayerEngine mIPlayerEngine = null;
	/**
	 * Entry currently shown in the title and background; set from the playlist's selected track or
	 * from onTrackChanged, and compared against incoming entries to filter duration, pause and
	 * seek events.
	 */
	private PlaylistEntry mPlaylistEntry = null;

	private VelvanorImageView mImageView = null;
	private ProgressBar mLoadingBar;
	private TextView mPlayingDurationTV;
	private TextView mDurationTV;
	private ImageView mPlayBtn;
	private ImageView mPrevBtn;
	private ImageView mNextBtn;
	private ImageView mLoopBtn;
	private SeekBar mSeekBar;

	private ArrayList<PlayerTabFragment> mFragmentList = null;
	private ViewPager mViewPager = null;
	private TextView mTitleTextView = null;
	private TextView mSubTitleTextView = null;
	private View mRightView = null;
	private Handler mHandler = null;

	/**
	 * Three indicator views, one per ViewPager page, indexed the same way as mFragmentList.
	 */
	private View mTagView[] = null;
	
	/**
	 * Optional callback; only onPlayerFragmentDestroy is invoked here, from onDestroy.
	 */
	private PlayerFragmentListener mPlayerFragmentListener = null;

	public static interface PlayerFragmentListener {
		public void onLaunchSinger();
		public void onPlayerFragmentDestroy();
	}
	
	public void setPlayerFragmentListener(PlayerFragmentListener listener){
		this.mPlayerFragmentListener = listener;
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.player;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		// mHandler is created here, so posted runnables run on the looper of the thread that runs
		// this setup.
		mHandler = new Handler();
		mIPlayerEngine = this.getPlayerEngine();

		if (VelvanorApplication.isIosStatusBarMode())
		this.getRootView().findViewById(R.id.player_title_bar).setPadding(0, Screen.getStatusBarHeight(getActivity()), 0, 0);
		
		mImageView = (VelvanorImageView) this.getRootView().findViewById(
				R.id.player_bg_iv);
		mViewPager = (ViewPager) this.getRootView().findViewById(
				R.id.player_viewpager);

		mLoadingBar = (ProgressBar) this.getRootView().findViewById(
				R.id.play_loading_pb);
		Drawable drawable = this.getResources().getDrawable(R.drawable.progressbar_playerloading);
		mLoadingBar.setIndeterminateDrawable(drawable);
		mLoadingBar.setIndeterminate(true);
		mLoadingBar.setVisibility(View.INVISIBLE);
		mSeekBar = (SeekBar) this.getRootView()
				.findViewById(R.id.player_seekbar);
		mPlayingDurationTV = (TextView) this.getRootView().findViewById(
				R.id.player_playing_duration_tv);
		mDurationTV = (TextView) getActivity().findViewById(
				R.id.player_duration_tv);

		// Placeholder text until setDuration and setPlayingSeconds below overwrite it from the
		// engine.
		mPlayingDurationTV.setText("00:00");
		mDurationTV.setText("00:00");

		mPlayBtn = (ImageView) this.getRootView().findViewById(
				R.id.player_play_iv);
		mPrevBtn = (ImageView) this.getRootView().findViewById(
				R.id.player_previous_iv);
		mNextBtn = (ImageView) this.getRootView().findViewById(
				R.id.player_next_iv);
		mLoopBtn = (ImageView) this.getRootView().findViewById(
				R.id.player_loop_iv);
		
		mPlayBtn.setOnClickListener(this);
		mPrevBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mLoopBtn.setOnClickListener(this);
		this.getRootView()
				.findViewById(R.id.player_batch_iv)
				.setOnClickListener(this);

		mTagView = new View[3];
		mTagView[0] = this.getRootView().findViewById(R.id.player_tag1_iv);
		mTagView[1] = this.getRootView().findViewById(R.id.player_tag2_iv);
		mTagView[2] = this.getRootView().findViewById(R.id.player_tag3_iv);
		
		// The engine is only asked to seek when the finger lifts, not on every drag step. The
		// progress value is in the same unit as the max set by setDuration.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mIPlayerEngine != null) {
					mIPlayerEngine.seekTo(seekBar.getProgress());
					if (mIPlayerEngine.isPlaying()) {
						mPlayBtn.setImageResource(R.drawable.player_suspend_select);
					} else {
						mPlayBtn.setImageResource(R.drawable.player_play_select);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		mFragmentList = new ArrayList<PlayerTabFragment>();
		initFragment();
		// With three pages and a limit of three, every tab fragment stays attached while the user
		// swipes.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(new TabFragmentPagerAdapter<PlayerTabFragment>(getChildFragmentManager(), mFragmentList));
		mViewPager.setOnPageChangeListener(this);
		// The middle page is selected first, and the indicator is set by hand because
		// setCurrentItem here runs before any user swipe.
		mViewPager.setCurrentItem(ACTION_MID);
		this.setCurrTagItem(ACTION_MID);

		mTitleTextView = (TextView) this.getRootView().findViewById(
				R.id.player_title_tv);
		mSubTitleTextView = (TextView) this.getRootView().findViewById(
				R.id.player_title_sub_tv);

		mTitleTextView.setFocusable(true);
		mTitleTextView.requestFocus();
		getRootView().findViewById(R.id.player_title_left_iv).setOnClickListener(this);
		mRightView = this.getRootView().findViewById(R.id.player_title_right_iv);
		mRightView.setOnClickListener(this);

		// Brings the loop icon, duration label, seek bar and title up to date with whatever the
		// engine is already doing when the screen opens.
		this.setLoop(mIPlayerEngine.getPlaybackMode());
		this.setDuration(mIPlayerEngine.getDuration());

		this.setPlayingSeconds(mIPlayerEngine.getCurrentPosition());

		this.refreshPlaylistSelectedTrack();
		VelvanorApplication.getApplication().addPlayerEngineListener(this);
		VelvanorApplication.getApplication().registerOnPlaylistDoListener(this);
		
		// A waiting engine gets the same pause icon as a playing one, so the button shows that
		// playback is under way while it loads.
		if (mIPlayerEngine.isWaiting()) {
			mPlayBtn.setImageResource(R.drawable.player_suspend_select);
		} else {
			if (mIPlayerEngine.isPlaying()) {
				mPlayBtn.setImageResource(R.drawable.player_suspend_select);
			} else {
				mPlayBtn.setImageResource(R.drawable.player_play_select);
			}
		}
	}

	// Tabs: 0: playlist; 1: mid; 2: lyrics.
	private void initFragment(){
		// Each tab first looks for a fragment the child manager already holds under the
		// makeFragmentName tag for its page, so restored instances are reused; a new one is
		// created only when none is found. The add order fixes each tab's index, which must equal
		// ACTION_PLAYLIST, ACTION_MID and ACTION_LRC.
		PlayerTabFragment playerMusicListFragement = (PlayerTabFragment)getChildFragmentManager().findFragmentByTag(makeFragmentName(R.id.player_viewpager, ACTION_PLAYLIST));
		if (playerMusicListFragement == null)
			playerMusicListFragement = PlayerPlayListFragment.newInstance();
		playerMusicListFragement.setTitle(getResources().getString(R.string.playlist));
		playerMusicListFragement.setItemId(ACTION_PLAYLIST);
		mFragmentList.add(playerMusicListFragement);
		
		PlayerTabFragment playerMidFragment = (PlayerTabFragment)getChildFragmentManager().findFragmentByTag(makeFragmentName(R.id.player_viewpager, ACTION_MID));
		if(playerMidFragment == null)
			playerMidFragment = PlayerMidFragment.newInstance();
		playerMidFragment.setTitle("图片");
		playerMidFragment.setItemId(ACTION_MID);
		playerMidFragment.setTabParentFragment(this);
		mFragmentList.add(playerMidFragment);

		PlayerTabFragment playerAllLrcFragment = (PlayerTabFragment)getChildFragmentManager().findFragmentByTag(makeFragmentName(R.id.player_viewpager, ACTION_LRC));
		if (playerAllLrcFragment == null)
			playerAllLrcFragment = PlayerLrcFragment.newInstance();
		playerAllLrcFragment.setTitle("歌词");
		playerAllLrcFragment.setItemId(ACTION_LRC);
		playerAllLrcFragment.setTabParentFragment(this);
		mFragmentList.add(playerAllLrcFragment);
	}

	private IPlayerEngine getPlayerEngine() {
		return VelvanorApplication.getApplication().getPlayerEngineInterface();
	}

	/*
	 * 设置点
	 */
	private void setCurrTagItem(int item) {
		// Exactly one indicator gets the selected background: the one whose index equals item. An
		// out-of-range item leaves all three unselected.
		for(int i = 0; i < mTagView.length; ++i){
			if(item == i){
				mTagView[i].setBackgroundResource(R.drawable.ic_tag_select);
			}else{
				mTagView[i].setBackgroundResource(R.drawable.ic_tag);
			}
		}
	}

	/**
	 * Sets the blurred background, the track name and the subtitle. The subtitle is the singer
	 * name, followed by a parenthesised group only when at least one author field is non-empty.
	 * Word author comes first, two spaces separate it from the song author when both are present,
	 * and each part carries its own label.
	 */
	private void updateViewInfo(VelvanorMusicInfo musicInfo) {
		this.setImage(musicInfo);
		this.mTitleTextView.setText(musicInfo.getMusicName());
		StringBuffer sbSubTitle = new StringBuffer();
		sbSubTitle.append(musicInfo.singerDisplayName);
		// Secondary progress is rescaled to the seek bar's current max, so this depends on
		// setDuration having set that max.
		setSecondaryProgress(getPlayerEngine().getPercent());
		if (!TextUtils.isEmpty(musicInfo.wordAuthorName) || !TextUtils.isEmpty(musicInfo.songAuthorName)) {
			sbSubTitle.append("  (");
			if (!TextUtils.isEmpty(musicInfo.wordAuthorName)) {
				sbSubTitle.append("作词:");
				sbSubTitle.append(musicInfo.wordAuthorName);
				if (!TextUtils.isEmpty(musicInfo.songAuthorName))
					sbSubTitle.append("  ");
			}
			if (!TextUtils.isEmpty(musicInfo.songAuthorName)) {
				sbSubTitle.append("作曲:");
				sbSubTitle.append(musicInfo.songAuthorName);
			}
			sbSubTitle.append(")");
		}
		this.mSubTitleTextView.setText(sbSubTitle.toString());
	}

	private void setImage(VelvanorMusicInfo musicInfo) {
        Log.d(null, "PlayerFragment setImage");
		if (musicInfo != null
				&& !TextUtils.isEmpty(musicInfo.getMusicDetailImgUrl())) {
			// The view's tag holds the URL last requested, so asking again for the same URL
			// returns early and does not restart the load or re-run the blur.
			Object obj = mImageView.getTag();
			if (obj instanceof String) {
				String currAlbumArtUrl = (String) obj;
				if (currAlbumArtUrl.equals(musicInfo.getMusicDetailImgUrl()))
					return;
			}
			mImageView.setTag(musicInfo.getMusicDetailImgUrl());
			// The image is first resized to playerBgBlurSize and then blurred in place by the
			// postprocessor, with 120 passed to ImageBlur.blurBitMap. Passing the old controller
			// lets Fresco reuse it for the new request.
			ImageRequest imageRequest = ImageRequestBuilder
					.newBuilderWithSource(Uri.parse(musicInfo.getMusicDetailImgUrl()))
					.setPostprocessor(new BasePostprocessor() {
						@Override
						public void process(Bitmap bitmap) {
							ImageBlur.blurBitMap(bitmap, 120);
						}
					})
					.setResizeOptions(VelvanorImageView.playerBgBlurSize)
					.build();
			mImageView.setController(Fresco
					.newDraweeControllerBuilder()
					.setImageRequest(imageRequest)
					.setTapToRetryEnabled(true)
					.setOldController(mImageView.getController())
					.build());
		}
	}

	@Override
	public void onLrcLoadCompleted(final PlaylistEntry entry) {
		// Only the middle and lyrics tabs are told about loaded lyrics; the playlist tab is
		// skipped.
		this.mHandler.post(new Runnable() {

			@Override
			public void run() {
				if(mFragmentList != null){
					PlayerTabFragment lrcScrollFragment = mFragmentList.get(ACTION_MID);
					lrcScrollFragment.onLrcLoadCompleted(entry);
					PlayerTabFragment lrcFlipFragment = mFragmentList.get(ACTION_LRC);
					lrcFlipFragment.onLrcLoadCompleted(entry);
				}
			}
		});
	}

	@Override
	public void onLrcLoadStart(PlaylistEntry entry) {
	}

	@Override
	public void onOnInfoListener(PlaylistEntry entry, int what) {
		// what 0 shows the loading spinner, 1 and 2 hide it, and any other value leaves it as it
		// is.
		switch (what) {
		case 0:
			mLoadingBar.setVisibility(View.VISIBLE);
			break;
		case 1:
		case 2:
			mLoadingBar.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public void onTrackBuffering(final PlaylistEntry entry, final int percent) {
		// The seek bar's secondary progress is set directly here, not through mHandler.
		setSecondaryProgress(percent);
	}

	@Override
	public void onTrackChanged(final PlaylistEntry playlistEntry) {
		// On a new track the position is reset to zero and the pause icon shown before the tabs
		// are told. The title and background change only when the new entry is non-null.
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				setPlayingSeconds(0);
				mPlaylistEntry = playlistEntry;
				mPlayBtn.setImageResource(R.drawable.player_suspend_select);
				if (mFragmentList != null) {
					for (PlayerTabFragment fragment : mFragmentList) {
						fragment.onTrackChanged(playlistEntry);
					}
				}
				if (mPlaylistEntry != null)
					updateViewInfo(playlistEntry.track);
			}
		});
	}

	@Override
	public void onTrackDuration(final PlaylistEntry entry, final int duration) {
		// entry must be non-null, since equals is called on it. Durations for any entry other than
		// the one on screen are dropped.
		if (entry.equals(mPlaylistEntry)) {
			this.mHandler.post(new Runnable() {

				@Override
				public void run() {
					setDuration(duration);
					if (mFragmentList != null) {
						for (PlayerTabFragment fragment : mFragmentList) {
							fragment.onTrackDuration(entry, duration);
						}
					}
				}
			});
		}
	}

	@Override
	public void onTrackPause(final PlaylistEntry entry) {
		if (entry.equals(mPlaylistEntry)) {
			this.mHandler.post(new Runnable() {

				@Override
				public void run() {
					// The icon is taken from the engine's real state rather than assumed paused,
					// so it stays correct if playback has already resumed.
					if (mIPlayerEngine.isPlaying())
						mPlayBtn.setImageResource(R.drawable.player_suspend_select);
					else
						mPlayBtn.setImageResource(R.drawable.player_play_select);
					for (PlayerTabFragment fragment : mFragmentList) {
						fragment.onTrackPause(entry);
					}
				}
			});
		}
	}

	@Override
	public void onSeek(final PlaylistEntry playlistEntry) {
		// A seek within the entry on screen refreshes the view and notifies the tabs. A seek
		// reported for another entry is handled as a full track change.
		if (playlistEntry.equals(mPlaylistEntry)) {
			updateViewInfo(playlistEntry.track);
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					for (PlayerTabFragment fragment : mFragmentList) {
						fragment.onSeek(playlistEntry);
					}
				}
			});
		} else {
			onTrackChanged(playlistEntry);
		}
	}

	@Override
	public void onTrackProgress(final PlaylistEntry entry, final int position) {
		// The label and seek bar are updated directly; only the tab notifications are posted.
		setPlayingSeconds(position);
		if (this.mFragmentList != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					for (PlayerTabFragment fragment : mFragmentList) {
						fragment.onTrackProgress(entry, position);
					}
				}
			});
		}
	}

	@Override
	public boolean onTrackStart(final PlaylistEntry playlistEntry) {
		// The true return value does not depend on anything in this fragment.
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				mPlayBtn.setImageResource(R.drawable.player_suspend_select);
				for (PlayerTabFragment fragment : mFragmentList) {
					fragment.onTrackStart(playlistEntry);
				}
			}
		});
		return true;
	}

	@Override
	public void onTrackStop(final PlaylistEntry entry) {
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				mPlayBtn.setImageResource(R.drawable.player_play_select);
				for (PlayerTabFragment fragment : mFragmentList) {
					fragment.onTrackStop(entry);
				}
			}
		});
	}

	@Override
	public void onTrackStreamError(final PlaylistEntry entry, final int timesRetried) {
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A stream error hides the loading spinner, since no onOnInfoListener call may
				// follow to hide it.
				mLoadingBar.setVisibility(View.INVISIBLE);
				for (PlayerTabFragment fragment : mFragmentList) {
					fragment.onTrackStreamError(entry, timesRetried);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_play_iv:
			clickPlayButton();
			break;
		case R.id.player_previous_iv:
			getPlayerEngine().prev();
			break;
		case R.id.player_next_iv:
			getPlayerEngine().next();
			break;
		case R.id.player_loop_iv:
			switchPlayerMode();
			break;
		case R.id.player_batch_iv:
			batchPlayList();
			break;
		case R.id.player_title_left_iv:
			// The back arrow pops the fragment back stack. The title's right view has a click
			// listener but no case here, so its clicks do nothing.
			this.getFragmentManager().popBackStack();
			break;
		}
	}
	
	private void clickPlayButton(){
		Playlist playlist = mIPlayerEngine.getPlaylist();
		// With no playlist or an empty one the button does nothing, so play is never called on an
		// empty queue.
		if (playlist == null || playlist.isEmpty())
			return;
		if (mIPlayerEngine.isPlaying()) {
			mIPlayerEngine.pause();
			mPlayBtn.setImageResource(R.drawable.player_play_select);
		} else {
			mIPlayerEngine.play();
			mPlayBtn.setImageResource(R.drawable.player_suspend_select);
			((PlayerMidFragment)(this.mFragmentList.get(ACTION_MID))).startAnim();
		}
	}

	private void setDuration(int duration) {
		if (duration > 0) {
			// duration is formatted as minutes and seconds, and minutes are not capped at 59: 245
			// gives "04:05" and 3725 gives "62:05". Zero or negative values show "00:00" and leave
			// the seek bar max unchanged.
			String text = String.format("%02d:%02d", duration / 60,
					duration % 60);
			mDurationTV.setText(text);
			mSeekBar.setMax(duration);
		} else {
			mDurationTV.setText("00:00");
		}
	}

	private void setPlayingSeconds(int position) {
		// Formats the same way as setDuration. The seek bar progress is set even when position is
		// zero or negative, so 0 rewinds the thumb.
		if (position > 0) {
			String text = String.format("%02d:%02d", position / 60,
					position % 60);
			mPlayingDurationTV.setText(text);
		} else {
			mPlayingDurationTV.setText("00:00");
		}
		mSeekBar.setProgress(position);
	}

	private void setSecondaryProgress(int percent) {
		// Maps a 0–100 buffer percent onto the seek bar range, with truncation: 50 percent with a
		// max of 245 gives 122.
		int realPercent = (int) (((float) percent) / 100.0f * mSeekBar.getMax());
		mSeekBar.setSecondaryProgress(realPercent);
	}

	@Override
	public void onResume() {
		// The engine listener is registered again on every resume, and the loop icon is refreshed
		// in case the mode was changed on another screen.
		VelvanorApplication.getApplication().addPlayerEngineListener(this);
		if(mIPlayerEngine != null){
			this.setLoop(mIPlayerEngine.getPlaybackMode());
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		VelvanorApplication.getApplication().removePlayerEngineListener(this);
		VelvanorApplication.getApplication().unregisterOnPlaylistDoListener(this);
		if(mPlayerFragmentListener != null){
			mPlayerFragmentListener.onPlayerFragmentDestroy();
		}
		// Clearing the cached URL tag means a later setImage on this view reloads even the same
		// URL.
		mImageView.setTag(null);
		super.onDestroy();
	}

	/**
	 * Page and list indices for the three tabs; they must match the add order in initFragment and
	 * the layout of mTagView.
	 */
	private static final int ACTION_PLAYLIST = 0;
	private static final int ACTION_MID = 1;
	private static final int ACTION_LRC = 2;
	
	/**
	 * Shows the playlist's selected track when there is one. Otherwise the screen falls back to
	 * the app name and logo text, zeroed times and seek bar, and the play icon.
	 */
	private void refreshPlaylistSelectedTrack(){
		Playlist playlist = mIPlayerEngine.getPlaylist();
		if (playlist != null) {
			mPlaylistEntry = playlist.getSelectedTrack();
			if(mPlaylistEntry != null){
				this.updateViewInfo(mPlaylistEntry.track);
				return;
			}
		}
		this.mTitleTextView.setText(R.string.app_name);
		this.mSubTitleTextView.setText(R.string.logo_text);
		mPlayingDurationTV.setText("00:00");
		mDurationTV.setText("00:00");
		mSeekBar.setProgress(0);
		mSeekBar.setSecondaryProgress(0);
		mPlayBtn.setImageResource(R.drawable.player_play_select);
	}

	@Override
	public void onPlaylistChanged(final boolean succ) {
		// Refreshes this fragment's view from the engine's selected track before the tabs are
		// told, so they see the screen already updated.
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				PlayerFragment.this.refreshPlaylistSelectedTrack();
				
				for (PlayerTabFragment fragment : mFragmentList) {
					fragment.onPlaylistChanged(succ);
				}
			}
		});
	}

	@Override
	public void onPlaylistAdded(final boolean succ) {
	}

	@Override
	public void onPlaylistRemoved(final boolean succ) {
		this.mHandler.post(new Runnable() {

			@Override
			public void run() {
				PlayerFragment.this.refreshPlaylistSelectedTrack();

				for (PlayerTabFragment fragment : mFragmentList) {
					fragment.onPlaylistRemoved(succ);
				}
			}
		});
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicator in step with swipes and lets the newly visible tab react to being
		// shown.
		this.setCurrTagItem(position);
		this.mFragmentList.get(position).onTabSelected();
	}
	
	private void switchPlayerMode(){
		// Cycles NORMAL to REPEAT to SHUFFLE and back to NORMAL. The new mode is saved as the last
		// playback mode, and the icon is set from the engine's reported mode rather than the value
		// chosen here.
		switch(this.getPlayerEngine().getPlaybackMode()){
		case NORMAL:
			this.getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.REPEAT);
			break;
		case REPEAT:
			this.getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.SHUFFLE);
			break;
		case SHUFFLE:
			this.getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.NORMAL);
			break;
		}
		VelvanorPreferencesSetting.getInstance().setLastPlaybackMode(getPlayerEngine().getPlaybackMode());
		this.setLoop(this.getPlayerEngine().getPlaybackMode());
	}
	
	private void setLoop(PlaylistPlaybackMode playBackMode) {
		// Each of the three playback modes maps to its own loop-button image. A mode not listed
		// leaves the current image in place.
		switch (playBackMode) {
		case NORMAL:
			mLoopBtn.setImageResource(R.drawable.player_loop_select);
			break;
		case REPEAT:
			mLoopBtn.setImageResource(R.drawable.player_repeat_select);
			break;
		case SHUFFLE:
			mLoopBtn.setImageResource(R.drawable.player_shuffle_select);
			break;
		}
	}
	
	private void batchPlayList() {
		// Opens the batch-edit screen for the playlist as a separate activity.
		Intent intent = new Intent(getActivity(), PlaylistBatchActivity.class);
		startActivity(intent);
	}
	
	/**
	 * ACTION_LRC is the lyrics tab's index in initFragment's order.
	 */
	public void selectLrcFragment(){
		this.mViewPager.setCurrentItem(ACTION_LRC);
	}
	
	/**
	 * ACTION_MID is the middle tab's index in initFragment's order.
	 */
	public void selectMidFragment(){
		this.mViewPager.setCurrentItem(ACTION_MID);
	}
}
