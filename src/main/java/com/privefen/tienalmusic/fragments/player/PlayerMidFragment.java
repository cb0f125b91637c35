/*
 * Shows the selected track's cover as a spinning disc, with buttons to download the track, open an
 * actions dialog and switch to the lyrics tab. Setup finds the views, registers the fragment with
 * the download engine and the player engine listeners, loads the selected entry and starts or
 * pauses rotation from the engine state. Rotation uses a replaceable ObjectAnimator whose last
 * angle is kept in currentRotation, so a pause then a start resumes at the same angle; a track
 * change resets the angle to zero. mPlaylistEntry is re-read from the playlist on tab selection,
 * playlist change or removal, and set from track changes; it drives the cover image and download
 * icon. onDestroy deregisters the download observer and stops the animator.
 */
package com.privefen.tienalmusic.fragments.player;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.download.DownloadHolder;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.DownloadObserver;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.download.IDownloadManager;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.media.api.Playlist;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;

public class PlayerMidFragment extends PlayerTabFragment implements
		View.OnClickListener, DownloadObserver {
	private VelvanorImageView mImageView = null;
	private PlaylistEntry mPlaylistEntry = null;
	private IPlayerEngine mIPlayerEngine = null;
	/**
	 * URL last passed to the image view; setImage skips reloading when the same URL arrives again.
	 */
	private String mCurrImageUrl = null;

	private ImageView mDownImageView = null;
	private ImageView mActionImageView = null;
	private ImageView mCiImageView = null;

	/**
	 * Created on the first action click and reused afterwards; setMusicInfo refreshes it each
	 * time.
	 */
	private MusicActionDialog mMusicActionDialog = null;

	private IDownloadEngine mDownloadEngine = null;
	private VelvanorApplication mApp = null;

	public static PlayerMidFragment newInstance() {
		return new PlayerMidFragment();
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mIPlayerEngine = getEngineInterface();
		mApp = VelvanorApplication.getApplication();
		mDownloadEngine = mApp.getDownloadEngine();

		mImageView = (VelvanorImageView) getRootView().findViewById(
				R.id.player_mid_iv);
		mDownImageView = (ImageView) getRootView().findViewById(
				R.id.player_mid_down_iv);
		mActionImageView = (ImageView) getRootView().findViewById(
				R.id.player_mid_action_iv);
		mCiImageView = (ImageView) getRootView().findViewById(
				R.id.player_mid_ci_iv);
		mDownImageView.setOnClickListener(this);
		mActionImageView.setOnClickListener(this);
		mCiImageView.setOnClickListener(this);

		// Must run after the views are looked up, because it writes to mDownImageView and
		// mImageView.
		refreshPlaylistSelectedTrack();
		mDownloadEngine.registerDownloadObserver(this);
		VelvanorApplication.getApplication().addPlayerEngineListener(this);

		// Waiting and playing both spin the cover; any other state leaves it still.
		if (mIPlayerEngine.isWaiting()) {
			startAnim();
		} else if(mIPlayerEngine.isPlaying()) {
			startAnim();
		} else {
			pauseAnim();
		}
	}

	/**
	 * Replaced on every startAnim; pauseAnim and onDestroy act on whichever instance is current.
	 */
	public ObjectAnimator animator;

	public void pauseAnim() {
		if (animator != null) {
			animator.cancel();
		}
	}

	/**
	 * Last animated angle in degrees, written by the running animator's update listener and set to
	 * 0 on track change.
	 */
	private float currentRotation;

	/**
	 * Each call replaces the animator and starts from currentRotation, so a pause followed by a
	 * start continues from the same angle instead of jumping back to zero.
	 */
	public void startAnim() {
		if (animator != null) {
			// The update listener is removed before cancel so the old animator cannot overwrite
			// currentRotation while it stops.
			animator.removeAllUpdateListeners();
			mImageView.clearAnimation();
			animator.cancel();
			animator.end();
		}
		// resume the cover rotation from the last recorded angle
		animator = ObjectAnimator.ofFloat(mImageView, "rotation",
				currentRotation, 360000f);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(18000000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				currentRotation = (Float) animation.getAnimatedValue();
			}
		});
		animator.start();
	}

	@Override
	public void onDestroy() {
		// Guards the case where the download engine was never assigned.
		if (mDownloadEngine != null)
			mDownloadEngine.deregisterDownloadObserver(this);
		if (animator != null && animator.isRunning()) {
			animator.cancel();
			animator.end();
		}
		super.onDestroy();
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_player_mid;
	}

	private IPlayerEngine getEngineInterface() {
		return VelvanorApplication.getApplication().getPlayerEngineInterface();
	}

	@Override
	public void onTabSelected() {
		PlaylistEntry currEntry = getPlaylistEntry();
		// Only a different entry instance triggers an update, and it is stored before the
		// readiness check.
		if (currEntry != null && mPlaylistEntry != currEntry) {
			mPlaylistEntry = currEntry;
			if (!this.isAdded() || mImageView == null)
				return;
			updateViewInfo();
		}
	}

	private PlaylistEntry getPlaylistEntry() {
		if (mIPlayerEngine == null)
			mIPlayerEngine = getEngineInterface();
		Playlist playlist = mIPlayerEngine.getPlaylist();
		if (playlist != null)
			return playlist.getSelectedTrack();
		return null;
	}

	@Override
	public void onDownloadChanged(IDownloadManager download) {

	}

	@Override
	public void onDownloadDeleted(DownloadJob job) {

	}

	@Override
	public void onDownloadCompleted(DownloadJob job) {
		if (mPlaylistEntry != null && job != null
				&& job.musicInfo.musicId.equals(mPlaylistEntry.track.musicId)) {
			mDownImageView.setImageResource(R.drawable.player_has_down);
			mDownImageView.setClickable(false);
		}
	}

	@Override
	public void onRemove(VelvanorMusicInfo info) {
		// Removes the given track from the play list through the application object.
		VelvanorApplication.getApplication().removeMusicIfInPlayList(info);
	}

	private void updateViewInfo() {
		if (!this.isAdded())
			return;
		if (mPlaylistEntry != null) {
			setImage(mPlaylistEntry.track.getMusicDetailImgUrl());
			// A completed download with its file present disables the button; otherwise it shows
			// the clickable download icon.
			if (mPlaylistEntry.track.isDownCompletedCheckWithFile()) {
				mDownImageView.setImageResource(R.drawable.player_has_down);
				mDownImageView.setClickable(false);
			} else {
				mDownImageView.setImageResource(R.drawable.player_down_select);
				mDownImageView.setClickable(true);
			}
		}
	}

	private void setImage(String imageUrl) {
		Log.d(null, "PlayerMidFragment setImage");
		if (imageUrl != null) {
			// A null URL clears the image; an equal URL keeps the current image without reloading.
			if (!imageUrl.equals(mCurrImageUrl)) {
				mCurrImageUrl = imageUrl;
				mImageView.setImagePathAndSize(imageUrl,
						VelvanorImageView.trackListSize);
			}
		} else {
			mImageView.clearImage();
		}
	}

	@Override
	public void onTrackChanged(PlaylistEntry playlistEntry) {
		if (playlistEntry != null && mPlaylistEntry != playlistEntry) {
			mPlaylistEntry = playlistEntry;
			updateViewInfo();
		}
		// The reset runs even when the entry is unchanged, so every track change restarts the spin
		// from zero degrees.
		currentRotation = 0f;
		startAnim();
	}

	@Override
	public void onOnInfoListener(PlaylistEntry entry, int arg) {

	}

	@Override
	public void onTrackDuration(PlaylistEntry entry, int sec) {

	}

	@Override
	public void onTrackBuffering(PlaylistEntry entry, int progress) {

	}

	@Override
	public void onTrackProgress(PlaylistEntry entry, int sec) {

	}

	@Override
	public boolean onTrackStart(PlaylistEntry entry) {
		return false;
	}

	@Override
	public void onTrackPause(PlaylistEntry entry) {
			// Reads the engine state instead of assuming a pause: the cover spins if isPlaying is
			// true and stops otherwise.
			if (mIPlayerEngine.isPlaying()) {
				startAnim();
			} else {
				pauseAnim();
			}
	}

	@Override
	public void onTrackStop(PlaylistEntry entry) {
		VelvanorLog.e("ooooooooooooooossssada1ooooo");
		// Cancel leaves currentRotation at the last angle, so the next startAnim continues from
		// where the cover stopped.
		pauseAnim();
	}

	@Override
	public void onTrackStreamError(PlaylistEntry entry, int error) {
		VelvanorLog.e("ooo222222ooooooooooooooooo");
		pauseAnim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_mid_down_iv:
			download();
			break;
		case R.id.player_mid_action_iv:
			action();
			break;
		case R.id.player_mid_ci_iv:
			showCi();
			break;
		default:
			break;
		}
	}

	private void download() {
		if (mPlaylistEntry == null)
			return;
		VelvanorMusicInfo music = mPlaylistEntry.track;
		if (music.copyRightType == 0
				|| mDownloadEngine.isInDownloadList(music.musicId)) {
			mDownloadEngine.download(music);
		} else {
			DownloadHolder.doDownloadMusic(getActivity(), music);
		}
	}

	private void action() {
		if (mPlaylistEntry != null) {
			if (mMusicActionDialog == null) {
				mMusicActionDialog = new MusicActionDialog(getActivity());
				mMusicActionDialog.setOnMusicActionListener(this);
				mMusicActionDialog.setInPlaylist(true);
			}
			mMusicActionDialog.setMusicInfo(mPlaylistEntry.track, 0);
			mMusicActionDialog.show();
		}
	}

	private void showCi() {
		Fragment parent = this.getTabParentFragment();
		// Switches to the lyrics tab only when the parent is a PlayerFragment; otherwise the click
		// does nothing.
		if (parent instanceof PlayerFragment)
			((PlayerFragment) parent).selectLrcFragment();
	}

	@Override
	public void onPlaylistChanged(boolean refreshable) {
		// Refreshes only when the caller passes true; added playlists are ignored entirely.
		if (refreshable)
			refreshPlaylistSelectedTrack();
	}

	@Override
	public void onPlaylistAdded(boolean refreshable) {

	}

	@Override
	public void onPlaylistRemoved(boolean refreshable) {
		if (refreshable)
			refreshPlaylistSelectedTrack();
	}

	private void refreshPlaylistSelectedTrack() {
		mPlaylistEntry = getPlaylistEntry();
		if (mPlaylistEntry != null) {
			updateViewInfo();
		} else {
			// With no selected track, the download icon returns to its clickable default and the
			// cover is cleared.
			mDownImageView.setImageResource(R.drawable.player_down_select);
			mDownImageView.setClickable(true);
			mImageView.clearImage();
		}
	}

	@Override
	public void onLrcLoadCompleted(PlaylistEntry entry) {

	}

	@Override
	public void onLrcLoadStart(PlaylistEntry entry) {

	}

	@Override
	public void onSeek(PlaylistEntry entry) {
		
	}

}
