/*
 * Plays a playlist through up to two InternalMediaPlayer instances: the current one for the
 * selected entry, and a cached one that pre-buffers the following entry. play() lets the listener
 * veto the start, then calls build(). build() either promotes the cached player or creates a new
 * one, and initPlayDataSource picks its source: a local file, a URL chosen by network and VIP
 * state, an asynchronous CMM lookup, or the normal URL. Player callbacks reach the single
 * PlayerEngineListener only when they come from the current player. A finished track loops or
 * advances, and stream errors skip ahead until ERROR_MAX_TIMES is reached, then stop playback.
 * Lyrics come from LrcManager and are attached to the matching entry, and the connectivity
 * receiver registered in the constructor stays registered until exit() is called.
 */
package com.privefen.tienalmusic.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.cmm.CmmMusicUrlOperation;
import com.privefen.tienalmusic.http.operation.statistics.MusicEffectivePlayStatisticsOperation;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.media.api.Playlist;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.media.api.PlaylistPlaybackMode;
import com.privefen.tienalmusic.media.lrc.Lrc;
import com.privefen.tienalmusic.media.lrc.LrcListener;
import com.privefen.tienalmusic.media.lrc.LrcManager;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.io.IOException;

public class VelvanorPlayerEngineImpl implements IPlayerEngine,LrcListener,HttpOperationListener{

	/**
	 * Codes sent as the second argument of onOnInfoListener by the buffering and seek callbacks of
	 * the current player.
	 */
	public static final int INFO_BUFFERING_START = 0;
	public static final int INFO_BUFFERING_COMPLETED = 1;
	public static final int INFO_SEEK_COMPLETED = 2;
	
	/**
	 * trackStreamError increments the count before comparing, so the first and second failures
	 * skip to the next track and the third stops playback.
	 */
	public static final int ERROR_MAX_TIMES = 3;//最大错误数

    /**
     * Player for the selected entry; callbacks from any other player are not forwarded to the
     * listener.
     */
    private InternalMediaPlayer  mCurrentMediaPlayer = null;//当前
    /**
     * Player built ahead of time for the next entry; build() promotes it when the selection
     * reaches its entry, otherwise it is released.
     */
    private InternalMediaPlayer mNextMediaPlayer;//缓存
    
    private Playlist             mPlaylist           = null;
    private PlayerEngineListener mPlayerEngineListener = null;
    private UserInfo mUserInfo = null;//登录用户信息
    private LrcManager mLrcManager = null;
    private VelvanorApplication mApp = null;
    private NetWorkBroadcastReceiver mNetWorkReceiver = null;
    private Handler mHandler = null;
    private CmmMusicUrlOperation mCmmMusicUrlOperation = null;

    /**
     * Reset to 0 in play() each time an already prepared player is actually started.
     */
    private int mErrorTimes = 0;//错误次数
    private MusicEffectivePlayStatisticsOperation musicEffectivePlayStatisticsOperation;
    /**
     * Lyric language handed to LrcManager; downLoadLrc turns 1 into 0 when the track has no
     * zangLrcUrl.
     */
    private int mLrcLanguage = 0;

