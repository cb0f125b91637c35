/*
 * Shows time-synchronised lyrics for the player's selected track and a button that toggles the
 * lyric language. On first creation it finds its views, takes the engine and selected entry, loads
 * any ready lyrics and sets the button icon from the saved language setting. Engine callbacks for
 * track change, lyric load start and completion, seek and progress all go through setLrcInfo and
 * refreshLrc. The shared field mPlaylistEntry gates these updates: lyric content and position are
 * applied only for that exact entry. The language button saves the new choice, asks the engine for
 * lyrics in that language, and swaps its icon when a scale animation ends.
 */
package com.privefen.tienalmusic.fragments.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.media.api.Playlist;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.views.VelvanorLrcView;

public class PlayerLrcFragment extends PlayerTabFragment implements
		View.OnClickListener {

	private VelvanorLrcView mLrcView = null;
	/**
	 * Entry whose lyrics are displayed; only first creation and onTrackChanged replace it, and
	 * other callbacks ignore entries that are not this same instance.
	 */
	private PlaylistEntry mPlaylistEntry = null;
	private IPlayerEngine mIPlayerEngine = null;
	private ImageButton mLrcBtn = null;

	public static PlayerLrcFragment newInstance() {
		return new PlayerLrcFragment();
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mLrcView = (VelvanorLrcView) getRootView().findViewById(
				R.id.player_lyricView);
		mLrcBtn = (ImageButton) getRootView().findViewById(
				R.id.player_lrc_change_btn);
		mLrcBtn.setOnClickListener(this);

		mIPlayerEngine = getEngineInterface();
		mPlaylistEntry = getPlaylistEntry();
		if (mPlaylistEntry != null && mPlaylistEntry.isLrcAvailable()) {
			mLrcView.setLyricContent(mPlaylistEntry.lrc.getLrcList());
			// Jumps straight to the current playback position without smooth scrolling, so a
			// reopened tab shows the right line instead of the top.
			refreshLrc(mIPlayerEngine.getCurrentPosition(), false);
		}
		setLrcBtnBackgroundResource(VelvanorPreferencesSetting.getInstance()
				.getLrcLanguageSetting());
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_player_lrc;
	}

	private IPlayerEngine getEngineInterface() {
		return VelvanorApplication.getApplication().getPlayerEngineInterface();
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
	public void onTabSelected() {
		// Callbacks can arrive while the fragment is detached, where getString would throw
		// IllegalStateException, so every UI path checks isAdded first.
		if (!this.isAdded())
			return;
		if (mPlaylistEntry != null)
			setLrcInfo(mPlaylistEntry);
	}

	@Override
	public void onLrcLoadCompleted(PlaylistEntry entry) {
		if (!this.isAdded())
			return;
		setLrcInfo(entry);
	}

	@Override
	public void onLrcLoadStart(PlaylistEntry entry) {
		if (!this.isAdded())
			return;
		setLrcInfo(entry);
	}

	@Override
	public void onSeek(PlaylistEntry entry) {
		if (!this.isAdded())
			return;
		refreshLrc(mIPlayerEngine.getCurrentPosition(), false);
	}

	@Override
	public void onTrackChanged(PlaylistEntry entry) {
		// The entry is stored before the isAdded check, so a track change received while detached
		// still sets what a later onTabSelected will show.
		mPlaylistEntry = entry;
		if (!this.isAdded())
			return;
		setLrcInfo(entry);
	}

	@Override
	public void onOnInfoListener(PlaylistEntry entry, int arg) {

	}

	@Override
	public void onTrackDuration(PlaylistEntry entry, int duration) {

	}

	@Override
	public void onTrackBuffering(PlaylistEntry entry, int percent) {

	}

	@Override
	public void onTrackProgress(PlaylistEntry entry, int progress) {
		if (!this.isAdded())
			return;
		// Reference comparison drops progress ticks for any other entry; ticks scroll smoothly,
		// while onSeek jumps without smoothing.
		if (mPlaylistEntry == entry)
			refreshLrc(progress, true);
	}

	@Override
	public boolean onTrackStart(PlaylistEntry entry) {
		return false;
	}

	@Override
	public void onTrackPause(PlaylistEntry entry) {

	}

	@Override
	public void onTrackStop(PlaylistEntry entry) {

	}

	@Override
	public void onTrackStreamError(PlaylistEntry entry, int error) {

	}

	@Override
	public void onPlaylistChanged(boolean refreshable) {

	}

	@Override
	public void onPlaylistAdded(boolean refreshable) {

	}

	@Override
	public void onPlaylistRemoved(boolean refreshable) {

	}

	/**
	 * Does nothing until lyrics are available for the held entry; for example, a position of 75
	 * becomes 75000 for the view.
	 */
	private void refreshLrc(int currentPosition, boolean isSmooth) {
		if (mPlaylistEntry != null && mPlaylistEntry.isLrcAvailable()) {
			// position is in seconds, the lyric view expects milliseconds
			mLrcView.setCurrentTime(currentPosition * 1000, isSmooth);
		}
	}

	private void setLrcInfo(PlaylistEntry entry) {
		if (mLrcView == null)
			return;
		// Lyric loads for an entry other than the held one are ignored.
		if (mPlaylistEntry != entry)
			return;
		// The language button is shown only when entry.track.zangLrcUrl is non-null and non-empty.
		if (!TextUtils.isEmpty(entry.track.zangLrcUrl)) {
			mLrcBtn.setVisibility(View.VISIBLE);
		} else {
			mLrcBtn.setVisibility(View.GONE);
		}
		if (entry.isLrcAvailable()) {
			mLrcView.setLyricContent(entry.lrc.getLrcList());
			refreshLrc(mIPlayerEngine.getCurrentPosition(), false);
		} else {
			// Status text by lrc.getValid(): 0 shows the no-lyrics message, using an inline string
			// when getLanguage() is 1; 2 shows downloading, -1 download failed and -2 decode
			// failed; any other value leaves text null.
			String text = null;
			if (mPlaylistEntry.lrc != null) {
				int valid = mPlaylistEntry.lrc.getValid();
				if (valid == 0) {
					if (mPlaylistEntry.lrc.getLanguage() == 1) {
						text = "\u0f56\u0f7c\u0f51\u0f0b\u0f61\u0f72\u0f42\u0f0b\u0f42\u0fb3\u0f74\u0f0b\u0f5a\u0f72\u0f42\u0f0b\u0f42\u0f53\u0f66\u0f0b\u0f66\u0f90\u0f56\u0f66\u0f0b\u0f58\u0f72\u0f0b\u0f60\u0f51\u0f74\u0f42";
					} else {
						text = getString(R.string.no_lrc);
					}
				} else if (valid == 2) {
					text = getString(R.string.lrc_downing);
				} else if (valid == -1) {
					text = getString(R.string.lrc_down_fail);
				} else if (valid == -2) {
					text = getString(R.string.lrc_decode_fail);
				}
			} else {
				// With no lrc object yet, the downloading message appears only while the engine is
				// playing; otherwise an empty string is shown.
				if (getEngineInterface().isPlaying())
					text = getString(R.string.lrc_downing);
				else
					text = "";
			}
			mLrcView.setNoLrcText(text);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_lrc_change_btn:
			changeLrcBtn();
			break;
		default:
			break;

		}
	}

	private void changeLrcBtn() {
		// Toggles the setting: a stored 0 becomes 1, and any other stored value becomes 0. It is
		// saved, pushed to the engine, and lyrics in that language are requested before the
		// animation starts.
		int currLanguage = 0;
		if (VelvanorPreferencesSetting.getInstance().getLrcLanguageSetting() == 0) {
			currLanguage = 1;
		}
		VelvanorPreferencesSetting.getInstance().saveLrcLanguageSetting(
				currLanguage);
		getEngineInterface().setLrcLanguage(currLanguage);
		getEngineInterface().getLrcWithLanguage(currLanguage);
		startLrcLanguageAnim(currLanguage);
	}

	public void startLrcLanguageAnim(final int currLanguage) {
		Animation anim = AnimationUtils.loadAnimation(this.getActivity(),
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
				// The icon changes only when the scale-in animation finishes, so the animation
				// plays on the old icon.
				setLrcBtnBackgroundResource(currLanguage);
			}
		});
		mLrcBtn.startAnimation(anim);
	}

	private void setLrcBtnBackgroundResource(int currLanguage) {
		// Language 1 selects the zh drawable; every other value selects the zang drawable.
		if (currLanguage == 1) {
			mLrcBtn.setBackgroundResource(R.drawable.player_lrc_zh_select);
		} else {
			mLrcBtn.setBackgroundResource(R.drawable.player_lrc_zang_select);
		}
	}
}
