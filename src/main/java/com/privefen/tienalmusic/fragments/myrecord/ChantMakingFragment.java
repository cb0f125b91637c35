/*
 * Builds one list from the user's local recordings, local recorded audio and the server's saved
 * entries, and lets the user play, set as ringtone, batch-edit or delete them. After views are
 * bound, getData runs in a fixed order: scan two directories, mark entries found in the saved
 * ringtone list, then request the server list, whose callback merges server entries with
 * local-only files. mAllList is the object the adapter displays, so it is changed in place and
 * each change is followed by notifyDataSetChanged. currentList mirrors the ringtone list in
 * preferences and is written back with setChangeRing. One MediaPlayer plays at a time, and the
 * adapter tracks its state as 2 playing and 3 paused.
 */
package com.privefen.tienalmusic.fragments.myrecord;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenlalin.api.ApiCallback;
import cn.fenlalin.velvanor.dto.ChantDescribeDto;

import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.RecordBatchActivity;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.RecordListSetAdapter;
import com.privefen.tienalmusic.common.CommonMethod;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.download.DownloadHolder;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.views.ListInfoView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonH;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.api.ChantApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class ChantMakingFragment extends TabFragment implements AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener, View.OnClickListener, OnDataClickListener {
	/**
	 * Request code for the batch activity; onActivityResult handles results only for this code.
	 */
	private static final int REQUSET = 0x147;
	private VelvanorImageButtonH mImageButtonH;
	private VelvanorImageButtonH mImageButtonHSync;
	private ListInfoView mListInfoView;
	private TextView myring_record_num;
	private RecordListSetAdapter mRecordListAdapter;
	private ListView mListView;
	private TextView mRecordNull;
	private MediaPlayer mMediaPlayer;
	/**
	 * Saved ringtone list, reloaded from preferences by compare(); it may be null, and compare,
	 * setChant and delete check for that.
	 */
	private ArrayList<RecordInfo> currentList;
	private VelvanorPreferencesSetting tps;
	/**
	 * Entries read from disk; after the server callback it keeps only files the server did not
	 * return, compared with RecordInfo.equals.
	 */
	private ArrayList<RecordInfo> mNativeList = new ArrayList<RecordInfo>();
	private Client clientList;
	/**
	 * The same list instance is passed to the adapter, so it is cleared and refilled rather than
	 * replaced.
	 */
	private ArrayList<RecordInfo> mAllList = new ArrayList<RecordInfo>();
	/**
	 * Supplied by the host through setOnDataClickListener and notified with type 1929 after the
	 * ringtone list changes.
	 */
	private OnDataClickListener mOnDataClickListener = null;

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_myring_record;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		ChantDescribeDto info = (ChantDescribeDto) getArguments().getSerializable("info");
		myring_record_num = (TextView)getActivity().findViewById(R.id.baibian_myring_num_tv2);
		mImageButtonH = (VelvanorImageButtonH)getActivity().findViewById(R.id.baibian_myring_batch_btn);
		mImageButtonHSync = (VelvanorImageButtonH)getActivity().findViewById(R.id.baibian_myring_sync_btn);
		mListView = (ListView)getActivity().findViewById(R.id.baibian_myring_listview);
		mRecordNull = (TextView)getActivity().findViewById(R.id.baibian_myring_no_content);
		tps = VelvanorPreferencesSetting.getInstance(getActivity());
		mImageButtonH.setOnClickListener(this);
		mImageButtonHSync.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListInfoView = (ListInfoView) getActivity().findViewById(R.id.myring_making_listInfoView);
		mListInfoView.setInfoText(info == null?"":info.getMakingInfo());
		Collections.sort(mAllList, new FileComparator());
		// The count text is the size placed between two string resources.
		myring_record_num.setText(getResources().getString(R.string.myring_contain_1)+mAllList.size()+getResources().getString(R.string.myring_batch_select2));
		mRecordListAdapter = new RecordListSetAdapter(getActivity(), mAllList);
		mRecordListAdapter.showBtn(false, false, true, true, true);
		mRecordListAdapter.setOnDataClickListener(this);
		mListView.setAdapter(mRecordListAdapter);
		// Data loads after the adapter is attached, so the adapter shows mAllList as it fills.
		getData();
	}

	/**
	 * compare() needs both disk scans already in mAllList; the server callback later rebuilds
	 * mAllList and runs compare() again.
	 */
	private void getData() {
		getRecordList();
		getChoiceList();
		compare();
		getUploadList();
	}

	/**
	 * Each file becomes a local entry of type 2, named by its file name without the last
	 * extension, e.g. "take.v2.amr" gives "take.v2".
	 */
	private void getRecordList() {
		File file = new File(FileUtils.getRecordDir());
		File[] tempList = file.listFiles();
		for (int i = 0; i < tempList.length; i++) {
			RecordInfo info = new RecordInfo();
			if (file.getAbsolutePath().equals(FileUtils.getRecordDir())) {
				info.setRecord_url(tempList[i].getAbsolutePath());
				info.time = tempList[i].lastModified();
				info.isNative = true;
				info.type = 2;//录音
				// Source text is derived from the file's last-modified time.
				info.setRecord_source(Common.converDayTimeBefore(info.time));
				String path =  tempList[i].getName();
				path = path.substring(0, path.lastIndexOf("."));
				info.setRecord_name(path);
				mNativeList.add(info);
			}
		}
		// Entries are appended after the loop, while getChoiceList adds each entry to mAllList as
		// it goes.
		mAllList.addAll(mNativeList);
	}
	
	/**
	 * Same scan as getRecordList over the choice directory, producing entries of type 3.
	 */
	private void getChoiceList() {
		File file = new File(FileUtils.getChoiceDir());
		File[] tempList = file.listFiles();
		for (int i = 0; i < tempList.length; i++) {
			RecordInfo info = new RecordInfo();
			if (file.getAbsolutePath().equals(FileUtils.getChoiceDir())) {
				info.setRecord_url(tempList[i].getAbsolutePath());
				info.time = tempList[i].lastModified();
				info.isNative = true;
				info.type = 3;//录制的音频
				info.setRecord_source(Common.converDayTimeBefore(info.time));
				String path =  tempList[i].getName();
				path = path.substring(0, path.lastIndexOf("."));
				info.setRecord_name(path);
				mNativeList.add(info);
				mAllList.add(info);
			}
		}
	}

	private void getUploadList() {
		// Requests the current user's server list; the response is handled by callback.
		clientList = new Client(ChantApi.List(VelvanorApplication.USERID),callback);
		clientList.request();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// Stops playback and cancels the pending list request when the fragment goes away.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		if (clientList != null) {
			clientList.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onTabSelected() {
	}

	@Override
	public void onTabUnselected() {
		// Marks the adapter paused (3) so a later tap on the same entry resumes through
		// onItemClick.
		if(mMediaPlayer != null){
			mMediaPlayer.pause();
			if(mRecordListAdapter!=null){
				mRecordListAdapter.setPlayState(3);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Pauses the app's main player engine before a recording plays.
		IPlayerEngine ipe = VelvanorApplication.getApplication().getPlayerEngineInterface();
		if(ipe.isPlaying()){
			ipe.pause();
		}// 停止正在播放的 电台音乐
		RecordInfo info = (RecordInfo) mRecordListAdapter.getItem(position);
		try {
			// A tap on the entry already held by the adapter, compared by identity, toggles
			// between playing (2) and paused (3).
			if (mRecordListAdapter.getRecordInfo() != null && info == mRecordListAdapter.getRecordInfo()) {
				if (info == mRecordListAdapter.getRecordInfo() && mRecordListAdapter.getPlayState() == 2) {
					mMediaPlayer.pause();
					mRecordListAdapter.setPlayState(3);
				} else if (info == mRecordListAdapter.getRecordInfo() && mRecordListAdapter.getPlayState() == 3) {
					mMediaPlayer.start();
					mRecordListAdapter.setPlayState(2);
				}
			} else {
				// Any other entry releases the old player and builds a new one from the local file
				// if it exists, otherwise from the CDN-checked download URL.
				if (mMediaPlayer != null) {
					mMediaPlayer.stop();
					mMediaPlayer.release();
				}
				mMediaPlayer = new MediaPlayer();
				String path = info.getRecord_url();
				if(!new File(path).exists()){
					String downloadUrl = Common.checkMusicUrl_CDN(info.getDownloadUrl());
					mMediaPlayer.setDataSource(downloadUrl);
				}else{
					mMediaPlayer.setDataSource(path);
				}
				// prepare() is synchronous, so start() follows only once the source is ready.
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				mRecordListAdapter.setPlayState(2);
				// Records the playing entry; the identity check above uses it on the next tap.
				mRecordListAdapter.setPlayRecordInfo(info, 2);
			}
			if (mMediaPlayer != null) {
				// The completion listener is set on each tap so onCompletion can clear the playing
				// entry.
				mMediaPlayer.setOnCompletionListener(this);
			}
		} catch (IOException e) {
			// An IOException from setDataSource or prepare shows a toast, and the adapter's play
			// state stays as it was.
			VelvanorToast.makeText(getActivity(), getResources().getString(R.string.baibian_paly_error));
			e.printStackTrace();
		}
	}

	/**
	 * Sorts newest first by time; equal times return 1 rather than 0.
	 */
	public class FileComparator implements Comparator<RecordInfo> {
		@Override
		public int compare(RecordInfo file1,RecordInfo file2) {  
			if(file1.time > file2.time) {
				return -1;
			} else { 
				return 1;
			}  
		}  
	}  

	public void compare(){
		// currentList is replaced by a fresh read on each call, so changes must be saved with
		// setChangeRing first.
		currentList = tps.getChangeRing();
		if(currentList != null){
			for (int i = 0; i < mAllList.size(); i++) {
				mAllList.get(i).isChecked = false;
				for (int j = 0; j < currentList.size(); j++) {
					// Each entry is first cleared, then marked only if it is in the saved
					// ringtone list.
					if(currentList.get(j).equals(mAllList.get(i))){
						mAllList.get(i).isChecked = true;
					}
				}
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// State 1 with no entry clears the playing marker once a recording ends.
		mRecordListAdapter.setPlayRecordInfo(null, 1);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.baibian_myring_batch_btn){
			Intent intent = new Intent(getActivity(),RecordBatchActivity.class);
			// Sends action 1929 and the whole mAllList to the batch activity; its result comes
			// back through onActivityResult.
			intent.putExtra("action", 1929);
			intent.putExtra("list", mAllList);
			startActivityForResult(intent, REQUSET);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK only re-marks ringtone flags and notifies the host; result 123 rebuilds the
		// list from disk and server.
		if (requestCode == REQUSET && resultCode == Activity.RESULT_OK) {
			if (mRecordListAdapter != null) {
				compare();
				mOnDataClickListener.onDataClick(null, 1929, null);
				mRecordListAdapter.notifyDataSetChanged();
			}
		} else if(requestCode == REQUSET && resultCode == 123){
			if (mRecordListAdapter != null) {
				// Both lists are cleared first because the disk scans append to them.
				mNativeList.clear();
				mAllList.clear();
				getData();
				mRecordListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Handles the server list; code "100" is the only response this code treats as success.
	 */
	private ApiCallback callback = new ApiCallback() {
		@Override
		public void onPostExecute(Object object) {
			if (object != null) {
				DataResponse respond = (DataResponse) object;
				String code = respond.getCode();
				if (code.equals("100")) {
					Object data = respond.getData();
					List<RecordInfo> list = RecordInfo.toList((List) data);
					for (int i = 0; i < list.size(); i++) {
						RecordInfo temp = list.get(i);
						if (temp.isChecked) {
							// A server entry flagged as set joins the saved ringtone list if it is
							// not there yet.
							if (!currentList.contains(temp)) {
								// Caps the ringtone list at six: with six saved, a seventh flagged
								// entry is unflagged instead of added.
								if (currentList.size() >= 6) {
									temp.isChecked = false;
								} else {
									currentList.add(temp);
									tps.setChangeRing(currentList);
								}
							}
						}
						// Removes server entries from mNativeList, so only local-only files remain
						// for upload.
						if (mNativeList.contains(temp)) {
							mNativeList.remove(temp);
						}
					}
					// Rebuilt order is server entries, then local-only ones; e.g. server A,B and
					// disk B,C give A,B,C and upload C.
					mAllList.clear();
					mAllList.addAll(list);
					mAllList.addAll(mNativeList);
					compare();
					VelvanorUserSyncManager.getInstance().uploadUserMusic(mNativeList);
					mRecordListAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(getContext(), getResources().getString(R.string.data_error), Toast.LENGTH_SHORT).show();
			}
			// Runs on success and failure alike, refreshing the count and the empty view.
			updateInfo();
		}
	};
	
	/**
	 * Refreshes the adapter and count, and shows the empty-state view only when mAllList has no
	 * entries.
	 */
	private void updateInfo(){
		mRecordListAdapter.notifyDataSetChanged();
		myring_record_num.setText(getResources().getString(R.string.myring_contain_1) + mAllList.size() + getResources().getString(R.string.myring_batch_select2));
		if (mAllList.size() == 0) {
			mRecordNull.setVisibility(View.VISIBLE);
		} else {
			mRecordNull.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDataClick(View view, int type, Object obj) {
		// Adapter actions: type 0 sets a ringtone, 1 deletes; other types and non-RecordInfo
		// objects are ignored.
		if(obj instanceof RecordInfo){
			final RecordInfo recordInfo = (RecordInfo)obj;
			if(recordInfo == null)
				return;
			switch (type) {
			case 0:
				setChant(recordInfo);
				break;
			case 1:
				deleteChant(recordInfo);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 设置为彩铃
	 */
	private void setChant(final RecordInfo recordInfo){
		// An entry already in the ringtone list shows a toast and skips the dialog.
		if(currentList != null){
			if (currentList.contains(recordInfo)) {
				VelvanorToast.makeText(getActivity(), getResources().getString(R.string.myring_batch_isSetted));
				return;
			}
		}
		final MessageDialog messageDialog = new MessageDialog(getActivity(), getResources().getString(R.string.myring_batch_confirm4) + recordInfo.getRecord_name() + " " + getResources().getString(R.string.myring_batch_confirm5));
		messageDialog.setOkbtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new list puts the chosen entry first, then the saved ones; six saved plus
				// one gives seven, which is rejected.
				final ArrayList<RecordInfo> choseList = new ArrayList<RecordInfo>();
				messageDialog.dismiss();
				choseList.add(recordInfo);
				if(currentList!=null){
					choseList.addAll(currentList);
				}
				if (choseList.size() > 6) {
					String toSetStrMax = getResources().getString(R.string.myring_batch_set_max);
					Toast.makeText(getActivity(), String.format(toSetStrMax, 6, tps.getChangeRingSize()), Toast.LENGTH_SHORT).show();
					return;
				}
				// A missing file starts a download and points the entry at the download path so
				// the saved list refers to a local file.
				if(!new File(recordInfo.getRecord_url()).exists()){
					DownloadHolder.doDownloadMusicByRecordInfo(recordInfo);
					recordInfo.setRecord_url(recordInfo.getDownLoadPath());
				}
				// Entries not found on disk are reported to the server as set, with the MD5 and
				// url; no callback handles the reply.
				if (!mNativeList.contains(recordInfo)) {
					Client clientSingle = new Client(ChantApi.UpdateInfo(VelvanorApplication.USERID,recordInfo.getFileMd5(),"true",recordInfo.getRecord_url()),null);
					clientSingle.request();
				}
				mOnDataClickListener.onDataClick(null, 1929, null);
				// Saves the list, applies it with CommonMethod.setChantMusic, then re-reads it to
				// refresh the check flags.
				tps.setChangeRing(choseList);
				CommonMethod.setChantMusic(getContext());
				compare();
				mRecordListAdapter.notifyDataSetChanged();
			}
		}).setCancelbtn(null).show();
	}
	
	/**
	 * 删除彩铃
	 */
	private void deleteChant(final RecordInfo recordInfo){
		final MessageDialog delDialog = new MessageDialog(getActivity(), getResources().getString(R.string.myring_batch_confirm4) + recordInfo.getRecord_name() + " "
				+ getResources().getString(R.string.delete));
		delDialog.setOkbtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delDialog.dismiss();
				// Local entries are deleted at once; server entries are deleted on the server
				// first behind a progress dialog, and locally only on code "100".
				if (recordInfo.isNative) {
					delete(recordInfo);
				} else {
					final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), getActivity().getResources().getString(R.string.prompt), getActivity()
							.getResources().getString(R.string.loading_wait), false, false);
					Client clientSingle = new Client(ChantApi.Delete(VelvanorApplication.USERID, recordInfo.getFileMd5()), new ApiCallback() {
						@Override
						public void onPostExecute(Object object) {
							progressDialog.dismiss();
							if (object != null && object instanceof DataResponse) {
								if (((DataResponse) object).getCode().equals("100")) {
									delete(recordInfo);
								}
							} else {
									Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.del_fail), Toast.LENGTH_SHORT).show();
							}
						}});
					clientSingle.request();
						
				}
			}
		}).setCancelbtn(null).show();
	}
	
	/**
	 * Deletes the file, removes the entry from both lists by equals, and reapplies the ringtone
	 * list if the entry was in it.
	 */
	private void delete(RecordInfo recordInfo){
		File file = new File(recordInfo.getRecord_url());
		if(file.exists()){
			file.delete();
		}
		mNativeList.remove(recordInfo);
		mAllList.remove(recordInfo);
		if(currentList != null){
			if(currentList.contains(recordInfo)){
				currentList.remove(recordInfo);
				tps.setChangeRing(currentList);
				CommonMethod.setChantMusic(getContext());
			}
		}
		updateInfo();
		// The entry's MD5 is dropped from the saved set of completed uploads.
		Set<String> uploading = tps.getUploadingCompleteMusic();
		if(uploading.contains(recordInfo.getFileMd5())){
			uploading.remove(recordInfo.getFileMd5());
			tps.saveUploadingCompleteMusic(uploading);
		}
		Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.del_succ), Toast.LENGTH_SHORT).show();
	}
	
	public void setOnDataClickListener(OnDataClickListener mOnDataClickListener) {
		this.mOnDataClickListener = mOnDataClickListener;
	}
}
