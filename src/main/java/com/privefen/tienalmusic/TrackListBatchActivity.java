/*
 * Lets the user check songs from a list passed in the intent and then delete, download or add them
 * elsewhere, or drag them into a new order. It works on a track list (type 10) or a scene (type
 * 11), identified by the "id" extra. onCreate clears every song's isChecked on a worker thread,
 * then posts setAdapter back to the main thread. The adapter and the activity share those
 * isChecked flags, and getSelectMusicList reads them to build each batch. Deleting runs
 * BatchRemoveTask, which on success rebuilds mMusicList from the unchecked songs, while a new
 * order lives only in memory until the title's right button calls saveSort.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.privefen.tienalmusic.adapters.MusicBatchAdapter;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.dialog.AddMusicToDialog;
import com.privefen.tienalmusic.dialog.BatchDownPayHintDialog;
import com.privefen.tienalmusic.dialog.DownMusicChooseDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.download.DownloadHolder;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.provider.ITrackListProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

/**
 * 播放列表批量操作
 *
 */
public class TrackListBatchActivity extends VelvanorActivity implements
					AdapterView.OnItemClickListener , MusicBatchAdapter.OnBatchSelectListener, View.OnClickListener{
	private ProgressDialog mProgressDialog = null;
	private DragSortListView mListView = null;
	private MusicBatchAdapter mMusicBatchAdpter = null;
	private ArrayList<VelvanorMusicInfo> mMusicList = null;
	private Handler mHandler = new Handler();
	private VelvanorTextView mSelectTextView = null;
	private CheckBox mCheckBox = null;
	/**
	 * Id of the track list or scene being edited; batchRemove refuses any value not above zero, so
	 * the -1 default for a missing extra fails that check.
	 */
	private int mId = 0;
	private BatchRemoveTask mBatchRemoveTask = null;
	/**
	 * Set by a drop so the title's right button saves the new order instead of just closing.
	 */
	private boolean mHasChanged = false;
	/**
	 * Raised while refreshCheckNum sets the select-all box from code, so the checkbox listener
	 * skips checkAll and keeps the individual selections.
	 */
	private boolean mRefreshingCheck = false;
	private int mType = -1;
	/**
	 * Request code used by both the add-to-track-list and add-to-scene screens; a RESULT_OK for it
	 * closes this activity.
	 */
	private final static int REQUSET_ADD_TO_TRACKLIST = 0;
	private final static int REQUSET_ADD_TO_OPENVIP = 1;
	/**
	 * Request code for VipDownloadActivity; a RESULT_OK for it queues mSelectedMusicList on the
	 * download engine.
	 */
	private final static int REQUSET_DOWN_COPYRIGHT = 2;
	/**
	 * Songs picked by the last batchDown; payFilter removes entries from it, and onActivityResult
	 * later downloads what is left.
	 */
	private ArrayList<VelvanorMusicInfo> mSelectedMusicList = null;
    private DragSortListView.DropListener mDropListener = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Moves the item by removing it and reinserting it at the target index; e.g. from 0 to
			// 2 in [A,B,C] gives [B,C,A].
			VelvanorMusicInfo item = mMusicList.get(from);
			
			mMusicList.remove(item);
			mMusicList.add(to, item);
			mMusicBatchAdpter.notifyDataSetChanged();
			mHasChanged = true;
		}
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tracklist_batch);
        initTitle();
        mType = getIntent().getIntExtra("type", -1);
        // Only 10 (track list) and 11 (scene) are accepted; any other or missing type shows an
        // error and closes before any view is wired.
        if (mType != 10 && mType != 11) {
        	velvanorToast(R.string.data_error);
        	finish();
        	return ;
        }
        mMusicList = (ArrayList<VelvanorMusicInfo>) getIntent().getSerializableExtra("musicList");
        mId = getIntent().getIntExtra("id", -1);
        View deleteBtn = findViewById(R.id.tracklist_batch_delete_btn);
        deleteBtn.setVisibility(View.VISIBLE);
        deleteBtn.setOnClickListener(this);
        mSelectTextView = (VelvanorTextView) this.findViewById(R.id.tracklist_batch_select_tv);
        mCheckBox = (CheckBox) this.findViewById(R.id.tracklist_batch_checkbox);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Does nothing while the adapter is not built yet, or while refreshCheckNum is
				// syncing the box.
				if(mMusicBatchAdpter != null && !mRefreshingCheck) {
					mMusicBatchAdpter.checkAll(isChecked);
					if (isChecked) {
						mSelectTextView.setText(getResources().getString(R.string.myring_batch_select1)
								+ mMusicList.size() + getResources().getString(R.string.myring_batch_select2));
					} else {
						mSelectTextView.setText(getResources().getString(R.string.batch_action_selected));
					}
				}
			}
		});
        // Hidden until setAdapter runs, so select-all can't be used before the adapter exists.
        mCheckBox.setVisibility(View.INVISIBLE);
        this.findViewById(R.id.tracklist_batch_download_btn).setOnClickListener(this);
        this.findViewById(R.id.tracklist_batch_addto_btn).setOnClickListener(this);
        mListView = (DragSortListView) this.findViewById(R.id.tracklist_batch_listview);
        mListView.setOnItemClickListener(this);
        mListView.setDropListener(mDropListener);
        // The flags are cleared off the main thread, then setAdapter is posted back through
        // mHandler, which was created on the main thread along with the activity.
        new Thread() {
			public void run() {
				for (VelvanorMusicInfo info : mMusicList) {
					info.isChecked = false;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setAdapter();
					}
				});
			};
        }.start();
	}

	@Override
	public void onTitleRightClick() {
		// Saving only happens after a drag changed the order; otherwise the button just closes.
		if (mHasChanged) {
			saveSort();
		}
		else {
			finish();
		}
	}
	
	/**
	 * Also called after a delete to bind a fresh adapter to the new mMusicList; drag sorting is
	 * enabled every time.
	 */
	private void setAdapter() {
		mMusicBatchAdpter = new MusicBatchAdapter(this, mMusicList);
		mMusicBatchAdpter.setOnBatchSelectListener(this);
		mMusicBatchAdpter.setSortEnable(true);
		mListView.setAdapter(mMusicBatchAdpter);
		mCheckBox.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mMusicBatchAdpter.changeCheck(position);
	}

	@Override
	public void onSelect(VelvanorMusicInfo velvanorMusicInfo, boolean isAllSelect, int checkedNum) {
		// Shows the checked count between the two string pieces, the same format refreshCheckNum
		// uses.
		mSelectTextView.setText(getResources().getString(R.string.myring_batch_select1)
			+ checkedNum + getResources().getString(R.string.myring_batch_select2));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tracklist_batch_download_btn:
			batchDown(0);
			break;
		case R.id.tracklist_batch_addto_btn:
			showBatchAddDialog();
			break;
		case R.id.tracklist_batch_delete_btn:
			batchRemove();
			break;
		default:
			break;
		}
	}
	
    /**
     * 批量下载对话框
     */
    private void showBatchDownDialog() {
		// The position picked in the dialog is passed on as batchDown's downType.
		DownMusicChooseDialog downMusicChooseDialog = new DownMusicChooseDialog(
				this, new OnDataClickListener() {
					@Override
					public void onDataClick(View v, int position, Object data) {
						batchDown(position);
					}
				});
		downMusicChooseDialog.show();
    }
    
    /**
     * 批量添加对话框
     */
    private void showBatchAddDialog() {
    	AddMusicToDialog batchAddDialog = new AddMusicToDialog(this, new OnDataClickListener() {
			@Override
			public void onDataClick(View v, int position, Object data) {
				doBatchAdd(position);
			}
		});
    	batchAddDialog.show();
    }
    
    /**
     * 批量添加
     * @param type 类型，0-情景，1-播放列表
     */
    private void doBatchAdd(int type) {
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
     * 获取选中的歌曲
     */
    private ArrayList<VelvanorMusicInfo> getSelectMusicList() {
    	// Walks mMusicList in display order, so the result keeps the user's current ordering; an
    	// empty result means nothing is checked.
    	ArrayList<VelvanorMusicInfo> musicList = new ArrayList<VelvanorMusicInfo>();
    	for (VelvanorMusicInfo music: mMusicList) {
    		if (music.isChecked) {
    			musicList.add(music);
    		}
    	}
    	return musicList;
    }
    
    /**
     * 添加到播放列表
     */
    private void addToTrackList() {
    	ArrayList<VelvanorMusicInfo> musicList = getSelectMusicList();
    	if (musicList.size() > 0) {
    		Intent trackListSelect = new Intent(this, TrackListSelectActivity.class);
    		trackListSelect.putExtra("musicList", musicList);
        	startActivityForResult(trackListSelect, REQUSET_ADD_TO_TRACKLIST);
    	} else {
    		VelvanorToast.makeText(this, R.string.choose_batch_music);
    	}
    }
    
    /**
     * 添加到情景
     */
    private void addToScene() {
    	ArrayList<VelvanorMusicInfo> musicList = getSelectMusicList();
    	if (musicList.size() > 0) {
    		Intent sceneSelect = new Intent(this, SceneSelectActivity.class);
    		sceneSelect.putExtra("musicList", musicList);
        	// Uses the track-list request code, so a successful scene add also closes this screen
        	// through onActivityResult.
        	startActivityForResult(sceneSelect, REQUSET_ADD_TO_TRACKLIST);
    	} else {
    		VelvanorToast.makeText(this, R.string.choose_batch_music);
    	}
    }
    
    /**
     * 批量下载
     */
    private void batchDown(int downType) {
    	mSelectedMusicList = getSelectMusicList();
    	if(mSelectedMusicList.size()>0){
    		// Only VIP users can batch download; everyone else gets a prompt whose OK button calls
    		// openVipIfLogin.
    		if(VelvanorApplication.getApplication().isVipUser()) {
    			
                // DownloadHolder calls payFilter with two lists: packageDownList is what gets
                // downloaded, and every song in packageList is unchecked and dropped from
                // mSelectedMusicList.
                DownloadHolder.download(this, mSelectedMusicList,new DownloadHolder.OnVipPayMusicListFilter() {
					
					@Override
					public void payFilter(final ArrayList<VelvanorMusicInfo> packageDownList,ArrayList<VelvanorMusicInfo> packageList) {
						
						if(packageList!=null && packageList.size()>0) {
							//过滤掉不可下载
							for(VelvanorMusicInfo music1:packageList) {
								for(int i=0;i<mSelectedMusicList.size();i++) {
									VelvanorMusicInfo music2=mSelectedMusicList.get(i);
									// Compares with ==, so only the very same objects as in the
									// selection are dropped; the break after remove stops the loop
									// before the shifted index is used.
									if(music1==music2) {
										music1.isChecked = false;
										mSelectedMusicList.remove(i);
										break;
									}
								}
								
							}
							mMusicBatchAdpter.notifyDataSetChanged();
	                    	// Syncs the count label and select-all box to the smaller selection;
	                    	// e.g. 5 selected with 2 dropped shows 3, and the box is checked only
	                    	// if 3 equals the list size.
	                    	refreshCheckNum(mSelectedMusicList.size());
	                		// The hint gets the number of dropped songs, and the download only
	                		// goes on if the user presses OK.
	                		final BatchDownPayHintDialog	dialog = new BatchDownPayHintDialog(TrackListBatchActivity.this,packageList.size());
	                		
	                		dialog.setOkbtn(new View.OnClickListener() {
	                			public void onClick(View v) {
	                				dialog.dismiss();
	                				download(packageDownList);
	                			}
	                		});
	                		dialog.setCancelbtn(null);
	                		dialog.show();	
						}else {
							download(packageDownList);
						}

						
					}
				});


    		} else {
    			final MessageDialog dialog = new MessageDialog(this, getString(R.string.prompt), getResources().getString(R.string.batch_action_vip));
    			dialog.setCancelbtn(getString(R.string.cancel), null);
    			dialog.setOkbtn(getString(R.string.ok), new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					openVipIfLogin();
    					dialog.dismiss();
    				}
    			});
    			dialog.show();
    		}
    	}else{
    		VelvanorToast.makeText(this, R.string.choose_batch_music);
    	}
    }
    
    private void download(ArrayList<VelvanorMusicInfo> downList) {
    	// A non-empty downList goes through VipDownloadActivity first, and its RESULT_OK later
    	// downloads mSelectedMusicList; otherwise any remaining selection is queued directly, and
    	// only when both are empty is the user asked to pick songs.
    	if(downList!=null && downList.size()>0){
			Intent intent = new Intent(this,VipDownloadActivity.class);
			intent.putExtra("MusicList", downList);
			intent.putExtra("BatchDown", true);
			startActivityForResult(intent, REQUSET_DOWN_COPYRIGHT);
	    }else if(mSelectedMusicList.size()>0){
	    	VelvanorApplication.getApplication().getDownloadEngine().download(mSelectedMusicList);
	    }else{
	    	velvanorToast(R.string.choose_batch_music);
	    }
    }
    
    private void refreshCheckNum(int num) {
    	mSelectTextView.setText(getResources().getString(R.string.myring_batch_select1)
			+ num + getResources().getString(R.string.myring_batch_select2));
    	mRefreshingCheck = true;
    	// The box shows checked only when every song is selected; the flag around this call keeps
    	// the listener from running checkAll again.
    	mCheckBox.setChecked(num == mMusicList.size());
    	mRefreshingCheck = false;
    }
	
    /**
     * 批量删除
     */
    private void batchRemove() {
    	ArrayList<VelvanorMusicInfo> musicList = getSelectMusicList();
    	if (musicList.size() > 0) {
    		// A non-positive id means the intent gave no usable list id, so the screen closes
    		// instead of deleting.
    		if(mId > 0) {
    			batchRemoveTrackList(musicList);
    		} else {
    			VelvanorToast.makeText(this, R.string.data_error);
    			finish();
    		}
    	} else {
    		VelvanorToast.makeText(this, R.string.choose_batch_music);
    	}
    }
    
    /**
     * 播放列表批量删除
     * @param musicList 需删除的歌曲list
     */
    private void batchRemoveTrackList(ArrayList<VelvanorMusicInfo> musicList) {
    	// Refuses a second delete while one is still running.
    	if( mBatchRemoveTask != null && mBatchRemoveTask.getStatus() == AsyncTask.Status.RUNNING) {
    		velvanorToast(R.string.loading_wait);
    		return;
    	}
    	// The dialog can't be cancelled by the user; onProgressUpdate or onPostExecute dismisses
    	// it.
    	mProgressDialog = ProgressDialog.show(this, "提示", "正在操作，请稍候...",false, false);
		mBatchRemoveTask = new BatchRemoveTask(musicList);
		VelvanorApplication.executeAsyncTask(mBatchRemoveTask);
    }
    
    private class BatchRemoveTask extends	AsyncTask<Void, String, ArrayList<VelvanorMusicInfo>> {
    	/**
    	 * Songs to remove, fixed when the task is created.
    	 */
    	private ArrayList<VelvanorMusicInfo> deleteList = null;

    	public BatchRemoveTask(ArrayList<VelvanorMusicInfo> musicList) {
    		deleteList = musicList;
    	}

		@Override
		protected ArrayList<VelvanorMusicInfo> doInBackground(Void... params) {
			boolean res;
			if (mType == 10) {
				ITrackListProvider trackListProvider = ProviderFactory
						.getInstance().getITrackListProvider();
				TrackList trackList = ProviderFactory.getInstance().getITrackListProvider().getBaseTrackList(mId);
				// 已发布的播放列表删除后不能少于5首
				if(trackList.isInPublish() &&  (trackList.musicNum-deleteList.size()) < 5) {
					// Used only as a signal to reach the main thread; onProgressUpdate never reads
					// the string.
					publishProgress(new String[]{""});
					return null;
				}
				res = trackListProvider.removeMusic(mId, deleteList);
			} else {
				res = ProviderFactory.getInstance().getISceneProvider()
						.removeMusic(mId, deleteList);
			}
			
			ArrayList<VelvanorMusicInfo > resultList = null;
			// On success the new list keeps the unchecked songs of mMusicList in their order; on
			// failure null is returned and onPostExecute reports the error.
			if (res) {
				resultList = new ArrayList<VelvanorMusicInfo>();
				for (VelvanorMusicInfo music : mMusicList) {
					if (!music.isChecked) {
						resultList.add(music);
					}
				}
			}
			return resultList;
		}
		
		 @Override
				protected void onProgressUpdate(String... values) {
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					velvanorToast(R.string.tracklist_delete_music_less_hint);
					MessageDialog dialog = new MessageDialog(
							TrackListBatchActivity.this, getString(R.string.prompt),
							getString(R.string.tracklist_delete_music_less_hint));
					dialog.show();
				}
				 
    	@Override
		protected void onPostExecute(ArrayList<VelvanorMusicInfo> result) {
			if(mProgressDialog != null && mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			if (result != null) {
				// Replaces the list and binds a new adapter, and the label goes back to the
				// nothing-selected text.
				mMusicList = result;
				mSelectTextView.setText(getResources().getString(R.string.batch_action_selected));
				setAdapter();
			} else {
				velvanorToast(R.string.batch_delete_error);
			}
		}
    }
    
    /**
     * 保存排序
     */
    private void saveSort() {
    	boolean res;
    	if (mType == 10) { //播放列表
    		// Writes the whole list in its current order on the main thread; the screen closes
    		// only on success, so after a failure the edits stay on screen for another try.
    		res = ProviderFactory.getInstance().getITrackListProvider().updateAllMusic(mId, mMusicList);
    	} else { //情景
    		res = ProviderFactory.getInstance().getISceneProvider().updateAllMusic(mId, mMusicList);
    	}
    	
    	if (res) {
    		velvanorToast(R.string.edit_succ);
    		finish();
    	} else {
    		velvanorToast(R.string.edit_failed);
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A successful add to a track list or scene ends the batch screen.
    	if (requestCode == REQUSET_ADD_TO_TRACKLIST && resultCode == RESULT_OK) {
    		finish();
    		return;
    	}
    	// VipDownloadActivity returned OK, so the remaining selection is queued on the download
    	// engine.
    	if((requestCode == REQUSET_DOWN_COPYRIGHT) && (resultCode == RESULT_OK)){
    		if(mSelectedMusicList!=null){
    			VelvanorApplication.getApplication().getDownloadEngine().download(mSelectedMusicList);
    		}
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
