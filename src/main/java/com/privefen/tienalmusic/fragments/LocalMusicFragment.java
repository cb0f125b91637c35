/*
 * Finds `.mp3` files on the device through the media store on a background thread, sorts them by
 * pinyin spelling and shows them with a total count. `getLocalMusic` clears the list and either
 * starts `LocalMusicScanTask` or requests storage permission. Once permission is granted, an
 * EventBus string ending in the permission event text starts the scan. The task posts message 0
 * through the `WeakHandler`; `handleMessage` appends the results to `mList` and calls
 * `refreshMusicNum` to update the count, adapter, loading view and stored number. Row taps and
 * batch play hand a converted list to the application's play list. The per-item dialog can delete
 * a song's file, its `mList` entry, its play-list entry and its media-store row.
 */
package com.privefen.tienalmusic.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore.Audio.Media;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privefen.tienalmusic.MusicBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.LocalMusicAdapter;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.LocalMusic;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.PinyinCharacterParser;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalMusicFragment extends TitleFragment implements View.OnClickListener, WeakHandler.WeakHandlerHolder, OnDataClickListener {

	private ListView mListView;
	private VelvanorApplication mApp;
	private ArrayList<LocalMusic> mList;
	private LocalMusicAdapter mAdapter;
	private Thread thread;
	private WeakHandler mHandler;
	private PinyinCharacterParser parser;
	private ListActionBar mListActionBar;
	private String totalMusic1;
	private String totalMusic2;
	private LoadingView mLoadingView;
	private boolean isStop = false;
	private MusicActionDialog mMusicActionDialog = null;
	private LocalMusic mCurrLocalMusic = null;

	
	public static LocalMusicFragment newInstance() {
		return new LocalMusicFragment();
	}
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		totalMusic1 = getString(R.string.total_music_1);
		totalMusic2 = getString(R.string.total_music_2);
		mListActionBar = (ListActionBar) getRootView().findViewById(R.id.local_music_actionbar);
		// The values 11 and 22 are the tags `onClick` compares `v.getTag()` against to pick batch
		// action or batch play.
		mListActionBar.setBatchActionClickListener(11, this);
		mListActionBar.setBatchPlayClickListener(22, this);
		
		mListView = (ListView) getRootView().findViewById(R.id.local_music_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				addToPlayList(position, view);
			}
        });
		mApp = VelvanorApplication.getApplication();
		mLoadingView = (LoadingView) getRootView().findViewById(R.id.local_music_loadingview);
		mLoadingView.hideLoading();
		parser = PinyinCharacterParser.getInstance();
		mList = new ArrayList<LocalMusic>();
		mHandler = new WeakHandler(this);
		getLocalMusic();
		// 909 is the `what` value `handleMessage` answers by redrawing the adapter without
		// rescanning.
		registerTrackChangedReceiver(mHandler, 909);
	}
	
	
	private void getLocalMusic() {
		// `handleMessage` appends scan results with `addAll`, so the list must be emptied first or
		// a rescan, such as after the batch activity returns, would show every song twice.
		mList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		if (Common.isHasStoragePermission(getActivity())) {
			mLoadingView.showLoading();
			mLoadingView.setVisibility(View.VISIBLE);
			LocalMusicScanTask task = new LocalMusicScanTask();
			thread = new Thread(task);
			thread.start();			
		} else {
			// No scan starts on this branch; `onEventBus` starts it when the permission event
			// string arrives.
			ActivityCompat.requestPermissions(getActivity(), new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1001);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(String mstr) {
		// Any string ending with the permission event text triggers a fresh scan thread; other
		// strings are ignored.
		if (mstr.endsWith(getResources().getString(R.string.event_bus_storage_permission))) {
			mLoadingView.showLoading();
			mLoadingView.setVisibility(View.VISIBLE);
			LocalMusicScanTask task = new LocalMusicScanTask();
			thread = new Thread(task);
			thread.start();
		}
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// isStop stops the scan loop in LocalMusicScanTask at its next row, so a scan that is still running
		// ends once the fragment is destroyed.
		isStop = true;
		// Dropping queued messages 0 to 2 keeps a late scan result or removal from reaching
		// `handleMessage` after the fragment is destroyed.
		mHandler.removeCallbacks(null);
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		unregisterTrackChangedReceiver();
	}

	
	/**
	 * Runs on a background thread and fills a local list. When the scan ends it sends message 0
	 * with that list, which is added to mList and shown on the handler side.
	 */
	private class LocalMusicScanTask implements Runnable {

		public void run() {
			ArrayList<LocalMusic> result = new ArrayList<LocalMusic>();
			// Rows come back ordered by `TITLE_KEY`, but the final order is set by the sort below.
			// A null or empty cursor still reaches the `sendMessage` call with an empty list, so
			// the loading view gets replaced by the no-data hint.
			Cursor cursor = getActivity().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, null, null,
					Media.TITLE_KEY);
			if (cursor != null && cursor.moveToFirst()) {
				while (!isStop && !cursor.isAfterLast()) {
					String path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
					// `endsWith` is case-sensitive, so a path ending in `.MP3` is skipped as well.
					if (TextUtils.isEmpty(path) || !path.endsWith(".mp3")) {
						cursor.moveToNext();
						continue;
					}
					final File mfile = new File(path);
					// Media-store rows can outlive their files; rows whose path no longer exists
					// are skipped.
					if (!mfile.exists()) {
						cursor.moveToNext();
						continue;
					}

					final String name = cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE));
					VelvanorLog.e("发现歌曲: " + name);
					String author = cursor.getString(cursor.getColumnIndexOrThrow(Media.ARTIST));
					int playTime = cursor.getInt(cursor.getColumnIndexOrThrow(Media.DURATION));
					if (playTime < 3000) { // 跳过不到3秒的音频
						cursor.moveToNext();
						continue;
					}
					long size = cursor.getLong(cursor.getColumnIndexOrThrow(Media.SIZE));
					LocalMusic mLocalMusic = new LocalMusic();
					mLocalMusic.setAbsolutePath(path);
					// A missing artist, or the literal `"<unknown>"`, is shown under the default
					// singer name.
					if (TextUtils.isEmpty(author) || "<unknown>".equals(author)) {
						author = getString(R.string.default_singer_name);
					}
					mLocalMusic.setAuthor(author);
					mLocalMusic.setLastModified(mfile.lastModified());
					if (!TextUtils.isEmpty(name)) {
						mLocalMusic.setName(name);
						String pinyin = parser.getSpelling(name);
						// Takes the first character of the pinyin spelling: a spelling starting
						// with `b` gives `"B"`, and one starting with a digit fails the `[A-Z]`
						// test and gets `"#"`.
						String sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							mLocalMusic.setSortLetter(sortString);
						} else {
							mLocalMusic.setSortLetter("#");
						}
					} else {
						mLocalMusic.setName(getString(R.string.default_music_name));
						// Untitled songs get the letter `"W"`, so they sort among the lettered
						// entries rather than with `"#"`.
						mLocalMusic.setSortLetter("W");
					}
					mLocalMusic.setPlayTime(playTime);
					mLocalMusic.setSize(size);
					result.add(mLocalMusic);
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			// 根据a-z进行排序源数据
			Collections.sort(result, new Comparator<LocalMusic>() {

				// Every `"#"` entry sorts after all lettered ones; for example, `"#"` against
				// `"A"` returns 1. Two entries in the same group are ordered by the pinyin
				// spellings of their lowercased names.
				public int compare(LocalMusic o1, LocalMusic o2) {
					if ("#".equals(o1.getSortLetter()) && !"#".equals(o2.getSortLetter())) {
						return 1;
					} else if (!"#".equals(o1.getSortLetter()) && "#".equals(o2.getSortLetter())) {
						return -1;
					} else {
						return parser.getSpelling(o1.getName().toLowerCase(Locale.getDefault()))
								.compareTo(parser.getSpelling(o2.getName().toLowerCase(Locale.getDefault())));
					}
				}
			});
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = result;
			// The finished list is handed over whole in `msg.obj`, so `mList` itself is only
			// changed on the handler side.
			mHandler.sendMessage(msg);
		}
	}
	
	private void refreshMusicNum() {
		// The count text is the prefix string, the size and the suffix string joined directly,
		// e.g. prefix + `"12"` + suffix.
		String totalNum = totalMusic1 + mList.size() + totalMusic2;
		VelvanorApplication.getApplication().localMusicChanged();
		mListActionBar.setInfoText(totalNum);
		if (mList.size() > 0) {
			// The adapter is built once over `mList` itself, and `mList` is never reassigned, so
			// later additions and removals only need `notifyDataSetChanged`.
			if (mAdapter == null) {
				mAdapter = new LocalMusicAdapter(getActivity(), mList);
				mAdapter.setOnDataClickListener(this);
				mListView.setAdapter(mAdapter);
			}
			mAdapter.notifyDataSetChanged();
			mLoadingView.setVisibility(View.GONE);
		} else {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showNoDataHint();
		}
		// Stores the count in preferences after every add, removal or rescan.
		VelvanorPreferencesSetting.getInstance().setLocalMusicNum(mList.size());
	}
	
	
	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
		if (tag == 11) {
			batchAction();
		} else if (tag == 22) {
			batchPlay();
		}
	}
	
	/**
	 * 批量播放
	 */
	private void batchPlay() {
		// Position 0 queues the whole converted list starting from its first song.
		addToPlayList(0, null);
	}

	private void batchAction() {
		if (mList != null) {
			Intent intent = new Intent(getActivity(), MusicBatchActivity.class);
			// Request code 109 is matched in `onActivityResult`, which rescans when the batch
			// activity returns `RESULT_OK`.
			intent.putExtra("musiclist", convertList());
			intent.putExtra("isLocalMusic", true);
			startActivityForResult(intent, 109);
		}
	}
	
	private ArrayList<VelvanorMusicInfo> convertList() {
		ArrayList<VelvanorMusicInfo> playList = new ArrayList<VelvanorMusicInfo>();
		for (LocalMusic music : mList) {
			// Songs that fail conversion are left out, so the returned list can be shorter than
			// `mList`.
			VelvanorMusicInfo info = LocalMusic.convertMusicInfo(music);
			if (info != null) {
				playList.add(info);
			}
		}
		return playList;
	}
	
	private void addToPlayList(int position, View view) {
		ArrayList<VelvanorMusicInfo> playList = convertList();
		// Out-of-range positions are ignored; for example, batch play on an empty list adds
		// nothing.
		if (playList != null && position >= 0 && position < playList.size()) {
			mApp.addPlayList(playList, position);
		}
	}
	

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.obj != null) {
				mList.addAll((ArrayList<LocalMusic>) msg.obj);
			}
			refreshMusicNum();
			break;
		// Both codes expect `msg.obj` to be the `LocalMusic` to drop, then refresh the count and
		// views.
		case 1:
		case 2:
			LocalMusic mLocalMusic = (LocalMusic) msg.obj;
			mList.remove(mLocalMusic);
			refreshMusicNum();
			break;
		case 909:
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 109 && resultCode == Activity.RESULT_OK) {
			getLocalMusic(); // 重新扫描本地音乐
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_local_music_list;
	}

	@Override
	public void onDataClick(View v, int dataType, Object data) {
		if (data instanceof LocalMusic) {
			LocalMusic mLocalMusic = (LocalMusic) data;
			showMusicActionDialog(mLocalMusic);
		}
	}
	

	private void showMusicActionDialog(LocalMusic mLocalMusic) {
		VelvanorMusicInfo musicInfo = LocalMusic.convertMusicInfo(mLocalMusic);
		if (musicInfo == null) {
			return;
		}
		if (mMusicActionDialog == null) {
			mMusicActionDialog = new MusicActionDialog(getActivity());
			mMusicActionDialog.setOnMusicActionListener(this);
		}
		// The clicked item is remembered here because onRemove only receives the converted
		// VelvanorMusicInfo, and delete removes this item from mList.
		mCurrLocalMusic = mLocalMusic;
		mMusicActionDialog.setMusicInfo(musicInfo, 0);
		mMusicActionDialog.show();
	}
	
	@Override
	public void onRemove(final VelvanorMusicInfo musicInfo) {
		// Deletion only goes ahead after the user confirms in this dialog.
		final MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt), getString(R.string.delete_music_file_confirm));
		dialog.setCancelbtn(getString(R.string.cancel), null);
		dialog.setOkbtn(getString(R.string.ok), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				delete(musicInfo);
			}
		});
		dialog.show();
	}
	
	private void delete(VelvanorMusicInfo musicInfo) {
		// Deletion works in this order: remove the file if present, drop the remembered item from
		// `mList` and refresh, remove the song from the play list, then delete its media-store row
		// by path.
		File file = new File(musicInfo.localPath);
		if (file.exists()) {
			file.delete();
		}
		// Relies on `mCurrLocalMusic` from `showMusicActionDialog` rather than on `musicInfo`,
		// since `mList` holds `LocalMusic` objects.
		mList.remove(mCurrLocalMusic);
		refreshMusicNum();
		
		mApp.removeMusicIfInPlayList(musicInfo);
		// Deleting the row matched on `_data` keeps a later scan from finding the removed song
		// again.
		getActivity().getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{musicInfo.localPath});
	}

    
}