	/**
	 * The Handler binds to the calling thread's Looper, so network-change work runs on that
	 * thread; the receiver is registered on the application and stays registered until exit().
	 */
	public VelvanorPlayerEngineImpl() {
		mLrcLanguage = VelvanorPreferencesSetting.getInstance().getLrcLanguageSetting();
		mHandler = new Handler();
		mApp = VelvanorApplication.getApplication();
		mLrcManager = new LrcManager(this);
		mLrcManager.setLrcListener(this);
		mNetWorkReceiver = new NetWorkBroadcastReceiver();
		mApp.registerReceiver(mNetWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * The receiver field is nulled after unregistering, so a second exit() skips that step; stop()
	 * then releases the current player, and the cached player is released last.
	 */
	public void exit() {
		if(mNetWorkReceiver != null){
			mApp.unregisterReceiver(mNetWorkReceiver);
			mNetWorkReceiver = null;
		}
		stop();
        if (mNextMediaPlayer != null) {
        	cleanUp(mNextMediaPlayer);
        	mNextMediaPlayer = null;
        }
	}

	public int getCurrentPosition() {
		if(mCurrentMediaPlayer != null){
			return mCurrentMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public int getDuration() {
		if(mCurrentMediaPlayer != null){
			return mCurrentMediaPlayer.getDuration();
		}
		return 0;
	}

	public PlayerEngineListener getListener() {
		return mPlayerEngineListener;
	}

	/**
	 * Returns the Lrc that the LrcListener callbacks stored on the current entry; null when no
	 * player exists.
	 */
	public Lrc getLrc() {
		if(mCurrentMediaPlayer != null){
			return mCurrentMediaPlayer.playlistEntry.lrc;
		}
		return null;
	}

	public int getPercent() {
		if(mCurrentMediaPlayer != null){
			return mCurrentMediaPlayer.getDownProgress();
		}
		return 0;
	}

	public PlaylistPlaybackMode getPlaybackMode() {
		return mPlaylist.getPlaylistPlaybackMode();
	}

	public Playlist getPlaylist() {
		return mPlaylist;
	}

	/**
	 * Counts buffering as normal playing, so a player stalled for data still reports true.
	 */
	public boolean isNormalPlayingState() {
		return isPlaying() || isWaiting();
	}

	public boolean isPlaying() {
		if(mCurrentMediaPlayer != null){
			return mCurrentMediaPlayer.isPlaying();
		}
		return false;
	}

	public boolean isVipUser() {
		return false;
	}

	public boolean isWaiting() {
		if(mCurrentMediaPlayer != null){
			return mCurrentMediaPlayer.isIsBuffering();
		}
		return false;
	}

    /**
     * Moves the selection first, so play() sees a mismatched entry and switches to the cached or a
     * new player.
     */
    public void next() {
        if (mPlaylist != null) {
        	mPlaylist.selectNext();
            play();
        }
	}

	/**
	 * An empty playlist clears the field, which makes play(), next() and prev() do nothing;
	 * existing players are not released here.
	 */
	public void openPlaylist(Playlist playlist) {
		if (!playlist.isEmpty()) {
			mPlaylist = playlist;
		} else {
			mPlaylist = null;
		}
	}

	/**
	 * Resumes only a player paused through hangUp(); after a plain pause() isHangUp is false and
	 * nothing happens.
	 */
	public void playBack() {
		if (mCurrentMediaPlayer != null && mCurrentMediaPlayer.isHangUp) {
			mCurrentMediaPlayer.isHangUp = false;
			play();
		}
	}

	public void hangUp() {
		pause(true);
	}

	public void pause() {
		pause(false);
	}

	/**
	 * While the source is still preparing, clearing playAfterPrepare keeps onPrepared from
	 * starting playback, and no pause event is sent; a player that is neither preparing nor
	 * playing only has isInPlayingState cleared.
	 */
	public void pause(boolean hangUp) {
		if(mCurrentMediaPlayer != null){
        	mCurrentMediaPlayer.isInPlayingState = false;
			if (mCurrentMediaPlayer.preparing) {// 还在加载中
				mCurrentMediaPlayer.isHangUp = hangUp;
				mCurrentMediaPlayer.playAfterPrepare = false;
			} else if (isPlaying()) {
				mCurrentMediaPlayer.pause();
                InternalMediaPlayer player = mCurrentMediaPlayer;
				player.isHangUp = hangUp;
                if(mPlayerEngineListener != null) {
                	mPlayerEngineListener.onTrackPause(player.playlistEntry);
				}
                
			}
		}
	}

	/**
	 * Prefers the current player's track, and falls back to the playlist's selected track; with
	 * neither, musicInfo stays null and downLoadLrc ignores it.
	 */
	public void getLrcWithLanguage(int language) {
		VelvanorMusicInfo musicInfo = null;
		if (mCurrentMediaPlayer == null) {
			Playlist playlist = getPlaylist();
			if(playlist != null && !playlist.isEmpty()) {
				musicInfo = playlist.getSelectedTrack().track;
			}
		} else {
			musicInfo = mCurrentMediaPlayer.playlistEntry.track;
		}

		downLoadLrc(musicInfo, language);
	}

	/**
	 * Tracks without a musicId are skipped; for example, language 1 on a track with an empty
	 * zangLrcUrl is downloaded as language 0.
	 */
	private void downLoadLrc(VelvanorMusicInfo musicInfo, int language) {
		if (musicInfo != null && !TextUtils.isEmpty(musicInfo.musicId)) {
			if (language == 1 && TextUtils.isEmpty(musicInfo.zangLrcUrl)) {
				language = 0;
			}
			mLrcManager.downLoadLrc(musicInfo, language);
		}
	}

	/**
	 * Storing the language first makes initMusicLrc use it for later tracks as well as this
	 * reload.
	 */
	public void setLrcLanguage(int language) {
		mLrcLanguage = language;
		getLrcWithLanguage(language);
	}

	/**
	 * Releasing the current player forces play() to build a fresh one for the same selected entry.
	 */
	private void repeat() {
		if (mCurrentMediaPlayer != null) {
        	cleanUp(mCurrentMediaPlayer);
        	mCurrentMediaPlayer = null;
        }
		
        play();
	}

	public void prev() {
		if (mPlaylist != null) {
        	mPlaylist.selectPrev();
            play();
        }
	}
	
	public void prevList() {
	}

	public void seekTo(int msec) {
		if(mCurrentMediaPlayer != null){
			mCurrentMediaPlayer.seekTo(msec);
		}
	}

	/**
	 * Holds a single listener, so each call replaces the previous one.
	 */
	public void addListener(PlayerEngineListener listener) {
		this.mPlayerEngineListener = listener;
	}

	public void removeListener(PlayerEngineListener listener) {
	}

	/**
	 * The mode value is not stored here; only the cached next player is released, so a cache built
	 * for the old order is not promoted, and build() or onDownloadProgress creates a new one
	 * later.
	 */
	public void setPlaybackMode(PlaylistPlaybackMode playbackMode) {
		if (mNextMediaPlayer != null) {
			cleanUp(mNextMediaPlayer);
			mNextMediaPlayer = null;
		}
	}

	public void skipTo(int entryIndex) {
		mPlaylist.select(entryIndex);
		play();
	}

	/**
	 * The player is released before the listener hears onTrackStop, and the field is cleared only
	 * afterwards so the entry can still be read.
	 */
	public void stop() {
		if(mCurrentMediaPlayer != null){
			cleanUp(mCurrentMediaPlayer);
			if(mPlayerEngineListener != null) {
				mPlayerEngineListener.onTrackStop(mCurrentMediaPlayer.playlistEntry);
			}
			mCurrentMediaPlayer = null;
		}
	}
	
	private void cleanUp(VelvanorMediaPlayer player) {
		if (player != null) {		
			player.release();
		}
    }

	/**
	 * Only a switch to true is passed on, and it reaches both the current and the cached player.
	 */
	public void playAndDownChanged(boolean playAndDown) {
		if(playAndDown) {
			if(mCurrentMediaPlayer != null) mCurrentMediaPlayer.onPlayAndDownChanged();
			if(mNextMediaPlayer != null) mNextMediaPlayer.onPlayAndDownChanged();
		}
	}

	/**
	 * Returns without change when the listener rejects the selected entry; otherwise it ensures
	 * the current player matches the selection, then either defers the start until preparation
	 * ends or starts an idle player.
	 */
	public void play() {
		if(mPlaylist != null ) {
			VelvanorLog.i("velvanor", "PlayerEngineImpl play ");
			if(!mPlayerEngineListener.onTrackStart(mPlaylist.getSelectedTrack()))
				return;
			
	        if (mCurrentMediaPlayer == null) {
	        	Log.i("PR----------缓存下一首的歌曲", ""+mPlaylist.getSelectedTrack());
	        	build(mPlaylist.getSelectedTrack(), false);
	        }
	        
			// A player left over for an earlier entry is released, and build() may then promote
			// the cached player instead of creating a new one.
			if (mCurrentMediaPlayer != null
					&& mCurrentMediaPlayer.playlistEntry != mPlaylist
							.getSelectedTrack()) {
				cleanUp(mCurrentMediaPlayer);
				build(mPlaylist.getSelectedTrack(), false);
	        }
			
			// build() returns without creating a player when the selected entry is null.
			if(mCurrentMediaPlayer == null) return;

			// onPrepared checks this flag and calls play() again once the source is ready.
			if (mCurrentMediaPlayer.preparing) {
				mCurrentMediaPlayer.playAfterPrepare = true;
			}else if (!mCurrentMediaPlayer.isPlaying()) {
				mErrorTimes = 0;
				VelvanorLog.i("velvanor", "Player [playing] " + mCurrentMediaPlayer.playlistEntry.track.musicName);
				mCurrentMediaPlayer.play();
				// The duration read right after starting is stored on the entry and reported to
				// the listener.
				int duration = mCurrentMediaPlayer.getDuration();
				mCurrentMediaPlayer.playlistEntry.setDuration(duration);
				mPlayerEngineListener.onTrackDuration(mCurrentMediaPlayer.playlistEntry, duration);
			}
		}
	}
	
	/**
	 * isAutoNext true fills the cache slot; false sets the current player by promoting a cached
	 * player for the same entry or by creating one. Each call resets the entry's trackSeconds.
	 */
	private void build(PlaylistEntry playlistEntry, boolean isAutoNext) {
		VelvanorLog.i("velvanor", "PlayerEngineImpl build ");
		if(playlistEntry == null) return;
		playlistEntry.trackSeconds = 0;

		if (isAutoNext) {
			VelvanorLog.d("velvanor", "build isCachePlayer");
			mNextMediaPlayer = buildPlayer(playlistEntry);
			mNextMediaPlayer.preparing = true;
			mNextMediaPlayer.isInPlayingState = true;
			initPlayDataSource(mNextMediaPlayer);
		}else{
			// A promoted player already has its data source set, so only the track change is
			// announced.
			if (mNextMediaPlayer != null && mNextMediaPlayer.playlistEntry.equals(playlistEntry)) {
				VelvanorLog.d("velvanor", "build has mNextMediaPlayer");
				mCurrentMediaPlayer = mNextMediaPlayer;//缓存第一首以后
				setTrackChanged(playlistEntry, mCurrentMediaPlayer);
				
				// An incomplete download only drops the cache reference, because the object is now
				// the current player; onDownloadProgress builds the next cache once this download
				// completes.
				if(!mCurrentMediaPlayer.isDownCompleted()){//下载没有完成，放下，下次next时重新检查
					mNextMediaPlayer = null;
				}else{
					// The download is already complete, so the next entry can start buffering at
					// once.
					PlaylistEntry nextPlaylistEntry = mPlaylist.getNextTrack();
					if(isNeedBuildNextMediaPlayer(nextPlaylistEntry)) {
						VelvanorLog.d("velvanor", "build mNextMediaPlayer DownCompleted NeedBuildNextMediaPlayer");
						build(nextPlaylistEntry, true);
					}else{
						VelvanorLog.d("velvanor", "build mNextMediaPlayer DownCompleted Not NeedBuildNextMediaPlayer");
						mNextMediaPlayer = null;
					}
				}
				
			} else {
				VelvanorLog.d("velvanor", "build buildPlayer mCurrentMediaPlayer");
				// Any cached player belongs to a different entry at this point, so it is released
				// after the new current player is set up.
				mCurrentMediaPlayer = buildPlayer(playlistEntry);
				mCurrentMediaPlayer.preparing = true;
				mCurrentMediaPlayer.isInPlayingState = true;
				initPlayDataSource(mCurrentMediaPlayer);
				if(mNextMediaPlayer != null) {
					cleanUp(mNextMediaPlayer);
					mNextMediaPlayer = null;
				}
				
				// A track that already exists as a local file produces no download completion to
				// wait for, so the next entry is pre-built right away.
				if(playlistEntry.track.isDownCompletedCheckWithFile()) {//缓存歌曲或者直接找到本地路径时，直接执行下一首的重新cache
					PlaylistEntry nextPlaylistEntry = mPlaylist.getNextTrack();
					if(isNeedBuildNextMediaPlayer(nextPlaylistEntry)) {
						build(nextPlaylistEntry, true);
					}
				}
			}
		}
	}
	
	/***
	 * 检测是否需要预先构建下一首的播放器
	 */
	private boolean isNeedBuildNextMediaPlayer(PlaylistEntry nextPlaylistEntry) {
		// REPEAT never pre-builds, because onCompleted replays the same entry by seeking to 0.
		if(mPlaylist.getPlaylistPlaybackMode() == PlaylistPlaybackMode.REPEAT) return false;
		
		// Builds only for a different entry that is not already stored locally; a local next track
		// can start directly when selected.
		if(nextPlaylistEntry != null && mCurrentMediaPlayer != null
				&& !nextPlaylistEntry.equals(mCurrentMediaPlayer.playlistEntry)
				&& !nextPlaylistEntry.track.isDownCompletedCheckWithFile()) {
			return true;
		}
		
		return false;
	}

	/**
	 * Each player gets a partial wake lock through setWakeMode and carries its entry, and its
	 * callbacks are bound to this specific instance.
	 */
	private InternalMediaPlayer buildPlayer(PlaylistEntry playlistEntry) {
		final InternalMediaPlayer internalMediaPlayer = new InternalMediaPlayer();
		
	    internalMediaPlayer.setWakeMode(VelvanorApplication.getApplication(),
	            PowerManager.PARTIAL_WAKE_LOCK);
		
		internalMediaPlayer.playlistEntry = playlistEntry;
		
		internalMediaPlayer.setVelvanorMediaPlayerListener(new VelvanorMediaPlayer.VelvanorMediaPlayerListener() {
			
			@Override
			public void onPrepared(VelvanorMediaPlayer player) {
				VelvanorLog.e("velvanor", "PlayerEngineImpl onPrepared ["+internalMediaPlayer.playlistEntry.track.musicName+"]");
				// The current player leaves preparing only while the playlist still selects its
				// entry; a cached player clears both flags, so play() can start it immediately
				// after promotion.
				if (player == mCurrentMediaPlayer) {
					if (mPlaylist.getSelectedTrack().equals(internalMediaPlayer.playlistEntry)) {
						internalMediaPlayer.preparing = false;
						if (internalMediaPlayer.playAfterPrepare) {
							internalMediaPlayer.playAfterPrepare = false;
							play();
						}
					}
				} else {
					internalMediaPlayer.playAfterPrepare = false;
					internalMediaPlayer.preparing = false;
				}
			}

			@Override
			public boolean onCompleted(VelvanorMediaPlayer player) {
				VelvanorLog.e("velvanor", "["+internalMediaPlayer.playlistEntry.track.musicName+"] onCompletion percent:"+internalMediaPlayer.getDownProgress());
                
                // Each finished track is reported through uploadMusicEffectivePlay before the
                // engine decides whether to loop or advance.
                VelvanorUserSyncManager.getInstance().uploadMusicEffectivePlay(mCurrentMediaPlayer.playlistEntry.getTrack());
					
				// Under REPEAT, or with a one-entry playlist, the same player rewinds to 0 and the
				// change is re-announced instead of calling next().
				if (mPlaylist.getPlaylistPlaybackMode() == PlaylistPlaybackMode.REPEAT
						|| mPlaylist.size() == 1) {
					internalMediaPlayer.isInPlayingState = true;
					if (mPlayerEngineListener != null) {
						mPlayerEngineListener.onTrackChanged(internalMediaPlayer.playlistEntry);
					}
					internalMediaPlayer.seekTo(0);
					return false;
				}

				internalMediaPlayer.isInPlayingState = false;
				next();
				return true;
			}

			@Override
			public void onBuffering(VelvanorMediaPlayer player) {
				if (player == mCurrentMediaPlayer) {
					if(mPlayerEngineListener != null) {
						mPlayerEngineListener.onOnInfoListener(mCurrentMediaPlayer.playlistEntry, INFO_BUFFERING_START);
					}
				}
			}

			@Override
			public void onBufferingCompleted(VelvanorMediaPlayer player) {
				if (player == mCurrentMediaPlayer) {
					if(mPlayerEngineListener != null) {
						mPlayerEngineListener.onOnInfoListener(mCurrentMediaPlayer.playlistEntry, INFO_BUFFERING_COMPLETED);
					}
				}
			}

			@Override
			public void onSeek(VelvanorMediaPlayer player) {
				if (player == mCurrentMediaPlayer) {
					if(mPlayerEngineListener != null) {
						mPlayerEngineListener.onSeek(mCurrentMediaPlayer.playlistEntry);
					}
				}
			}

			@Override
			public void onSeekCompleted(VelvanorMediaPlayer player) {
				if (player == mCurrentMediaPlayer) {
					if(mPlayerEngineListener != null) {
						mPlayerEngineListener.onOnInfoListener(mCurrentMediaPlayer.playlistEntry, INFO_SEEK_COMPLETED);
					}
				}
			}

			@Override
			public void onDownloadProgress(VelvanorMediaPlayer player, int progress) {
				if(player == mCurrentMediaPlayer){
					if(mPlayerEngineListener != null) {
						mPlayerEngineListener.onTrackBuffering(mCurrentMediaPlayer.playlistEntry, progress);
					}
					
				}
				
				// Pre-builds the next player once the reporting player has finished downloading,
				// no cache exists, the mode is not REPEAT, and no cache build has failed for this
				// current player.
				if(mCurrentMediaPlayer != null && !mCurrentMediaPlayer.nextPlayerHasError && player.isDownCompleted() && mNextMediaPlayer == null 
						&& mPlaylist != null && mPlaylist.getPlaylistPlaybackMode() != PlaylistPlaybackMode.REPEAT) {
					PlaylistEntry nextPlaylistEntry = mPlaylist.getNextTrack();
					if(isNeedBuildNextMediaPlayer(nextPlaylistEntry)){
						VelvanorLog.w("velvanor", "onDownloadProgress DownCompleted build mNextMediaPlayer");
						build(nextPlaylistEntry, true);
					}
				}
			}

			@Override
			public void onTrackProgress(VelvanorMediaPlayer player, int progress) {
				if(player == mCurrentMediaPlayer && mPlayerEngineListener != null) {
					mPlayerEngineListener.onTrackProgress(mCurrentMediaPlayer.playlistEntry, progress);
				}
			}

			@Override
			public void onError(VelvanorMediaPlayer player, int extra) {
				// The cast holds because every player with this listener is created by
				// buildPlayer.
				trackStreamError((InternalMediaPlayer)player, extra);
			}

			@Override
			public void onDownloadCompleted(VelvanorMediaPlayer player, String downloadPath) {
				// Marks the track as fully cached at downloadPath with progress 100 and storeType
				// 1, then registers it with the download engine if one exists.
				if(downloadPath != null && player instanceof InternalMediaPlayer){
					//缓存完成,加入已缓存歌曲
					VelvanorMusicInfo musicInfo = ((InternalMediaPlayer)player).playlistEntry.track;
					if(musicInfo != null){
						musicInfo.localPath = downloadPath;
						musicInfo.downprogress = 100;
						musicInfo.storeType = 1;
						IDownloadEngine downloadEngine = VelvanorApplication.getApplication().getDownloadEngine();
						if(downloadEngine != null){
							downloadEngine.addCompletedCacheMusic(musicInfo);
						}
					}
				}
			}
		});
		
		return internalMediaPlayer;
	}
	
	/**
	 * Does nothing for a cached player; that player announces its track later, when build()
	 * promotes it.
	 */
	private void setTrackChanged(PlaylistEntry playlistEntry, InternalMediaPlayer player) {
		if(player  == mCurrentMediaPlayer){
			initMusicLrc(player.playlistEntry);
			
			if(mPlayerEngineListener != null){
				mPlayerEngineListener.onTrackChanged(playlistEntry);
			}
		}
	}
	
	/**
	 * A failure of the current player shows a toast and skips ahead while under the limit, and at
	 * the limit it notifies the listener and stops. A failure of the cached player releases it and
	 * flags the current player, so onDownloadProgress does not rebuild the cache.
	 */
	private void trackStreamError(final InternalMediaPlayer player , int streamId) {
		if (mCurrentMediaPlayer == player) {
			mErrorTimes++;
			VelvanorToast.makeText(mApp, R.string.play_error);
			if(mErrorTimes < ERROR_MAX_TIMES){
				next();
				return;
			}
		}
		
		if(player == null) return;
		
		VelvanorLog.e(null, "trackStreamError error:"+ streamId +" ["+player.getPlayMusicName()+"]");
		
		if(player == mCurrentMediaPlayer){
			if(mPlayerEngineListener != null) {
				mPlayerEngineListener.onTrackStreamError(mCurrentMediaPlayer.playlistEntry, streamId);
			}
			stop();
		} else if(player == mNextMediaPlayer) {
			cleanUp(mNextMediaPlayer);
			mNextMediaPlayer = null;
			
			if(mCurrentMediaPlayer != null) {
				mCurrentMediaPlayer.nextPlayerHasError = true;
			}
		}
	}
	
	/**
	 * Reacts only when the application reports an available network, and posts to the Handler so
	 * both players are notified on its thread.
	 */
	private class NetWorkBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			VelvanorLog.d(null, "NetWorkBroadcastReceiver network changed");
			if(mHandler != null && mApp != null && mApp.isNetWorkAvailable()) {
				mHandler.post(new Runnable() {
					public void run() {
						if (mCurrentMediaPlayer != null) {
							mCurrentMediaPlayer.notifyNetworkChanged();
						}

						if(mNextMediaPlayer != null) {
							mNextMediaPlayer.notifyNetworkChanged();
						}
					}
				});
			}
		}
	}
	
	/**
	 * Source order: getListenPath first; otherwise a CMM lookup whose URL is set later in
	 * onGetCmmMusicUrlFinished; otherwise the normal listen URL; with none, stream error 5. A
	 * failed setPlayerDataSource skips the track-changed announcement.
	 */
	private void initPlayDataSource(InternalMediaPlayer player){
		VelvanorMusicInfo track = player.playlistEntry.getTrack();
		
		String listenPath = getListenPath(track);
		
		if(!Common.isEmpty(listenPath)) {
			if(!setPlayerDataSource(listenPath, player.playlistEntry, player)){
				return;
			}else if(player == mCurrentMediaPlayer) {
				setTrackChanged(player.playlistEntry, player);
			}
		}else if(getFullSongListenDir(track, player)) {
			setTrackChanged(player.playlistEntry, player);
        }else{
        	String url = track.getNormalListenUrl();
            if(!TextUtils.isEmpty(url)){
            	if(!setPlayerDataSource(url, player.playlistEntry, player)){
    				return;
    			}else if(player == mCurrentMediaPlayer) {
    				setTrackChanged(player.playlistEntry, player);
    			}
            }else{
            	VelvanorLog.e(null, "["+track.musicName+"] not play url");
            	trackStreamError(player, 5);
            }
        }
	}
	
	/**
	 * Sets preparing, records whether the source is a network URL, and passes the temp and
	 * download paths, the play-and-download setting, and whether this is the current player. An
	 * IOException returns false.
	 */
	private boolean setPlayerDataSource(String listenPath, PlaylistEntry entry, InternalMediaPlayer player) {
		if(!Common.isEmpty(listenPath)){
			try {
				VelvanorLog.i("velvanor", "Player [buffering] " + player.playlistEntry.track.musicName);
				player.preparing = true;
				VelvanorLog.i("velvanor", "Player setDataSource: " + listenPath);
				entry.isPlayingOnline = URLUtil.isNetworkUrl(listenPath);
				player.setDataSource(listenPath, entry.track.getTempPath(), entry.track.getDownLoadPath(), mApp.isPlayAndDwon(), player == mCurrentMediaPlayer);
				VelvanorLog.i("velvanor", "setDataSource [" + player.playlistEntry.track.musicName + "] "+listenPath);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * A local file wins. On 2G only a track without a server id gets the lowest URL; with a server
	 * id it falls through to serverListenUrl. A VIP user gets the highest URL, and a non-VIP user
	 * without a server id gets the normal URL.
	 */
	private String getListenPath(VelvanorMusicInfo track) {
		//本地存储
        if (track.isDownCompletedCheckWithFile()) {
            String url = track.getAvailableLocalPath();
            if(!Common.isEmpty(url)) return url;
        }

        //是否为2G模式
        if (mApp.is2g()) {
        	if(TextUtils.isEmpty(track.getAvailableServerId())) {
        		return track.getLowestListenUrl();
        	}
        }else if (mApp.isVipUser()) {//VIP用户时
            return track.getHighestListenUrl();
        }else if (Common.isEmpty(track.getAvailableServerId())) {//非VIP用户
            return track.getNormalListenUrl();
        }
        
        return track.serverListenUrl;
	}
	
	private boolean getFullSongListenDir(VelvanorMusicInfo track, InternalMediaPlayer player) {
		if(mApp.getOpenApiType() == 1 && !TextUtils.isEmpty(track.mCopyRightId)) {
			mCmmMusicUrlOperation = new CmmMusicUrlOperation(mApp, track.mCopyRightId, player);
			mCmmMusicUrlOperation.addOperationListener(this);
			mCmmMusicUrlOperation.start();
			return true;
		}
		return false;
    }
	
	/**
	 * Skips the download when the entry already has usable lyrics, and otherwise uses the saved
	 * language.
	 */
	private void initMusicLrc(PlaylistEntry entry) {
		if(entry.isLrcAvailable()) return;
		downLoadLrc(entry.track, mLrcLanguage);
	}
	
	/**
	 * Accepts lyrics only when their music id matches the current or selected entry, so a result
	 * that arrives after the track has changed is dropped.
	 */
	public void onLrcDownCompleted(String musicId, Lrc lrc) {
		PlaylistEntry entry = null;
		if (mCurrentMediaPlayer == null) {
			entry = getPlaylist().getSelectedTrack();
		} else {
			entry = mCurrentMediaPlayer.playlistEntry;
		}
		
		if (entry != null && lrc.getMusicId().equals(entry.track.musicId)) {
			entry.lrc = lrc;
			VelvanorLog.d(null, "onLrcDownCompleted lrc:"+lrc.getValid());
			if (mPlayerEngineListener != null) {
				mPlayerEngineListener.onLrcLoadCompleted(entry);
			}
		}
	}

	/**
	 * Attaches the still-loading Lrc early with the same music-id check and tells the listener
	 * loading has begun.
	 */
	public boolean onLrcStartDownLoad(String musicId, Lrc lrc) {
		PlaylistEntry entry = null;
		if (mCurrentMediaPlayer == null) {
			entry = getPlaylist().getSelectedTrack();
		} else {
			entry = mCurrentMediaPlayer.playlistEntry;
		}
		
		if (entry != null && lrc.getMusicId().equals(entry.track.musicId)) {
			entry.lrc = lrc;
			VelvanorLog.d(null, "onLrcStartDownLoad lrc:"+lrc.getValid());
			if (mPlayerEngineListener != null) {
				mPlayerEngineListener.onLrcLoadStart(entry);
			}
			
			return true;
		}
		return true;
	}
	
	@Override
	public void onHttpOperationFinished(BaseHttpOperation httpOperation, OperationResult result) {
		// Results from any operation other than the latest stored one are ignored; a failed or
		// non-string result is passed on as a null URL.
		if(httpOperation == mCmmMusicUrlOperation) {
			String listenPath = null;
			if(result.succ && result.data instanceof String) {
				listenPath = (String) result.data;
    		}
			
			onGetCmmMusicUrlFinished(mCmmMusicUrlOperation.player, listenPath);
		}
	}
	
	/**
	 * An empty lookup result falls back to the normal listen URL and is saved as serverListenUrl.
	 * The source is set only on whichever player still owns the request, and an empty URL ends in
	 * stream error 5.
	 */
	private void onGetCmmMusicUrlFinished(InternalMediaPlayer player, String mediaUrl) {
		
		VelvanorMusicInfo track = player.playlistEntry.track;
		if (TextUtils.isEmpty(mediaUrl)) {
			mediaUrl = track.getNormalListenUrl();
		}

		track.serverListenUrl = mediaUrl;
		if (!TextUtils.isEmpty(mediaUrl)) {
			if(mCurrentMediaPlayer == player) {
				setPlayerDataSource(mediaUrl, mCurrentMediaPlayer.playlistEntry, mCurrentMediaPlayer);
			}else if(mNextMediaPlayer == player){
				setPlayerDataSource(mediaUrl, mNextMediaPlayer.playlistEntry, mNextMediaPlayer);
			}
		} else
			trackStreamError(mCmmMusicUrlOperation.player, 5);
	}
	/**
	 * Per-player state read by the engine: preparing lasts from source setup to onPrepared,
	 * playAfterPrepare defers play(), isHangUp marks a hangUp pause, and nextPlayerHasError stops
	 * cache rebuilds for this player's track.
	 */
	public class InternalMediaPlayer extends VelvanorMediaPlayer{
		public PlaylistEntry playlistEntry = null;
		public boolean preparing = false;
		public boolean playAfterPrepare = false;
		public boolean isInPlayingState = false;
		public boolean isSaveHistory = false;
		public boolean isHangUp = false;//是否挂起
		public boolean nextPlayerHasError = false;//下首下载歌曲是否出错
		
		/**
		 * Returns the literal text "null" when no entry is attached, for use in log messages.
		 */
		public String getPlayMusicName(){
			if(playlistEntry != null) return playlistEntry.track.getMusicName();
			return "null";
		}
	}
}
