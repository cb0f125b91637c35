/*
 * Scans the device's media store for existing .mp3 files on a background thread and shows them,
 * newest first, in a list where each row can be previewed, set as a chant or uploaded. The scan
 * thread only builds a private list and posts it through the WeakHandler as message 0.
 * handleMessage then copies it into mList, marks rows found in the saved chant list, and creates
 * the adapter the first time rows exist. Preview playback uses a fragment-owned MediaPlayer whose
 * play state is mirrored in the adapter (2 playing, 3 paused). Upload completion arrives through
 * the application's upload listener, which updates row statuses and posts message 1 to redraw the
 * list.
 */
package com.privefen.tienalmusic.fragments.chant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.ApiCallback;
import cn.fenlalin.velvanor.dto.ChantDescribeDto;

import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.RecordBatchActivity;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.RecordListSetAdapter;
import com.privefen.tienalmusic.common.CommonMethod;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.http.FileInfo;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.UploadProgressListener;
import com.privefen.tienalmusic.http.operation.chant.NativeMusicUploadOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.service.SyncService;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.ListInfoView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonH;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.api.ChantApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  本地音乐设为诵念
 *
 */
public class ChantNativeMusicSetFragment extends TabFragment implements AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener, View.OnClickListener, OnDataClickListener, WeakHandler.WeakHandlerHolder, UploadProgressListener, HttpOperationListener, VelvanorApplication.OnUploadListener {
	/**
	 * Action code passed to the outer OnDataClickListener whenever the set of chosen chant files
	 * changes.
	 */
	public final static int ACTION = 1929;
	/**
	 * Request code for the batch screen; onActivityResult handles only results carrying it.
	 */
	private static final int REQUSET = 327;
	
	private WeakHandler mHandler;
	private MediaPlayer mMediaPlayer;
	private ListView mListView;
	private VelvanorImageButtonH mImageButtonH;
	private ListInfoView mListInfoView;
	private RecordListSetAdapter mRecordListAdapter;
	/**
	 * Rows the adapter shows; it is replaced only on the UI thread, in handleMessage, and cleared
	 * before a rescan.
	 */
	private ArrayList<RecordInfo> mList;
	private OnDataClickListener mOnDataClickListener;
	/**
	 * Saved chant list read in compare(); onDataClick merges a newly chosen file into it before
	 * saving.
	 */
	private ArrayList<RecordInfo> currentList;
	private ProgressDialog progressDialog;
	private VelvanorPreferencesSetting tps;
	private SyncService mSyncService;
	private RecordInfo uploadRecordInfo;
	private LoadingView mLoadingView;
	private TextView myring_record_num;
	
	/**
	 * Kept so getMusicList can tell a running scan from a finished one and avoid starting two at
	 * once.
	 */
	private MusicGetThread thread;

	/**
	 * Set in onDestroy; the scan loop checks it before each cursor row and stops early.
	 */
	private boolean isStop=false;
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_chant_native_music_set;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		// Paired with the unregister call in onDestroy, so onUploadFinish is delivered only while
		// the fragment exists.
		VelvanorApplication.getApplication().registerOnUploadListener(this);
		// A missing "info" argument leaves chantDescribeDto null, and the info text then falls
		// back to an empty string.
		ChantDescribeDto chantDescribeDto = (ChantDescribeDto) getArguments().getSerializable("info");
		myring_record_num=(TextView) getRootView().findViewById(R.id.chant_native_music_set_num_tv2);
		mImageButtonH = (VelvanorImageButtonH) getRootView().findViewById(R.id.chant_native_music_set_batch_btn);
		mListView = (ListView) getRootView().findViewById(R.id.chant_native_music_set_listview);
		mLoadingView = (LoadingView) getRootView().findViewById(R.id.chant_native_music_set_loadingview);
		mListInfoView=(ListInfoView)getRootView().findViewById(R.id.chant_native_listInfoView);
		
		tps = VelvanorPreferencesSetting.getInstance(getActivity());
		mImageButtonH.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		
		mHandler = new WeakHandler(this);
		mList = new ArrayList<RecordInfo>();
		
