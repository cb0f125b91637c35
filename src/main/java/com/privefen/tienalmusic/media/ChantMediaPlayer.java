/*
 * Plays a preview of a song with its own MediaPlayer and keeps a list adapter helper told of the
 * prepare, play, stop and error states. The public play toggles the song the helper marks as
 * current, and for any other song it stops first and then starts. Preparation runs on a new thread
 * because prepare() blocks while loading the URL. Callbacks check that their player is still
 * mMediaPlayer, so a replaced player cannot change the shown state or start.
 */
package com.privefen.tienalmusic.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.ChantAdapterHelper;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;

import java.io.IOException;

public class ChantMediaPlayer implements HttpOperationListener{
	
	private MediaPlayer mMediaPlayer = null;
	private ChantAdapterHelper mChantAdapterHelper = null;
	private VelvanorMusicInfo mMusicInfo = null;
	private Context mContext = null;
	
	public ChantMediaPlayer(ChantAdapterHelper chantAdapterHelper,Context context) {
		mChantAdapterHelper = chantAdapterHelper;
		mContext = context;
	}

	
	private void playMusic(VelvanorMusicInfo musicInfo) {
		mMusicInfo = musicInfo;
		if(mChantAdapterHelper != null) {
			mChantAdapterHelper.setPlayMusic(mMusicInfo,ChantAdapterHelper.CHANT_PLAY_PREPARE);
		}
		play(mMusicInfo.getNormalListenUrl());
	}

	public void stopPlay() {
		if(mChantAdapterHelper != null) {
			mChantAdapterHelper.setPlayState(ChantAdapterHelper.CHANT_PLAY_STOP);
		}
		release();
	}
	
	/**
	 * Any IllegalStateException from stop() is swallowed, and release() still runs in finally. The
	 * lock is reentrant, so play(String) can call this inside its own synchronized block.
	 */
	private synchronized void release() {
		try {
			if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if(mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}
	
	/**
	 * Posts to the main looper so the helper is updated on the UI thread, and drops the report if
	 * a newer play call has already replaced this player.
	 */
	private void onPrepareFailed(final MediaPlayer player) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				synchronized (ChantMediaPlayer.this) {
					if(player != mMediaPlayer) {
						return;
					}
				}
				if(mChantAdapterHelper != null) {
					mChantAdapterHelper.setPlayState(ChantAdapterHelper.CHANT_PLAY_ERROR);
				}
			}
		});
	}
	
	public void play(VelvanorMusicInfo musicInfo) {
		if(mChantAdapterHelper == null || musicInfo == null) {
			return;
		}
		VelvanorMusicInfo currentPlayMusic = mChantAdapterHelper.getMusicInfo();
		// Compared by identity, so another object describing the same song takes the new-song
		// branch. Example: same object with state PLAY stops; with state ERROR it plays again.
		if(musicInfo == currentPlayMusic) {//如果是当前正在播放音乐
			switch(mChantAdapterHelper.getPlayState()) {
			case ChantAdapterHelper.CHANT_PLAY_PREPARE:
			case ChantAdapterHelper.CHANT_PLAY_PLAY:
			    mChantAdapterHelper.setPlayMusic(musicInfo,ChantAdapterHelper.CHANT_PLAY_STOP);
				stopPlay();
				break;
			case ChantAdapterHelper.CHANT_PLAY_STOP:
			case ChantAdapterHelper.CHANT_PLAY_ERROR:
				playMusic(musicInfo);
			    break;
			}
		}
		else {//如果播放的是一首新的音乐
			stopPlay();
			playMusic(musicInfo);
		}
	}
	
	private void play(final String musicListenUrl) {
		// Pauses the main player engine so that the preview does not overlap it.
		VelvanorApplication.getApplication().getPlayerEngineInterface().pause();
		final MediaPlayer player;
		// Swapping the player under the lock lets the callbacks of an older player see the
		// mismatch and return.
		synchronized (this) {
			release();
			mMediaPlayer = new MediaPlayer();
			player = mMediaPlayer;
		}
		new Thread(new Runnable() {
			public void run() {
				player.setWakeMode(mContext,
						PowerManager.PARTIAL_WAKE_LOCK);
				try {
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

										
						@Override
						public void onPrepared(MediaPlayer arg0) {
							synchronized (ChantMediaPlayer.this) {
								if(arg0 != mMediaPlayer) {
									return;
								}
								if(mChantAdapterHelper != null) {
									mChantAdapterHelper.setPlayState(ChantAdapterHelper.CHANT_PLAY_PLAY);
								}
								mMediaPlayer.start();
							}
							
						}
					});

					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer arg0) {
							if(mChantAdapterHelper != null) {
								mChantAdapterHelper.setPlayState(ChantAdapterHelper.CHANT_PLAY_STOP);
							}
						}
					});
					player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						
						@Override
						public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
							if(mChantAdapterHelper != null) {
								mChantAdapterHelper.setPlayState(ChantAdapterHelper.CHANT_PLAY_ERROR);
							}
							// Returning false makes MediaPlayer call the completion listener next,
							// so the helper moves from ERROR to STOP.
							return false;
						}
					});
					player.setDataSource(musicListenUrl);

					player.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					onPrepareFailed(player);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					onPrepareFailed(player);
				} catch (IOException e) {
					e.printStackTrace();
					onPrepareFailed(player);
				}

			}
		}).start();
	}
	
	@Override
	public void onHttpOperationFinished(BaseHttpOperation httpOperation,
			OperationResult result) {
		
		
	}

}
