/*
 * Lets the user tick several items and then either save them to the stored change-ring lists,
 * delete them, or hand them off for upload. The mode comes from the "action" extra: chant making
 * lists records not yet in the ring, 273 lists completed ring downloads not yet in the music ring,
 * and native music offers upload only. Any other value shows an error and closes. The combined
 * record and music ring is capped at 6 entries. Remote updates and deletes run on background
 * threads, which report back through a WeakHandler; handleMessage then closes the progress dialog
 * and finishes with a result code.
 */
package com.privefen.tienalmusic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privefen.tienalmusic.adapters.RecordBatchAdapter;
import com.privefen.tienalmusic.common.CommonMethod;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.api.ChantApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class RecordBatchActivity extends VelvanorActivity implements View.OnClickListener,RecordBatchAdapter.OnBatchSelectListener,AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,WeakHandler.WeakHandlerHolder {

	public static final String EXTRA_LIST = "list";
	/**
	 * MESSAGE_SETTING and MESSAGE_DEL are the only message codes handleMessage acts on; any
	 * message still dismisses the progress dialog and finishes.
	 */
	public static final int MESSAGE_SETTING = 45;
	public static final int MESSAGE_DEL = 46;
	/**
	 * DEL is the result code returned after a batch delete, distinct from RESULT_OK after a ring
	 * setting.
	 */
	public static final int DEL = 123;
	public static final int ACTION_CHANT_MAKING = 1929;
	public static final int ACTION_NATIVE_MUSIC = 12;
	
	private ArrayList<RecordInfo> mList = new ArrayList<RecordInfo>();
	private RecordBatchAdapter mRecordBatchAdapter;
	private FrameLayout mbatch_set;
	private FrameLayout mbatch_del;
	private FrameLayout mbatch_upload;
	private ListView mListView;
	private VelvanorTextView mTextView;
	private TextView mContentNull;
	private CheckBox mCheckBox;
	/**
	 * Number of ticked items, as reported by the adapter through onSelect; it is shown in
	 * mTextView and inserted into the confirmation text.
	 */
	private int select_num = 0;
	/**
	 * Stored record ring entries followed by stored music ring entries; new selections are added
	 * here to check the 6-entry cap before either list is written back.
	 */
	private ArrayList mTotleList = new ArrayList();
	private ArrayList mRecordList;
	private ArrayList mMusicList;
	private ArrayList mCurrentList;
	/**
	 * Size of the stored record ring, read only in chant-making mode and otherwise left at 0; the
	 * OK handler skips saving when the combined total equals it.
	 */
	private int current_num = 0;

	private IDownloadEngine mDownloadEngine = null;
	private ArrayList<DownloadJob> mDownloadJobs = null;
	private ArrayList<DownloadJob> mTempDownJobs = null;// 音乐的一个临时集合
	private VelvanorPreferencesSetting mTps = null;
	
	private WeakHandler handler;
	private ProgressDialog progressDialog;
	private ArrayList mTempSelectList;
	private String type;
	private int mAction;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordbatch);
		
		initTitle();
		mTextView = (VelvanorTextView) findViewById(R.id.record_batch_select_tv);
		mCheckBox = (CheckBox) findViewById(R.id.record_batch_checkbox);
		mCheckBox.setOnCheckedChangeListener(this);
		mListView = (ListView) findViewById(R.id.record_batch_listview);
		mListView.setOnItemClickListener(this);
		mbatch_set = (FrameLayout) findViewById(R.id.record_batch_set_btn);
		mbatch_set.setOnClickListener(this);
		mbatch_del = (FrameLayout) findViewById(R.id.record_batch_del_btn);
		mbatch_upload = (FrameLayout) findViewById(R.id.record_batch_upload_btn);
		mbatch_upload.setOnClickListener(this);
		mbatch_del.setOnClickListener(this);

		mContentNull = (TextView) findViewById(R.id.record_batch_no_content);
		mTps = VelvanorPreferencesSetting.getInstance(this);
		mDownloadEngine = VelvanorApplication.getApplication()
				.getDownloadEngine();
		mRecordList = mTps
				.getChangeRing();
		mMusicList = mTps
				.getMusicChangeRing();
		if (mRecordList != null)
			mTotleList.addAll(mRecordList);
		if (mMusicList != null)
			mTotleList.addAll(mMusicList);
		
		// A restored state takes precedence over the intent; a missing action defaults to -1,
		// which falls into the error branch below.
		if (savedInstanceState != null) {
			mAction = savedInstanceState.getInt("action", -1);
			type = savedInstanceState.getString("type",
					getResources().getString(R.string.all));
			mList = (ArrayList<RecordInfo>) savedInstanceState
					.getSerializable(EXTRA_LIST);
		} else {
			mAction = getIntent().getIntExtra("action", -1);
			type = getIntent().getExtras().getString("type",
					getResources().getString(R.string.all));
			mList = (ArrayList<RecordInfo>) getIntent().getSerializableExtra(EXTRA_LIST);
		}
		// Chant mode sorts records newest first and then drops any equal to an entry already in
		// the record ring, so only unset records can be picked.
		if (mAction == ACTION_CHANT_MAKING) {
			mCurrentList = mTps
					.getChangeRing();
			Collections.sort(mList, new FileComparator());
			if (mCurrentList != null) {
				current_num = mCurrentList.size();
				mList.removeAll(mCurrentList);
			}
			if (mList.size() == 0)
				mContentNull.setVisibility(View.VISIBLE);
			mRecordBatchAdapter = new RecordBatchAdapter(this, mList);
		} else if (mAction == 273) {
			mbatch_del.setVisibility(View.GONE);// 下载完成音乐没有删除功能
			// The completed downloads are copied into a new list, so filtering it in compare
			// leaves the engine's own list untouched.
			mDownloadJobs = mDownloadEngine.getCompletedRingDownloads();
			mTempDownJobs = new ArrayList<DownloadJob>();
			mTempDownJobs.addAll(mDownloadJobs);
			// 过滤那些已经设置成功的铃声和彩场
			compare();
			if (mTempDownJobs.size() == 0)
				mContentNull.setVisibility(View.VISIBLE);
			mRecordBatchAdapter = new RecordBatchAdapter(this, mTempDownJobs);
		} else if (mAction == ACTION_NATIVE_MUSIC) {
			mbatch_del.setVisibility(View.GONE);
			mbatch_upload.setVisibility(View.VISIBLE);
			mbatch_set.setVisibility(View.GONE);
			//清除选中状态
			mList = (ArrayList<RecordInfo>) getIntent().getSerializableExtra(EXTRA_LIST);
			for(RecordInfo record : mList){
				record.isChecked = false;
			}
			mRecordBatchAdapter = new RecordBatchAdapter(this, mList);
		}else {
			velvanorToast(R.string.data_error);
			finish();
			return;
		}

		mRecordBatchAdapter.setOnBatchSelectListener(this);
		mListView.setAdapter(mRecordBatchAdapter);
	}

	/**
	 * Removes from mTempDownJobs each job whose musicInfo equals an entry of the stored music
	 * ring. After a removal, i-- keeps the index on the element that shifted into slot i, and
	 * break stops comparing the removed job.
	 */
	public void compare() {
		mCurrentList = mTps
				.getMusicChangeRing();
		if (mCurrentList != null) {
			for (int i = 0; i < mTempDownJobs.size(); i++) {
				for (int j = 0; j < mCurrentList.size(); j++) {
					// 比较音乐是否相同
					if (mCurrentList.get(j).equals(mTempDownJobs.get(i).musicInfo)) {
						mTempDownJobs.remove(i);
						i--;
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("action", mAction);
		outState.putString("type", type);
		outState.putSerializable(EXTRA_LIST, mList);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_batch_set_btn:
			// The record modes select from mList; the download mode selects the musicInfo of
			// ticked jobs in mTempDownJobs.
			if (mAction == ACTION_CHANT_MAKING|| mAction == ACTION_NATIVE_MUSIC) {
				mTempSelectList = getSelectRecordList();
			} else {
				mTempSelectList = getSelectMusicList();
			}
			if (mTempSelectList.size() == 0) {
				VelvanorToast.makeText(this, R.string.myring_batch_toast_recordselect);
			} else {
				final MessageDialog messageDialog = new MessageDialog(this,
						getResources().getString(
								R.string.ring_record_title_tip),
						getResources().getString(
								R.string.myring_batch_confirm1)
								+ select_num
								+ getResources().getString(
										R.string.myring_batch_confirm2));
				messageDialog.setOkbtn(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Selected items found in mTotleList are dropped from the selection before
						// the rest is appended. If the total then passes 6, the appended items are
						// removed again, a toast reports the limit and nothing is saved.
						if (mTotleList != null && mTotleList.size() > 0) {
							for (int i = 0; i < mTempSelectList.size(); i++) {
								Object object = mTempSelectList.get(i);
								if (mTotleList.contains(object))
									mTempSelectList.remove(object);
							}
							mTotleList.addAll(mTempSelectList);
							if (mTotleList.size() > 6) {
								mTotleList.removeAll(mTempSelectList);
								VelvanorToast.makeText(
										RecordBatchActivity.this,
												String.format(getResources().getString(R.string.myring_batch_set_max), 6, mTps
														.getChangeRingSize()));
								messageDialog.dismiss();
								return;
							}
						} else {
							mTotleList.addAll(mTempSelectList);
							if (mTotleList.size() > 6) {
								mTotleList.removeAll(mTempSelectList);
								VelvanorToast.makeText(
										RecordBatchActivity.this,
										String.format(getResources().getString(R.string.myring_batch_set_max), 6, mTps
														.getChangeRingSize()));
								messageDialog.dismiss();
								return;
							}
						}
						// An empty total, or one equal to current_num, saves nothing and only
						// closes the dialog.
						if (mTotleList.size() == current_num) {
						} else if (mTotleList.size() > 0) {
							// In chant mode the music entries are stripped off so only records are
							// written as the record ring. Each non-native record is then reported
							// to the server on a background thread before MESSAGE_SETTING finishes
							// the screen.
							if (mAction == ACTION_CHANT_MAKING) {
								if (mMusicList != null)
									mTotleList.removeAll(mMusicList);

								mTps
										.setChangeRing(mTotleList);
								CommonMethod
										.setChantMusic(mActivity);
								// The handler is created before the thread starts, so the thread's
								// sendEmptyMessage always has a target.
								if (handler == null)
									handler = new WeakHandler(
											RecordBatchActivity.this);
								progressDialog = ProgressDialog
										.show(mActivity,
												mActivity
														.getResources()
														.getString(
																R.string.prompt),
												mActivity
														.getResources()
														.getString(
																R.string.loading_wait),
												false, false);
								new Thread() {
									public void run() {
										for (int i = 0; i < mTotleList.size(); i++) {
											// The cast holds because the music entries were
											// removed from mTotleList just before.
											RecordInfo info = (RecordInfo) mTotleList
													.get(i);
											if(!info.isNative){
												new Client(ChantApi.UpdateInfo(VelvanorApplication.USERID, info.getFileMd5(),String.valueOf(true),info.getRecord_url()),null).request(false);
											}
										}
										handler.sendEmptyMessage(MESSAGE_SETTING);
									};
								}.start();
								messageDialog.dismiss();
								return;
							} else {
								// In the download mode the record entries are stripped off and the
								// rest is written as the music ring. This mode finishes at once,
								// with no server call.
								if (mRecordList != null)
									mTotleList.removeAll(mRecordList);
								mTps
										.setMusicChangeRing(mTotleList);
							}
							VelvanorToast.makeText(RecordBatchActivity.this,
											R.string.myring_batch_set_succeed);
							// 通知设置铃声的界面刷新
							setResult(Activity.RESULT_OK);
							finish();
						}
						messageDialog.dismiss();
					}
				});
				messageDialog.setCancelbtn(null);
				messageDialog.show();
			}
			break;
		case R.id.record_batch_del_btn://批量删除只可删除我的录音
			// Only the record modes can delete, since the delete button is hidden in the other
			// two.
			if(mAction==ACTION_CHANT_MAKING || mAction==ACTION_NATIVE_MUSIC){
				final List<RecordInfo> list = getSelectRecordList();
				if (list.size() == 0) {
					VelvanorToast.makeText(this, R.string.myring_batch_toast_recordselect);
				} else {
					final MessageDialog messageDialog = new MessageDialog(this,
							getResources().getString(
									R.string.ring_record_title_tip),
							getResources().getString(
									R.string.myring_batch_confirm1)
									+ select_num
									+ getResources().getString(
											R.string.myring_batch_confirm3));
					messageDialog.setOkbtn(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (handler == null)
								handler = new WeakHandler(
										RecordBatchActivity.this);
							progressDialog = ProgressDialog.show(
									mActivity,
									mActivity.getResources().getString(R.string.prompt),
									mActivity.getResources().getString(R.string.BBs_mybbs_del_ing), false,
									false);
							new DeleteThread(list).start();
							messageDialog.dismiss();
						}
					});
					messageDialog.setCancelbtn(null);
					messageDialog.show();
				}
			}
			break;
		case R.id.record_batch_upload_btn:
			// Each selected record is unticked and marked with type 1 before being passed to the
			// sync manager; the screen closes right away without waiting for the upload.
			ArrayList<RecordInfo> arrayList = getSelectRecordList();
			for(RecordInfo record :arrayList){
				record.isChecked = false;
				record.type = 1;
			}
			VelvanorUserSyncManager.getInstance().uploadUserMusic(arrayList);
			Toast.makeText(this, getResources().getString(R.string.start_upload), Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mRecordBatchAdapter.changeCheck(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops messages already queued, so a finished worker's message is not handled after
		// destroy.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Runs off the UI thread over a fixed list of records. For each one it removes a type 1
	 * record's md5 from the set of completed uploads, deletes the local file if present, and asks
	 * the server to delete non-native records. It then saves the updated set and posts
	 * MESSAGE_DEL.
	 */
	private class DeleteThread extends Thread {
		private List<RecordInfo> list;

		public DeleteThread(List<RecordInfo> list) {
			this.list = list;
		}

		@Override
		public void run() {
			super.run();
			Set<String> uploadingCompleteMusic = mTps.getUploadingCompleteMusic();
			for (int i = 0; i < list.size(); i++) {
				RecordInfo info = list.get(i);
				if(info.type == 1 && uploadingCompleteMusic.contains(info.getFileMd5())){
					uploadingCompleteMusic.remove(info.getFileMd5());
				}
				File file = new File(info.getRecord_url());
				if (file.exists())
					file.delete();
				//删除服务器上的记录
				if(!info.isNative){
					new Client(ChantApi.Delete(VelvanorApplication.USERID,info.getFileMd5()),null).request(false);
				}
			}
			mTps.saveUploadingCompleteMusic(uploadingCompleteMusic);
			if(handler!=null)
				handler.sendEmptyMessage(MESSAGE_DEL);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
		// isCancelAllCheck is false only when onSelect unticks the "all" box because one item was
		// deselected. This swallows that single callback, so the other items are not cleared by
		// checkAll(false).
		if(!isCancelAllCheck){
			isCancelAllCheck = true;
			return;
		}
		if (mRecordBatchAdapter != null) {
			mRecordBatchAdapter.checkAll(isChecked);
			if (isChecked) {
				// The record modes count mList; the download mode counts the filtered
				// mTempDownJobs.
				if (mAction == ACTION_NATIVE_MUSIC|| mAction == ACTION_CHANT_MAKING){
					select_num = mList.size();
				}else
					select_num = mTempDownJobs.size();
				mTextView.setText(getResources().getString(R.string.myring_batch_select1)+select_num+getResources().getString(R.string.myring_batch_select2));
			} else {
				mTextView.setText(getResources().getString(R.string.myring_batch_select1)+0+getResources().getString(R.string.myring_batch_select2));
			}
		}

	}
	
	/**
	 * Orders records newest first: it returns -1 when the first has the larger time, otherwise 1.
	 */
	public class FileComparator implements Comparator<RecordInfo> {

		@Override
		public int compare(RecordInfo object_1, RecordInfo object_2) {
			if (object_1.time > object_2.time)
				return -1;
			else
				return 1;
		}
	}
	
	private boolean isCancelAllCheck = true;

	@Override
	public void onSelect(Object o, boolean isCheck, int select_num) {
		int size = 0;
		// size is the number of selectable items: mList when it has entries, otherwise the
		// filtered download jobs.
		if(mList!=null && mList.size()>0)
			size = mList.size();
		else
			size = mTempDownJobs.size();
		// For example, with 5 items all ticked (this.select_num 5), unticking one reports 4. Since
		// 5 > 4 and 5 equals size, the "all" box is unticked without touching the other four.
		if(this.select_num>select_num && this.select_num ==size){
			isCancelAllCheck = false;
			mCheckBox.setChecked(false);
		}
		this.select_num = select_num;
		// Reaching the full count ticks the "all" box, which makes checkAll(true) run on items
		// that are already all checked.
		if(this.select_num ==size)
			mCheckBox.setChecked(true);
		mTextView.setText(getResources().getString(R.string.myring_batch_select1)+select_num+getResources().getString(R.string.myring_batch_select2));
	}
	
	private ArrayList<RecordInfo> getSelectRecordList(){
		ArrayList<RecordInfo> selected = new ArrayList<RecordInfo>();
		for(RecordInfo record : mList){
			if(record.isChecked){
				selected.add(record);
			}
		}
		return selected;
	}
	
	private ArrayList<VelvanorMusicInfo> getSelectMusicList(){
		ArrayList<VelvanorMusicInfo> selected = new ArrayList<VelvanorMusicInfo>();
		for(DownloadJob job : mTempDownJobs){
			if(job.musicInfo.isChecked){
				selected.add(job.musicInfo);
			}
		}
		return selected;
	}

	@Override
	public void handleMessage(Message msg) {
		// Both worker results close the progress dialog and end the activity; only the result code
		// differs.
		if(progressDialog!=null)
			progressDialog.dismiss();
		switch (msg.what) {
		case MESSAGE_SETTING:
			VelvanorToast.makeText(this, R.string.myring_batch_set_succeed);
			// 通知本地录音和彩场的刷新
			setResult(Activity.RESULT_OK);
			break;
		case MESSAGE_DEL:
			setResult(DEL);
			break;
		}
		finish();
	}
}
