/*
 * Lets the user pick several download jobs, either cached or completed depending on the "type"
 * extra, and then delete them or send their music to a track-list or scene picker. onCreate fills
 * mDownloadList on a worker thread and posts setAdapter back to the UI thread through mHandler;
 * until then the select-all checkbox stays invisible. Selection lives in each job's isChecked
 * flag, which the adapter toggles and reports through onSelect, and which getSelectMusicList,
 * getSelectJobList and BatchRemoveTask all read. A finished delete sets RESULT_OK, and a RESULT_OK
 * back from either picker closes this screen.
 */
package com.privefen.tienalmusic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.privefen.tienalmusic.adapters.DownloadMusicBatchAdapter;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.AddMusicToDialog;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class DownloadBatchActivity extends VelvanorActivity implements AdapterView.OnItemClickListener, DownloadMusicBatchAdapter.OnBatchSelectListener, View.OnClickListener{
	
	
	/**
	 * Request code used for both the track-list and the scene picker, so onActivityResult treats
	 * their results the same way.
	 */
	private static final int REQUSET_ADD_TO_TRACKLIST = 0;
	private ProgressDialog mProgressDialog=null;
	private ListView mListView=null;
	private DownloadMusicBatchAdapter mMusicBatchAdpter=null;
	private ArrayList<DownloadJob> mDownloadList = null;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * loader thread run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private VelvanorTextView mSelectTextView=null;
	private CheckBox mCheckBox=null;
	private BatchRemoveTask mBatchRemoveTask=null;
	/**
	 * Stays -1 only if the extra is missing, and any value other than 1 or 2 makes onCreate finish
	 * before loading.
	 */
	private int mType=-1;
	private IDownloadEngine mDownloadEngine = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_batch);
		initTitle();
		mType=getIntent().getIntExtra("type",-1);
		// 1: cached downloads, 2: completed downloads
		if(mType!=1&&mType!=2){
			velvanorToast(R.string.data_error);
			finish();
			return;
		}
		mDownloadEngine = VelvanorApplication.getApplication().getDownloadEngine();
		mDownloadList = new ArrayList<DownloadJob>();
		findViewById(R.id.download_batch_delete_btn).setOnClickListener(this);
		findViewById(R.id.download_batch_addto_btn).setOnClickListener(this);
		mSelectTextView = (VelvanorTextView)findViewById(R.id.download_batch_select_tv);
		mCheckBox = (CheckBox)findViewById(R.id.download_batch_checkbox);
		// Select-all checks or clears every job through the adapter; when checked, the label shows
		// the full list size, e.g. 5 jobs puts 5 between the two select strings.
		mCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mMusicBatchAdpter!=null){
					mMusicBatchAdpter.checkAll(mCheckBox.isChecked());
					if(mCheckBox.isChecked()){
						mSelectTextView.setText(getResources().getString(R.string.myring_batch_select1) + mDownloadList.size() + getResources().getString(R.string.myring_batch_select2));
					}else{
						mSelectTextView.setText(getResources().getString(R.string.batch_action_selected));
					}
				}
			}
		});
		// Hidden until setAdapter runs, so select-all cannot be used before an adapter exists.
		mCheckBox.setVisibility(View.INVISIBLE);
		mListView = (ListView)findViewById(R.id.download_batch_listview);
		mListView.setOnItemClickListener(this);
		new Thread(){
			public void run() {
				ArrayList<DownloadJob> downloadData = null;
				if (mType == 1) {
					downloadData = mDownloadEngine.getCacheDownloads();
				} else if (mType == 2) {
					downloadData = mDownloadEngine.getCompletedDownloads();
				}
				// A null result from the engine leaves the list empty and never installs an
				// adapter.
				if (downloadData != null) {
					for (DownloadJob job : downloadData) {
						// Every job starts unselected, so no earlier isChecked value carries into
						// this screen.
						job.isChecked = false;
						mDownloadList.add(job);
					}
					mHandler.post(new Runnable() {
						public void run() {
							setAdapter();
						}
					});
				}
			};
		}.start();
	}
	
	/**
	 * Builds a new adapter over whatever mDownloadList currently holds; called after the first
	 * load and again after a delete replaces the list.
	 */
	private void setAdapter(){
		mMusicBatchAdpter = new DownloadMusicBatchAdapter(this, mDownloadList);
		mMusicBatchAdpter.setOnBatchSelectListener(this);
		mListView.setAdapter(mMusicBatchAdpter);
		mCheckBox.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		mMusicBatchAdpter.changeCheck(position);
	}

	@Override
	public void onSelect(DownloadJob job, boolean checked, int selectCount) {
		mSelectTextView.setText(getResources().getString(R.string.myring_batch_select1) + selectCount + getResources().getString(R.string.myring_batch_select2));
		// Select-all becomes checked only when selectCount equals the list size, e.g. 3 of 3, and
		// clears as soon as one job is unchecked.
		mCheckBox.setChecked(selectCount == mDownloadList.size());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.download_batch_addto_btn:
			showBatchAddDialog();
			break;
		case R.id.download_batch_delete_btn:
			batchRemove();
			break;
		default:
			break;
		}
	}
	
	private void showBatchAddDialog(){
		AddMusicToDialog dialog = new AddMusicToDialog(this, new OnDataClickListener() {
			
			@Override
			public void onDataClick(View v, int viewId, Object data) {
				doBatchAdd(viewId);
			}
		});
		dialog.show();
	}
	
	/**
	 * Maps the dialog's viewId: 0 adds to a scene, 1 adds to a track list, any other value is
	 * ignored.
	 */
	private void doBatchAdd(int type){
		switch (type) {
		case 0:
			addToScene();
			break;
		case 1:
			addToTrackList();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Collects the musicInfo of each checked job in list order; an empty result makes the callers
	 * show a toast instead of opening a picker.
	 */
	private ArrayList<VelvanorMusicInfo> getSelectMusicList(){
		ArrayList<VelvanorMusicInfo> musicList = new ArrayList<VelvanorMusicInfo>();
		for(DownloadJob job : mDownloadList){
			if(job.isChecked){
				musicList.add(job.musicInfo);
			}
		}
		return musicList;
	}
	
	private ArrayList<DownloadJob> getSelectJobList(){
		ArrayList<DownloadJob> jobList = new ArrayList<DownloadJob>();
		for(DownloadJob job : mDownloadList){
			if(job.isChecked){
				jobList.add(job);
			}
		}
		return jobList;
	}
	
	private void addToTrackList(){
		ArrayList<VelvanorMusicInfo> musicList = getSelectMusicList();
		if(musicList.size()>0){
			Intent intent = new Intent(this, TrackListSelectActivity.class);
			intent.putExtra("musicList", musicList);
			startActivityForResult(intent, REQUSET_ADD_TO_TRACKLIST);
		}else{
			VelvanorToast.makeText(this, R.string.choose_batch_music);
		}
	}
	
	private void addToScene(){
		ArrayList<VelvanorMusicInfo> musicList = getSelectMusicList();
		if(musicList.size()>0){
			Intent intent = new Intent(this, SceneSelectActivity.class);
			intent.putExtra("musicList", musicList);
			startActivityForResult(intent, REQUSET_ADD_TO_TRACKLIST);
		}else{
			VelvanorToast.makeText(this, R.string.choose_batch_music);
		}
	}

	
	private void batchRemove(){
		ArrayList<DownloadJob> jobList = getSelectJobList();
		if(jobList.size()>0){
			batchRemoveDownloads(jobList);
		}else{
			VelvanorToast.makeText(this, R.string.choose_batch_music);
		}
	}
	
	private void batchRemoveDownloads(ArrayList<DownloadJob> jobList){
		
		// Refuses to start a second delete while one is still running.
		if(mBatchRemoveTask!=null&&mBatchRemoveTask.getStatus()==AsyncTask.Status.RUNNING){
			velvanorToast(R.string.loading_wait);
			return ;
		}
		
		// The dialog cannot be cancelled, so it blocks further input until onPostExecute dismisses
		// it.
		mProgressDialog=ProgressDialog.show(this, "提示", "正在操作，请稍候...", false, false);
		mBatchRemoveTask = new BatchRemoveTask(jobList);
		VelvanorApplication.executeAsyncTask(mBatchRemoveTask, new Void[0]);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker reported success, so the batch screen closes; any other result goes to the
		// superclass.
		if(requestCode == REQUSET_ADD_TO_TRACKLIST && resultCode == Activity.RESULT_OK){
			finish();
			return;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private class BatchRemoveTask extends AsyncTask<Void, String, ArrayList<DownloadJob>>{
		
		private ArrayList<DownloadJob> deleteList=null;

		public BatchRemoveTask(ArrayList<DownloadJob> list) {
			super();
			this.deleteList = list;
		}

		@Override
		protected ArrayList<DownloadJob> doInBackground(Void... params) {
			ArrayList<DownloadJob> resultList = new ArrayList<DownloadJob>();
			for(DownloadJob job : deleteList){
				mDownloadEngine.delete(job);
			}
			for(DownloadJob job : mDownloadList){
				if(!job.isChecked){
					resultList.add(job);
				}
			}
			return resultList;
		}
		
		@Override
		protected void onPostExecute(ArrayList<DownloadJob> resultList) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Sets RESULT_OK so the caller knows the downloads changed, then shows the remaining
			// jobs with the selection label reset.
			setResult(Activity.RESULT_OK);
			if(resultList!=null){
				mDownloadList=resultList;
				mSelectTextView.setText(getResources().getString(R.string.batch_action_selected));
				setAdapter();
			}else{
				velvanorToast(R.string.batch_delete_error);
			}
		};
	}
}