		// The count label shows 0 here because mList is still empty; refreshMusicNum rewrites it
		// once the scan result arrives.
		myring_record_num.setText(getString(R.string.myring_contain_1) + mList.size() + getString(R.string.myring_batch_select2));
		mListInfoView.setInfoText(chantDescribeDto==null?"":chantDescribeDto.getNativeInfo());
		mLoadingView.showLoading();
		mLoadingView.setVisibility(View.VISIBLE);
		getMusicList();
	}
	
	private void getMusicList(){
		mLoadingView.showLoading();
		mLoadingView.setVisibility(View.VISIBLE);
		// a finished thread cannot be started again
		if (thread==null || thread.getState()==Thread.State.TERMINATED) {
			thread=new MusicGetThread();
		}
		// A thread that is still running is neither NEW nor TERMINATED, so a repeated call during
		// a scan starts nothing.
		if (thread.getState()==Thread.State.NEW) {
			thread.start();
		}
	}

	/**
	 * 获取mp3文件（扫描本地音乐到mList）
	 */
	private class MusicGetThread extends Thread{
		@Override
		public void run() {
			super.run();
			// MD5 values of files already uploaded; a scanned file with the same MD5 is shown as
			// uploaded without contacting the server.
			Set<String> uploadingCompleteMusic = tps.getUploadingCompleteMusic();//本地已经上传过的mp3文件的md5
			ArrayList<RecordInfo> list = new ArrayList<RecordInfo>();
			ContentResolver resolver = getActivity().getContentResolver();
			// The media store returns rows ordered by title key, but the list is re-sorted by
			// modification time before it is shown.
			Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
			if (cursor != null && cursor.moveToFirst()) {
				while (!isStop && !cursor.isAfterLast()) {//未被停止&&游标没有处于尾部
					String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					if (TextUtils.isEmpty(url) || !url.endsWith(".mp3")){//路径为空 或者 路径不是以.mp3结尾的
						cursor.moveToNext();//游标指向下一行,循环下一个
						continue;//只需要mp3文件
					}
					File file = new File(url);
					if (!file.exists()) {//文件不存在
						cursor.moveToNext();//游标指向下一行,循环下一个
						continue;
					}
					String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));//歌名
					VelvanorLog.e("发现歌曲: " + name);//打印文件信息
					RecordInfo recordInfo = new RecordInfo();
					recordInfo.setRecord_url(url);//路径
					recordInfo.type=0;
					// The MD5 is computed from each file's content, so the scan reads every
					// matching mp3 in full; this runs off the UI thread.
					recordInfo.setFileMd5(FileUtils.getFileMD5(new File(url)));//生成md5
					// Matching by content rather than by path means a renamed or copied file that
					// was uploaded earlier is still shown as uploaded.
					if (uploadingCompleteMusic.contains(recordInfo.getFileMd5())) {//如果已经有上传过md5相同的mp3文件
						recordInfo.uploadStatus=2;//上传的状态<已上传>
						recordInfo.type=1;
					}
					recordInfo.time = file.lastModified();//上次被修改的时间
					// A row with an empty title gets the default name string, so every row has a
					// displayable name.
					if (TextUtils.isEmpty(name)) {
						name = getString(R.string.default_singer_name);
					}
					recordInfo.setRecord_name(name);//返回歌名
					// The scan fills its own list; the adapter holds mList, which takes these
					// rows on the UI thread when the handler message below arrives.
					list.add(recordInfo);//添加到mp3文件列表
					cursor.moveToNext();//游标指向下一行,循环下一个
				}
			}
			if (cursor != null) {//游标不为空
				cursor.close();//关闭游标
			}
			// The list is sorted newest first by the file's last-modified time before it is
			// handed to the UI thread, where checked states are applied.
			Collections.sort(list, new FileComparator());//排序
			if (mHandler!=null){
				mHandler.obtainMessage(0, list).sendToTarget();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		VelvanorApplication.getApplication().unregisterOnUploadListener(this);
		// Stops the scan loop; clearing the handler's messages and nulling it below keeps a late
		// scan result from reaching a destroyed view, because the thread posts only when mHandler
		// is not null.
		isStop=true;
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onTabSelected() {
	}

	@Override
	public void onTabUnselected() {
		// Pausing rather than stopping keeps the prepared player, so state 3 lets a later tap on
		// the same row resume from the same point.
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
			if (mRecordListAdapter != null){
				mRecordListAdapter.setPlayState(3);
			}
		}
	}

	/**
	 * Orders by time descending: with lhs.time 200 and rhs.time 100 it returns -1, so the 200 row
	 * comes first, and equal times return 0. Comparing instead of subtracting keeps the result
	 * correct for any two long values.
	 */
	public class FileComparator implements java.util.Comparator<RecordInfo> {
		@Override
		public int compare(RecordInfo lhs, RecordInfo rhs) {
			if (lhs.time > rhs.time) {
				return -1;
			} else if (lhs.time < rhs.time) {
				return 1;
			}
			return 0;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The app's main player is paused first so the preview and the main player do not sound
		// together.
		IPlayerEngine player = VelvanorApplication.getApplication().getPlayerEngineInterface();
		if (player.isPlaying()) {
			player.pause();
		}
		RecordInfo recordInfo = (RecordInfo) mRecordListAdapter.getItem(position);
		try {
			// Tapping the row already loaded toggles it: state 2 (playing) pauses and becomes 3,
			// and state 3 resumes and becomes 2.
			if ( mRecordListAdapter.getRecordInfo()!= null &&recordInfo == mRecordListAdapter.getRecordInfo()) {
				if (recordInfo == mRecordListAdapter.getRecordInfo() && mRecordListAdapter.getPlayState() == 2){
					mMediaPlayer.pause();
					mRecordListAdapter.setPlayState(3);
				}else if (recordInfo == mRecordListAdapter.getRecordInfo() && mRecordListAdapter.getPlayState() == 3){
					mMediaPlayer.start();
					mRecordListAdapter.setPlayState(2);
				}
			} else {
				// Tapping any other row releases the previous player and builds a new one;
				// prepare() runs synchronously, so start() follows only once the file is ready.
				if (mMediaPlayer != null) {
					mMediaPlayer.stop();
					mMediaPlayer.release();
				}
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(recordInfo.getRecord_url());
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				mRecordListAdapter.setPlayState(2);
				mRecordListAdapter.setPlayRecordInfo(recordInfo, 2);
			}
			// The completion listener is set on whichever player is current, so a finished preview
			// clears the adapter's playing row.
			if (mMediaPlayer != null) {
				mMediaPlayer.setOnCompletionListener(this);
			}
		} catch (IOException e) {
			// A file that cannot be opened or prepared only produces a toast, and the adapter's
			// play state is left unchanged.
			VelvanorToast.makeText(getActivity(), getString(R.string.baibian_paly_error));
			e.printStackTrace();
		}
	}

	/**
	 * Marks as checked each scanned file that equals an entry in the saved chant list, and clears
	 * the check of every other file. Matching uses RecordInfo.equals.
	 */
	public void compare(){
		// When no saved chant list exists, this returns before touching any row, so the checked
		// flags keep their previous values.
		currentList = tps.getChangeRing();
		if (currentList!=null)
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).isChecked=false;
				for (int j = 0; j < currentList.size(); j++) {
					if (currentList.get(j).equals(mList.get(i)))
						mList.get(i).isChecked=true;
				}
			}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Play state 1 with no row clears the playing marker after a preview reaches its end.
		mRecordListAdapter.setPlayRecordInfo(null, 1);
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.chant_native_music_set_batch_btn:
			Intent intent = new Intent(getActivity(), RecordBatchActivity.class);
			// The batch screen receives the whole scanned list with action 12 and reports back
			// through onActivityResult.
			intent.putExtra("action", 12);
			intent.putExtra("list", mList);
			startActivityForResult(intent, REQUSET);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK the saved chant list may have changed, so the checks are recomputed and the
		// outer listener is told with ACTION.
		if (requestCode == REQUSET && resultCode == Activity.RESULT_OK){
			if (mRecordListAdapter != null) {
				compare();
				mOnDataClickListener.onDataClick(null, ACTION, null);
				mRecordListAdapter.notifyDataSetChanged();
			}
		}else if (requestCode == REQUSET && resultCode == 123){
			if (mRecordListAdapter != null) {
				mList.clear();
				getMusicList();
				compare();
				mRecordListAdapter.notifyDataSetChanged();
				myring_record_num.setText(getString(R.string.myring_contain_1) + mList.size() + getString(R.string.myring_batch_select2));
				if (mList.size()==0){
					mLoadingView.showNoDataHint();
					mLoadingView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onDataClick(View convertView, int action, Object data) {
		switch (action) {
		// Without a user id each action opens the login screen instead of showing a confirmation
		// dialog.
		case 0:// 设置诵念
			if (data instanceof RecordInfo){
				final RecordInfo recordInfo = (RecordInfo) data;
				if (recordInfo == null) return;
				if (TextUtils.isEmpty(VelvanorApplication.USERID)){
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}else{
					final MessageDialog dialog = new MessageDialog(getActivity(), getResources().getString(R.string.myring_batch_confirm4)
							+ recordInfo.getRecord_name() + " " + getResources().getString(R.string.myring_batch_confirm5));
					dialog.setOkbtn(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The new choice goes first, followed by every entry already saved,
							// and the merged list replaces the saved one.
							ArrayList<RecordInfo> list = new ArrayList<RecordInfo>();
							list.add(recordInfo);
							if (currentList != null) {// 当前有设置诵念取合集
								list.addAll(currentList);
							}
							// The merged list plus the saved music entries may not exceed 6: one
							// new file, three saved chants and three music entries make 7, which
							// shows the limit toast and saves nothing.
							if (list.size() + tps.getMusicChangeRing().size() > 6) {
								Toast.makeText(getActivity(), String.format(getResources().getString(R.string.myring_batch_set_max), 6, tps.getChangeRingSize()), Toast.LENGTH_SHORT).show();
							} else {
								// On success the outer listener is told first, then the list is
								// saved, applied through CommonMethod.setChantMusic, and the
								// checks are redrawn.
								mOnDataClickListener.onDataClick(null, ACTION, null);
								tps.setChangeRing(list);
								CommonMethod.setChantMusic(getContext());
								compare();
								mRecordListAdapter.notifyDataSetChanged();
								Toast.makeText(getContext(), getResources().getString(R.string.myring_batch_set_succeed), Toast.LENGTH_SHORT).show();
							}
							dialog.dismiss();
						}
					}).setCancelbtn(null).show();
				}
			}
			break;
		case 3:// 上传诵念
			if (data instanceof RecordInfo) {
				final RecordInfo recordInfo = (RecordInfo) data;
				if (recordInfo == null) return;
				if (TextUtils.isEmpty(VelvanorApplication.USERID)) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}else{
					final MessageDialog dialog = new MessageDialog(getActivity(), getResources().getString(R.string.myring_batch_confirm4)
							+ recordInfo.getRecord_name() + " " + getResources().getString(R.string.myring_batch_confirm6));
					dialog.setOkbtn(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(getActivity(), getResources().getString(R.string.start_upload), Toast.LENGTH_SHORT).show();
							ArrayList<RecordInfo> list = new ArrayList<RecordInfo>();
							// The row is marked as uploading (status 1, type 1) before the
							// request, so the adapter can show progress state right away;
							// onUploadFinish later sets status 2.
							recordInfo.type=1;
							recordInfo.uploadStatus = 1;//状态：上传中
							list.add(recordInfo);
							// The upload is handed to the shared sync manager, which finishes
							// through VelvanorApplication's upload listener, not through the
							// callbacks in this fragment.
							VelvanorUserSyncManager.getInstance().uploadUserMusic(list);
							mRecordListAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}).setCancelbtn(null).show();
				}
			}
			break;
		default:
			// Any other action with a RecordInfo only forces login when no user id is present;
			// with a user id it does nothing here.
			if (data instanceof RecordInfo && TextUtils.isEmpty(VelvanorApplication.USERID)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		}
	}

	/**
	 * 上传mp3文件
	 * @param recordInfo
	 */
	private void uploadMusic(final RecordInfo recordInfo) {
		// The progress dialog appears before the server check, so a rejected check must dismiss
		// it, as done below.
		progressDialog(recordInfo);//弹出进度条对话框
		final File file = new File(recordInfo.getRecord_url());
		// The server is asked by file MD5 whether this content was uploaded before; the upload
		// starts only when it answers code "100".
		Api checkUrl = ChantApi.Check(VelvanorApplication.USERID, FileUtils.getFileMD5(file));//检查待上传的文件是否已经上传过
		//回调函数
		final ApiCallback apiCallback = new ApiCallback() {
			@Override
			public void onPostExecute(Object result) {
				DataResponse response = (DataResponse) result;
				if (response != null && response.getCode().equals("100")) {
					// This fragment is passed as the upload progress listener and added as the
					// operation listener, so progress goes to onUploadProgress and the result to
					// onHttpOperationFinished.
					NativeMusicUploadOperation uploadOper = NativeMusicUploadOperation.create(VelvanorApplication.USERID, recordInfo.getRecord_name(), "", recordInfo.getRecord_url(), ChantNativeMusicSetFragment.this);
					uploadOper.addOperationListener(ChantNativeMusicSetFragment.this);
					uploadOper.start();
				} else {
					// Any other code shows the server's message, and a null response shows a
					// generic data-error message.
					progressDialog.dismiss();
					if (response!=null)
						Toast.makeText(getContext(), (String) response.getData(), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getContext(), getResources().getString(R.string.data_error), Toast.LENGTH_SHORT).show();
				}
			}
		};
		Client client = new Client(checkUrl, apiCallback);
		client.request();
	}

	public void setOnDataClickListener(OnDataClickListener onDataClickListener) {
		mOnDataClickListener = onDataClickListener;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what){
			case 0:
				// the scan's rows take mList's place on the UI thread, where the adapter reads it
				mList.clear();
				mList.addAll((ArrayList<RecordInfo>) msg.obj);
				// The checks are applied after the copy so they match the rows the adapter will
				// draw.
				compare();
				refreshMusicNum();
				break;
			case 1:
				// Message 1 is sent by onUploadFinish after it has updated row statuses; before
				// the first non-empty scan there is no adapter to redraw.
				if (mRecordListAdapter != null) {
					mRecordListAdapter.notifyDataSetChanged();
				}
				break;
		}
	}
	private void refreshMusicNum(){
		myring_record_num.setText(getString(R.string.myring_contain_1) + mList.size() + getString(R.string.myring_batch_select2));
		if (mList.size() > 0) {
			// The adapter is created on the first non-empty result, with only the first row button
			// shown, and is reused for every later refresh.
			if (mRecordListAdapter == null) {
				mRecordListAdapter = new RecordListSetAdapter(getActivity(), mList);
				mRecordListAdapter.showBtn(true, false, false, false, false);
				mRecordListAdapter.setOnDataClickListener(this);
				mListView.setAdapter(mRecordListAdapter);
			}
			mRecordListAdapter.notifyDataSetChanged();
			mLoadingView.setVisibility(View.GONE);
		} else {
			// An empty scan keeps the loading view visible and switches it to the no-data hint
			// instead of showing an empty list.
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showNoDataHint();
		}
	}
	@Override
	public void onUploadProgress(FileInfo uploadFile, int progress) {
		// The bar has a fixed range of 0 to 100, so the progress value is applied as given.
		if (progressDialog != null) {
			progressDialog.setProgress(progress);
		}
	}

	public void progressDialog(RecordInfo recordInfo) {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.upload_music_ing) + recordInfo.getRecord_name());
		// The dialog cannot be dismissed by back or an outside touch; only the upload callbacks
		// close it.
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation abstractHttpOperation, OperationResult operationResult) {
		if (abstractHttpOperation instanceof NativeMusicUploadOperation) {
			// A failed operation, missing response data or no selected record closes the dialog
			// and shows the failure toast.
			if (!operationResult.succ || uploadRecordInfo == null || operationResult.data == null) {
				progressDialog.dismiss();
				Toast.makeText(getContext(), getResources().getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
				return;
			}
			//数据处理
			try {
				JSONObject music_info = ((JSONObject) operationResult.data).getJSONObject("music_info");
				final String music_id = Common.decodeJSONString(music_info, "id");
				String music_url = "";
				// The highest available bitrate wins: the 320 URL, then 192, then 128, and an
				// empty string if none is present.
				if (!TextUtils.isEmpty(Common.decodeShareUrlWithJSON(music_info, "music_url_320"))) {
					music_url = Common.decodeJSONString(music_info, "music_url_320");
				} else if (!TextUtils.isEmpty(Common.decodeShareUrlWithJSON(music_info, "music_url_192"))) {
					music_url = Common.decodeJSONString(music_info, "music_url_192");
				} else if (!TextUtils.isEmpty(Common.decodeShareUrlWithJSON(music_info, "music_url_128"))) {
					music_url = Common.decodeJSONString(music_info, "music_url_128");
				}

				// The uploaded file is then recorded on the server with its MD5, type, name, local
				// path, the returned remote URL and the music id.
				Api checkUrl = ChantApi.Save(FileUtils.getFileMD5(new File(uploadRecordInfo.getRecord_url())),String.valueOf(uploadRecordInfo.type), uploadRecordInfo.getRecord_name(), "", "false", music_url, uploadRecordInfo.getRecord_url(), music_id, VelvanorApplication.USERID);
				Client client = new Client(checkUrl, new ApiCallback() {
					@Override
					public void onPostExecute(Object result) {
						// The dialog is closed before the result is checked, so it also goes away
						// when the save request returns nothing.
						progressDialog.dismiss();
						if (result == null || !(result instanceof DataResponse)) return;
						DataResponse response = (DataResponse) result;
						if (response.getCode().equals("100")) {
							Toast.makeText(getContext(), getResources().getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getContext(), (String) response.getData(), Toast.LENGTH_SHORT).show();
						}
					}
				});
				client.request();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUploadFinish() {
		// The set is read again here so rows uploaded through the sync manager are found by their
		// MD5.
		Set<String> uploadingCompleteMusic = tps.getUploadingCompleteMusic();
		for (int i = 0; i < mList.size(); i++) {
			RecordInfo recordInfo=mList.get(i);
			if (uploadingCompleteMusic.contains(recordInfo.getFileMd5())){
				recordInfo.uploadStatus=2;//已上传
				recordInfo.type=1;
			}
		}
		// Rows are updated in place, and the redraw goes through the handler as message 1.
		mHandler.sendEmptyMessage(1);
	}
}
