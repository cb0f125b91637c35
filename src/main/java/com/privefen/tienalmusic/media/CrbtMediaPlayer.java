/*
 * Plays ring tone previews the same way as the song preview player, with one extra step that may
 * first fetch the preview address over HTTP. A tone that already has a preview address plays at
 * once. Otherwise the tone's source and the application's open-API type choose one of two URL
 * requests, and any other combination plays the full music address directly. The reply comes back
 * through onHttpOperationFinished. It is ignored if the helper has moved to another tone; on
 * success the address is cached on the tone so later plays skip the request.
 */
package com.privefen.tienalmusic.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.ICrbtAdapterHelper;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.cmm.CmmCrbtUrlOperation;
import com.privefen.tienalmusic.http.unicom.UnicomRingUrlOperation;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.io.IOException;

public class CrbtMediaPlayer implements HttpOperationListener {

	private MediaPlayer mMediaPlayer = null;
	private BaseHttpOperation mCrbtUrlOperation = null;
	private ICrbtAdapterHelper mICrbtAdapterHelper = null;
	private VelvanorToneInfo mToneInfo = null;
	private Context mContext = null;

	public CrbtMediaPlayer(ICrbtAdapterHelper crbtAdapterHelper, Context context) {
		mICrbtAdapterHelper = crbtAdapterHelper;
		mContext = context;
	}

	private void playTone(VelvanorToneInfo toneInfo) {
		mToneInfo = toneInfo;
		if (mICrbtAdapterHelper != null) {
			mICrbtAdapterHelper.setPlayTone(mToneInfo, ICrbtAdapterHelper.CRBT_PLAY_PREPARE);
		}
		// Example: with an empty preview address, source 3 and open-API type 3 send a request;
		// source 3 with type 1 matches neither branch and plays musicListenAddress.
		if (TextUtils.isEmpty(mToneInfo.tonePreListenAddress)) {//处理获取试听地址
			if (mToneInfo.source == 0 && VelvanorApplication.getApplication().getOpenApiType() == 1) {//到移动彩铃平台获取试听地址
				getCMMCrbtListenerUrl(toneInfo);
			}
			else if(mToneInfo.source == 3 && VelvanorApplication.getApplication().getOpenApiType() == 3) {
				getUnicomCrbtListenerUrl(toneInfo);
			}else {
				play(mToneInfo.musicListenAddress);
			}
		} else {
			play(mToneInfo.tonePreListenAddress);
		}

	}

	public void stopPlay() {
		if (mICrbtAdapterHelper != null) {
			mICrbtAdapterHelper
					.setPlayState(ICrbtAdapterHelper.CRBT_PLAY_STOP);
		}
		// Cancels any URL request still running before the player is released.
		BaseHttpOperation.cancelIfRunning(mCrbtUrlOperation);
		release();
	}

	/**
	 * The same stop-then-release as in the song player; an IllegalStateException from stop() is
	 * swallowed and the release step still runs.
	 */
	private void release() {
		synchronized (this) {
			try {
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}

	public void play(VelvanorToneInfo toneInfo) {
		if (mICrbtAdapterHelper == null || toneInfo == null) {
			return;
		}
		VelvanorToneInfo currentPlayToneInfo = mICrbtAdapterHelper
				.getPlayToneInfo();
		// Identity comparison as in the song player: state STOP or ERROR plays the tone again,
		// PREPARE or PLAY stops it.
		if (toneInfo == currentPlayToneInfo) {// 如果是当前正在播放音乐
			switch (mICrbtAdapterHelper.getPlayState()) {
			case ICrbtAdapterHelper.CRBT_PLAY_PREPARE:
			case ICrbtAdapterHelper.CRBT_PLAY_PLAY:
				mICrbtAdapterHelper.setPlayTone(toneInfo,
						ICrbtAdapterHelper.CRBT_PLAY_STOP);
				stopPlay();
				break;
			case ICrbtAdapterHelper.CRBT_PLAY_STOP:
			case ICrbtAdapterHelper.CRBT_PLAY_ERROR:
				playTone(toneInfo);
				break;
			}
		} else {// 如果播放的是一首新的音乐
			stopPlay();
			playTone(toneInfo);
		}
	}

	private void play(final String url) {
		// Pauses the main player engine so that the preview does not overlap it.
		VelvanorApplication.getApplication().getPlayerEngineInterface().pause();
		final MediaPlayer player;
		// Swapping the player under the lock lets callbacks of a replaced player detect it and
		// return.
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
							synchronized (CrbtMediaPlayer.this) {
								if (arg0 != mMediaPlayer) {
									return;
								}
								if (mICrbtAdapterHelper != null) {
									mICrbtAdapterHelper
											.setPlayState(ICrbtAdapterHelper.CRBT_PLAY_PLAY);
								}
								mMediaPlayer.start();
							}

						}
					});

