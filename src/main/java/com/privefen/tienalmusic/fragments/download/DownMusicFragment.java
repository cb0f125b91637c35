/*
 * Shows the user's completed downloads as one list that switches between songs (type 0) and
 * ringtones (type 1), with the current type kept across state saves. getMusicList picks the job
 * list from the shared download engine, binds it to the adapter for that type, and refreshMusicNum
 * updates the empty hint and the count on the type button. Download completions and deletions
 * reach this fragment as observer callbacks that are posted as messages to mHandler and handled in
 * handleMessage. Tapping a song queues the whole list into the app player, while tapping a
 * ringtone plays it in a private MediaPlayer whose play/pause state is mirrored in the ringtone
 * adapter.
 */
package com.privefen.tienalmusic.fragments.download;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privefen.tienalmusic.DownloadBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.ChantRecommendListAdapter;
import com.privefen.tienalmusic.adapters.DownloadJobAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.ListItemDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.DownloadObserver;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.download.IDownloadManager;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonH;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.io.IOException;
import java.util.ArrayList;

public class DownMusicFragment extends TabFragment implements DownloadObserver, View.OnClickListener,
		WeakHandler.WeakHandlerHolder , OnDataClickListener{
	private ListView mListView = null;
	private LoadingView mLoadingView = null;
	private VelvanorImageButtonH mTypeButton = null;
	private int mCurrType = 0;
	private IDownloadEngine mDownloadEngine = null;
	private DownloadJobAdapter mDownloadJobAdapter = null;
	private WeakHandler mHandler = null;
	private ArrayList<DownloadJob> mDownloadJobs = null;
	private MusicActionDialog mMusicActionDialog = null;
	private ChantRecommendListAdapter mChantRecommendListAdapter = null;

	/**
	 * 铃声播放器
	 */
	private MediaPlayer mMediaPlayer;

	/**
	 * Restores the list type from the "Type" key written by onSaveInstanceState, defaulting to
	 * songs, then wires the list, buttons and loading view before any data is loaded.
	 */
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mCurrType = savedInstanceState.getInt("Type");
		} else {
			mCurrType = 0;
		}
		mHandler = new WeakHandler(this);
		mDownloadEngine = VelvanorApplication.getApplication().getDownloadEngine();
		mListView = (ListView) getRootView().findViewById(R.id.downmusic_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Song mode queues every loaded song and starts playback at the tapped position.
				if (mCurrType == 0) {
					addToPlayList(pos, view);
				} else {
					// The app player is paused first so the ringtone preview does not play over a
					// running song.
					IPlayerEngine engine = VelvanorApplication.getApplication().getPlayerEngineInterface();
					if (engine.isPlaying()) {
						engine.pause();
					}

					final VelvanorMusicInfo lastPosVelvanorMusicInfo = (VelvanorMusicInfo) mChantRecommendListAdapter.getItem(pos);
					try {
						// 播放状态：1 停止，2 播放中，3 暂停
						if ((mChantRecommendListAdapter.getMusicInfo() != null) && (lastPosVelvanorMusicInfo == mChantRecommendListAdapter
								.getMusicInfo())) {
							// Tapping the ringtone that is already current toggles it: state 2
							// pauses and becomes 3, state 3 resumes and becomes 2, and any other
							// state leaves it unchanged. Example: tap A starts it (2), tap A
							// pauses (3), tap A resumes (2).
							if ((lastPosVelvanorMusicInfo == mChantRecommendListAdapter.getMusicInfo())
									&& (mChantRecommendListAdapter.getPlayState() == 2)) {
								mMediaPlayer.pause();
								mChantRecommendListAdapter.setPlayState(3);
							} else if ((lastPosVelvanorMusicInfo == mChantRecommendListAdapter.getMusicInfo())
									&& (mChantRecommendListAdapter.getPlayState() == 3)) {
								mMediaPlayer.start();
								mChantRecommendListAdapter.setPlayState(2);
							}

						} else {
							// The old player is stopped and released before its reference is
							// replaced.
							if (mMediaPlayer != null) {
								mMediaPlayer.stop();
								mMediaPlayer.release();
							}

							// prepare() runs synchronously on the UI thread before start(); a bad
							// download path throws IOException and ends in the toast below.
							mMediaPlayer = new MediaPlayer();
							mMediaPlayer.setDataSource(lastPosVelvanorMusicInfo.getDownLoadPath()); // 设置数据源
							mMediaPlayer.prepare();
							mMediaPlayer.start();
							mChantRecommendListAdapter.setPlayState(2);
							mChantRecommendListAdapter.setPlayMusic(lastPosVelvanorMusicInfo, 2);
						}
						if (mMediaPlayer != null) {
							// On completion the adapter is reset to no current item and state 1,
							// so the next tap on the same ringtone builds a new player instead of
							// resuming.
							mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) { // 监听是否播放完成
									mChantRecommendListAdapter.setPlayMusic(null, 1);
								}
							});
						}

					} catch (IOException e) {
						VelvanorToast.makeText(getActivity(), getResources().getString(R.string.baibian_paly_error));
						e.printStackTrace();
					}

				}
			}
		});

		mLoadingView = (LoadingView) getRootView().findViewById(R.id.downmusic_loadingview);
		mTypeButton = (VelvanorImageButtonH) getRootView().findViewById(R.id.downmusic_batch_type_btn);
		mTypeButton.setOnClickListener(this);

		getRootView().findViewById(R.id.downmusic_batch_play_btn).setOnClickListener(this);
		getRootView().findViewById(R.id.downmusic_batch_action_btn).setOnClickListener(this);

		// The list is loaded before the observer and track-change receiver are registered; the 0
		// passed to the receiver is the message code that handleMessage treats as a track change.
		getMusicList(mCurrType);
		mDownloadEngine.registerDownloadObserver(this);
		registerTrackChangedReceiver(mHandler, 0);
	}

	/**
	 * Replaces mDownloadJobs and builds a new adapter for the requested type. When the engine
	 * returns null no adapter is built and the previous one stays on the list, but the count and
	 * hint still show zero.
	 */
	private void getMusicList(int type) {
		if (type == 0) {
			mDownloadJobs = mDownloadEngine.getCompletedDownloads();
			if (mDownloadJobs != null) {
				mDownloadJobAdapter = new DownloadJobAdapter(getActivity(), mDownloadJobs);
				mDownloadJobAdapter.setOnDataClickListener(this);
				mListView.setAdapter(mDownloadJobAdapter);
				mListView.setOnScrollListener(mDownloadJobAdapter);
			}
		} else {
			mDownloadJobs = mDownloadEngine.getCompletedRingDownloads();
			if (mDownloadJobs != null) {
				mChantRecommendListAdapter = new ChantRecommendListAdapter(getActivity(), mDownloadJobs, true);
				mChantRecommendListAdapter.setOnDataClickListener(this);
				mListView.setAdapter(mChantRecommendListAdapter);
				mListView.setOnScrollListener(mChantRecommendListAdapter);
			}
		}
		this.refreshMusicNum();
	}

	/**
	 * 刷新数量
	 */
	private void refreshMusicNum() {
		// Example: with 3 completed songs the hint is hidden and the button reads the song label
		// followed by "(3)"; with none the type-specific empty hint is shown.
		int total = (mDownloadJobs != null) ? mDownloadJobs.size() : 0;
		if (total == 0) {
			if (mCurrType == 0) {
				mLoadingView.showHintText(getString(R.string.down_music_none));
			} else {
				mLoadingView.showHintText(getString(R.string.down_ring_none));
			}
			mLoadingView.setVisibility(View.VISIBLE);
		} else {
			mLoadingView.setVisibility(View.GONE);
		}
		mTypeButton.setText(this.getTypeItemText(mCurrType, total));
	}

	@Override
	public void onTabSelected() {
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_downmusic;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Deregistering stops further download callbacks from posting to this fragment's handler
		// once it is gone.
		mDownloadEngine.deregisterDownloadObserver(this);
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
	}

	@Override
	public void onDownloadChanged(IDownloadManager manager) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The key must match the one read in onFirstActivityCreated.
		outState.putInt("Type", mCurrType);
		super.onSaveInstanceState(outState);
	}

	private String getTypeItemText(int type, int total) {
		if (type == 0) {
			return getString(R.string.down_muisc) + "(" + total + ")";
		} else {
			return getString(R.string.down_ring) + "(" + total + ")";
		}
	}

	private void chooseDownType() {
		// Both counts are read from the engine on every call, so the dialog shows current totals
		// for both types, not just the loaded one.
		int musicNum = (mDownloadEngine.getCompletedDownloads() != null) ? mDownloadEngine.getCompletedDownloads().size() : 0;
		int ringNum = (mDownloadEngine.getCompletedRingDownloads() != null) ? mDownloadEngine.getCompletedRingDownloads().size() : 0;

		final ArrayList<String> list = new ArrayList<String>();
		list.add(getTypeItemText(0, musicNum));
		list.add(getTypeItemText(1, ringNum));
		final ListItemDialog typeDialog = new ListItemDialog(getActivity(), R.string.my_down_select_type, list);
		typeDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mTypeButton.setText(list.get(position));
				typeDialog.dismiss();
				// The dialog position becomes the type directly, so item 0 must stay songs and
				// item 1 ringtones.
				mCurrType = position;
				getMusicList(mCurrType);
			}
		});
		typeDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.downmusic_batch_type_btn:
				chooseDownType();
				break;
			case R.id.downmusic_batch_play_btn:
				batchPlay();
				break;
			case R.id.downmusic_batch_action_btn:
				batchAction();
				break;
		}
	}

	private void batchPlay() {
		// Starts playback from the first loaded item; with an empty list the range check in
		// addToPlayList makes this do nothing.
		this.addToPlayList(0, null);
	}

	private void batchAction() {
		if (mDownloadEngine.getCompletedDownloads() != null) {
			Intent intent = new Intent(getActivity(), DownloadBatchActivity.class);
			intent.putExtra("type", 2);
			// onActivityResult matches this request code to refresh the list when the batch screen
			// returns RESULT_OK.
			startActivityForResult(intent, 107);
		}
	}

	private void cleanAll() {
		String msg = (mCurrType == 0) ? getString(R.string.down_ask_delete_all_music) : getString(R.string.down_ask_delete_all_ring);
		final MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt), msg);
		dialog.setCancelbtn(getString(R.string.cancel), null);
		// Clearing runs only after the user confirms; the cancel button has no listener and just
		// closes the dialog.
		dialog.setOkbtn(getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrType == 0) {
					mDownloadEngine.clearAllDownload(0);
				} else {
					mDownloadEngine.clearAllDownload(28);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void handleMessage(Message msg) {
		DownloadJob downloadJob = null;
		// Code 0 comes from the track-change receiver, and codes 1 and 2 come from
		// onDownloadCompleted and onDownloadDeleted; only the adapter that exists is refreshed,
		// with the song adapter checked first.
		switch (msg.what) {
			case 0:
				// 曲目切换
				if (mDownloadJobAdapter != null) {
					mDownloadJobAdapter.notifyDataSetChanged();
				} else if (mChantRecommendListAdapter != null) {
					mChantRecommendListAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				// 下载完成
				downloadJob = (DownloadJob) msg.obj;
				// A job counts only if it fits the visible type: storeType 2 while songs are
				// shown, or isRing while ringtones are shown. Example: a finished ringtone while
				// songs are shown is ignored. Without an adapter the list is rebuilt; otherwise
				// the existing adapter is refreshed and the count recomputed.
				if ((downloadJob.musicInfo != null) && (((downloadJob.musicInfo.storeType == 2) && (mCurrType == 0)) || ((downloadJob.musicInfo.isRing) && (mCurrType == 1)))) {
					if (mCurrType == 0) {
						if (mDownloadJobAdapter == null) {
							getMusicList(mCurrType);
						} else {
							mDownloadJobAdapter.notifyDataSetChanged();
							refreshMusicNum();
						}
					} else {
						if (mChantRecommendListAdapter == null) {
							getMusicList(mCurrType);
						} else {
							mChantRecommendListAdapter.notifyDataSetChanged();
							refreshMusicNum();
						}
					}
				}
				break;
			case 2:
				// 下载删除
				downloadJob = (DownloadJob) msg.obj;
				if ((downloadJob.musicInfo != null) && (((downloadJob.musicInfo.storeType == 2) && (mCurrType == 0)) || ((downloadJob.musicInfo.isRing) && (mCurrType == 1)))) {
					if (mCurrType == 0) {
						if (mDownloadJobAdapter == null) {
							getMusicList(mCurrType);
						} else {
							mDownloadJobAdapter.notifyDataSetChanged();
							refreshMusicNum();
						}
					} else {
						if (mChantRecommendListAdapter == null) {
							getMusicList(mCurrType);
						} else {
							mChantRecommendListAdapter.notifyDataSetChanged();
							refreshMusicNum();
						}
					}
				}
				break;
		}
	}

	@Override
	public void onDownloadCompleted(DownloadJob downloadJob) {
		if (downloadJob != null) {
			// The job travels as msg.obj, so handleMessage can assume it is non-null; a null job
			// posts nothing.
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = downloadJob;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onDownloadDeleted(DownloadJob downloadJob) {
		if (downloadJob != null) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = downloadJob;
			mHandler.sendMessage(msg);
		}
	}

	private void addToPlayList(int pos, View startView) {
		ArrayList<VelvanorMusicInfo> musicList = convertMusicList();
		// convertMusicList never returns null, so for an empty list the size check is what stops
		// the call.
		if ((musicList != null) && (pos >= 0 && (pos < musicList.size()))) {
			VelvanorApplication.getApplication().addPlayList(musicList, pos);
			VelvanorApplication.startMusicTagAnimation(startView);
		}
	}

	private ArrayList<VelvanorMusicInfo> convertMusicList() {
		// Copies the musicInfo of each job into a new list in order, which keeps positions aligned
		// with the list rows.
		ArrayList<VelvanorMusicInfo> musicList = new ArrayList<VelvanorMusicInfo>();
		if (mDownloadJobs != null) {
			for (DownloadJob info : mDownloadJobs) {
				musicList.add(info.musicInfo);
			}
		}
		return musicList;
	}

	@Override
	public void onDataClick(View view, int action, Object data) {
		if (data instanceof VelvanorMusicInfo) {
			VelvanorMusicInfo velvanorMusicInfo = (VelvanorMusicInfo) data;
			// One action dialog is created on first use and reused, with only its music info
			// replaced on each click.
			if (mMusicActionDialog == null) {
				mMusicActionDialog = new MusicActionDialog(getActivity());
				mMusicActionDialog.setOnMusicActionListener(this);
			}
			mMusicActionDialog.setMusicInfo(velvanorMusicInfo, 0);
			mMusicActionDialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 107 is the request code used by batchAction.
		if (requestCode == 107 && resultCode == Activity.RESULT_OK) {
			// Only one adapter is refreshed, the song adapter being preferred when both have been
			// created.
			if (mDownloadJobAdapter != null) {
				mDownloadJobAdapter.resetImageState();
				mDownloadJobAdapter.notifyDataSetChanged();
			} else if (mChantRecommendListAdapter != null) {
				mChantRecommendListAdapter.resetImageState();
				mChantRecommendListAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
