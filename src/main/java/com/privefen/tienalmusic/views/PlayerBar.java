/*
 * Shows the current track in a compact bar: title, singer, cover image, playback and buffer
 * progress, a loading spinner, and play/pause, previous and next buttons. The bar listens to the
 * application's player engine through PlayerEngineListener callbacks, which update the widgets as
 * tracks start, pause, stop, change, buffer or fail. Button clicks call back into that same
 * engine. The constructor registers the bar as a listener, while unregisterEngineListener and
 * registerEngineListener let a host detach it and later reattach it, the latter first resyncing
 * the icon and track details from the engine's current state. Engine info codes pass through a
 * WeakHandler into handleMessage.
 */
package com.privefen.tienalmusic.views;

import android.content.Context;
import android.graphics.Point;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.media.PlayerEngineListener;
import com.privefen.tienalmusic.media.VelvanorPlayerEngineImpl;
import com.privefen.tienalmusic.media.api.Playlist;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class PlayerBar extends FrameLayout implements PlayerEngineListener, WeakHandler.WeakHandlerHolder {

	private View mMainView = null;
	private ImageView mPlayBtn;
	private VelvanorImageView mImageView;
	private TextView mMusicTV;
	private TextView mSingerTV;
	private ProgressBar mProgressBar;
	private ProgressBar mLoadingBar;
	private PlaylistEntry mPlaylistEntry;
	/**
	 * Relays engine info codes to handleMessage; created in the constructor, so it is non-null
	 * once construction finishes.
	 */
	private WeakHandler mHandler = null;
	/**
	 * Cached window coordinates of the cover image centre; stays null until a measurement gives a
	 * non-zero x position and a non-zero width.
	 */
	private Point mImageCenterPoint = null;
	
	public PlayerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated into this view before the findViewById lookups below, which need
		// its children to exist.
		mMainView = inflate(context, R.layout.playerbarview, this);
		mHandler = new WeakHandler(this);
		mProgressBar = (ProgressBar) findViewById(R.id.playbar_pb);
		mImageView = (VelvanorImageView) findViewById(R.id.playbar_iv);
		mMusicTV = (TextView) findViewById(R.id.playbar_music_tv);
		mMusicTV.setFocusable(true);
		mMusicTV.requestFocus();
		mSingerTV = (TextView) findViewById(R.id.playbar_singer_tv);
		mPlayBtn = (ImageView) findViewById(R.id.playbar_play_btn);
		mPlayBtn.setOnClickListener(this.mOnClickListener);
		mProgressBar.setProgress(0);
		mLoadingBar = (ProgressBar) findViewById(R.id.playbar_loading_pb);
		mLoadingBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar_playerloading));
		mLoadingBar.setIndeterminate(true);
		// The spinner starts hidden and becomes visible only through setLoading while the engine
		// reports waiting.
		mLoadingBar.setVisibility(View.INVISIBLE);
		findViewById(R.id.playbar_next_btn).setOnClickListener(this.mOnClickListener);
		findViewById(R.id.playbar_previous_btn).setOnClickListener(this.mOnClickListener);
		// Registering here means engine callbacks can reach the bar as soon as it is constructed.
		VelvanorApplication.getApplication().addPlayerEngineListener(this);
		
	}
	
	/**
	 * Returns the cached centre, or measures it: for an image at window x=40, y=600 sized 80x80
	 * the result is (80, 640). Before layout the x position or width is 0, so null is returned
	 * without caching and a later call measures again; an image sitting at window x 0 also yields
	 * null, so callers must handle null.
	 */
	public Point getImageCenterPoint() {
		if (mImageCenterPoint != null) {
			return mImageCenterPoint;
		}
		int pos[] = new int[2];
		mImageView.getLocationInWindow(pos);
		int width = mImageView.getWidth();
		int height = mImageView.getHeight();
		if (pos[0] != 0 && width != 0) {
			mImageCenterPoint = new Point(pos[0] + width / 2, pos[1] + height / 2);
		}
		return mImageCenterPoint;
	}
	
	public void unregisterEngineListener() {
		VelvanorApplication.getApplication().removePlayerEngineListener(this);
	}
	
	/**
	 * Reattaches the bar after unregisterEngineListener: reads the selected track, shows the pause
	 * icon while the engine is waiting or playing and the play icon otherwise, then refreshes the
	 * widgets through onTrackChanged, which resets them to defaults when there is no playlist.
	 */
	public void registerEngineListener() {
		Playlist playlist = getPlayerEngine().getPlaylist();
		if (playlist != null) {
			mPlaylistEntry = playlist.getSelectedTrack();
		} else {
			mPlaylistEntry = null;
		}
		if (getPlayerEngine().isWaiting()) {
			mPlayBtn.setImageResource(R.drawable.ic_player_bar_pasue);
		} else {
			if (getPlayerEngine().isPlaying()) {
				mPlayBtn.setImageResource(R.drawable.ic_player_bar_pasue);
			} else {
				mPlayBtn.setImageResource(R.drawable.ic_player_bar_play);
			}
		}
		onTrackChanged(mPlaylistEntry);
		VelvanorApplication.getApplication().addPlayerEngineListener(this);
	}
	
	/**
	 * Converts a 0-100 percent to the bar's scale: with max 240000 and 25 percent the secondary
	 * progress is 60000. Dividing by 100.0f keeps the fraction, where integer division would give
	 * 0 for any percent below 100.
	 */
	private void setSecondaryProgress(int percent) {
		float per = percent / 100.0f;
		int second = (int)(mProgressBar.getMax() * per);
		mProgressBar.setSecondaryProgress(second);
	}
	
	/**
	 * Shows the spinner exactly while the engine reports waiting; it is called on track change, on
	 * buffering and for the selected info codes.
	 */
	private void setLoading() {
		if (getPlayerEngine().isWaiting()) {
			mLoadingBar.setVisibility(View.VISIBLE);
		} else {
			mLoadingBar.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Looked up on every call rather than stored, so the bar always uses the engine the
	 * application returns at that moment.
	 */
	private IPlayerEngine getPlayerEngine() {
		return VelvanorApplication.getApplication().getPlayerEngineInterface();
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.playbar_previous_btn: {
				getPlayerEngine().prev();
				break;
			}
			case R.id.playbar_play_btn: {
				Playlist playlist = getPlayerEngine().getPlaylist();
				// Clicks are ignored without a non-empty playlist. The icon is switched before the
				// engine call to reflect the requested action, and onTrackStart, onTrackPause and
				// onTrackStop set it again from the engine's events.
				if (playlist != null && !playlist.isEmpty()) {
					if (getPlayerEngine().isPlaying()) {
						mPlayBtn.setImageResource(R.drawable.ic_player_bar_play);
						getPlayerEngine().pause();
					} else {
						mPlayBtn.setImageResource(R.drawable.ic_player_bar_pasue);
						getPlayerEngine().play();
					}
				}
				break;
			}
			case R.id.playbar_next_btn: {
				getPlayerEngine().next();
				break;
			}
			}
		}
	};

	@Override
	public boolean onTrackStart(PlaylistEntry entry) {
		mPlayBtn.setImageResource(R.drawable.ic_player_bar_pasue);
		return true;
	}

	@Override
	public void onTrackStop(PlaylistEntry entry) {
		mPlayBtn.setImageResource(R.drawable.ic_player_bar_play);
	}

	@Override
	public void onTrackChanged(PlaylistEntry entry) {
		// A null entry resets the bar to the app name, the none string, no cover and zero
		// progress.
		if (entry != null) {
			setLoading();
			mPlaylistEntry = entry;
			mMusicTV.setText(mPlaylistEntry.getTrack().getMusicName());
			mSingerTV.setText(mPlaylistEntry.getTrack().singerDisplayName);
			// With a known entry duration the bar is scaled to the engine's duration and position.
			// Otherwise a 0-100 placeholder scale at 0 is used until onTrackDuration supplies the
			// real max.
			if (mPlaylistEntry.getDuration() > 0) {
				mProgressBar.setMax(getPlayerEngine().getDuration());
				mProgressBar.setProgress(getPlayerEngine().getCurrentPosition());
			} else {
				mProgressBar.setMax(100);
				mProgressBar.setProgress(0);
			}
			// The buffer percent is applied after setMax because setSecondaryProgress scales by
			// the current max.
			setSecondaryProgress(getPlayerEngine().getPercent());
			mImageView.setImagePathAndSize(mPlaylistEntry.getTrack().getMusicImgUrl(), VelvanorImageView.musicSize);
		} else {
			mMusicTV.setText(R.string.app_name);
			mSingerTV.setText(R.string.none);
			mImageView.clearImage();
			mProgressBar.setProgress(0);
		}
	}
	
	@Override
	public void onTrackPause(PlaylistEntry entry) {
		mPlayBtn.setImageResource(R.drawable.ic_player_bar_play);
	}

	@Override
	public void onTrackProgress(PlaylistEntry entry, int position) {
		// position shares units with the max set from getDuration or onTrackDuration.
		mProgressBar.setProgress(position);
	}

	@Override
	public void onSeek(PlaylistEntry entry) {}

	@Override
	public void onTrackBuffering(PlaylistEntry entry, int buffering) {
		// buffering is treated as a percent of the bar's current max.
		setSecondaryProgress(buffering);
		setLoading();
	}

	@Override
	public void onTrackStreamError(PlaylistEntry entry, int what) {
		// The spinner is hidden directly rather than through setLoading, the play icon is restored
		// and an error toast is shown.
		mLoadingBar.setVisibility(View.INVISIBLE);
		mPlayBtn.setImageResource(R.drawable.ic_player_bar_play);
		VelvanorToast.makeText(getContext(), R.string.play_error);
	}

	@Override
	public void onTrackDuration(PlaylistEntry entry, int duration) {
		mProgressBar.setMax(duration);
	}
	
	public void setOnPicClickListener(OnClickListener listener) {
		// The whole content area receives this listener, not just the cover image.
		findViewById(R.id.playbar_content).setOnClickListener(listener);
	}

	@Override
	public void onLrcLoadCompleted(PlaylistEntry entry) {
	}

	@Override
	public void onLrcLoadStart(PlaylistEntry entry) {
	}

	@Override
	public void onOnInfoListener(PlaylistEntry entry, int what) {
		if (mHandler != null) {
			// Codes are posted as empty messages, so handleMessage handles them through the
			// handler instead of inside the engine callback.
			mHandler.sendEmptyMessage(what);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// player info codes that refresh the loading indicator
		switch(msg.what) {
		case VelvanorPlayerEngineImpl.INFO_BUFFERING_START:
		case VelvanorPlayerEngineImpl.INFO_BUFFERING_COMPLETED:
		case VelvanorPlayerEngineImpl.INFO_SEEK_COMPLETED:
			setLoading();
			// Any other info code is ignored.
			break;
		}
	}
}