					player
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer arg0) {
									if (mICrbtAdapterHelper != null) {
										mICrbtAdapterHelper
												.setPlayState(ICrbtAdapterHelper.CRBT_PLAY_STOP);
									}
								}
							});
					player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer arg0, int arg1,
								int arg2) {
							if (mICrbtAdapterHelper != null) {
								mICrbtAdapterHelper
										.setPlayState(ICrbtAdapterHelper.CRBT_PLAY_ERROR);
							}
							// Returning false makes MediaPlayer call the completion listener next,
							// so the state goes from ERROR to STOP.
							return false;
						}
					});
					player.setDataSource(url);

					player.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					playFailed(player);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					playFailed(player);
				} catch (IOException e) {
					e.printStackTrace();
					playFailed(player);
				}

			}
		}).start();
	}

	/**
	 * Checks player identity and the helper inside the lock on the main thread, so only a failure
	 * of the current player reaches the UI.
	 */
	private void playFailed(final MediaPlayer player) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				synchronized (CrbtMediaPlayer.this) {
					if (player == mMediaPlayer && mICrbtAdapterHelper != null) {
						mICrbtAdapterHelper.setPlayState(ICrbtAdapterHelper.CRBT_PLAY_ERROR);
					}
				}
			}
		});
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation httpOperation,
			OperationResult result) {
		// Only the most recent request is acted on; a reply from a request that a newer one has
		// replaced is ignored.
		if (httpOperation == mCrbtUrlOperation) {// 获取彩铃试听地址
			getCrbtListenerUrlFinished(
					(VelvanorToneInfo) httpOperation.getObject(), result);
		}

	}

	private void getCMMCrbtListenerUrl(VelvanorToneInfo toneInfo) {
		mCrbtUrlOperation = new CmmCrbtUrlOperation(mContext,
				toneInfo.cToneID);
		// The tone travels with the operation so that the reply can be matched back to it.
		mCrbtUrlOperation.setObject(toneInfo);
		mCrbtUrlOperation.addOperationListener(this);
		mCrbtUrlOperation.start();
	}
	
	private void getUnicomCrbtListenerUrl(VelvanorToneInfo toneInfo) {
		// Each new request overwrites mCrbtUrlOperation, which onHttpOperationFinished and
		// stopPlay both rely on.
		mCrbtUrlOperation = UnicomRingUrlOperation.create(toneInfo.uToneID);
		mCrbtUrlOperation.setObject(toneInfo);
		mCrbtUrlOperation.addOperationListener(this);
		mCrbtUrlOperation.start();
	}

	private void getCrbtListenerUrlFinished(VelvanorToneInfo toneInfo,OperationResult result) {
		// Drops the reply if the helper now shows a different tone.
		if (mICrbtAdapterHelper == null || toneInfo != mICrbtAdapterHelper.getPlayToneInfo()) {
			return;
		}
		if (result.succ && (result.data instanceof String)) {
			// Caching the address means the next playTone for this tone plays at once with no
			// request.
			toneInfo.tonePreListenAddress = (String) result.data;
			play(toneInfo.tonePreListenAddress);
		} else {
			// On failure the order is: the full music address, then the server's error message,
			// then a default hint.
			if (!TextUtils.isEmpty(toneInfo.musicListenAddress)) {//如果获取失败，采用彩铃实际的地址进行播放
				play(toneInfo.musicListenAddress);
			} else {
				if (result.error != null && !TextUtils.isEmpty(result.error.msg)) {
					Toast.makeText(mContext, result.error.msg, Toast.LENGTH_SHORT).show();
				} else {
					VelvanorToast.makeText(mContext, R.string.play_no_url_hint);
				}

			}
		}
	}
}
