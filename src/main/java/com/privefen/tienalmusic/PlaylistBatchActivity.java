/*
 * Batch-edit screen for the current play queue: a worker thread copies the engine's playlist
 * entries into a local list, and the main thread then wraps that list in a drag-sortable,
 * checkable adapter. Toolbar buttons act on the checked entries: add them to a scene or track
 * list, remove them, or download them (VIP users only). A select-all checkbox and a counter label
 * follow the selection. Removals and reorders go to the application object and finish
 * asynchronously; each shows a blocking progress dialog that the matching playlist callback
 * dismisses, which is why the activity registers as a listener in onCreate and unregisters in
 * onDestroy.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.privefen.tienalmusic.adapters.PlayListBatchAdapter;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.AddMusicToDialog;
import com.privefen.tienalmusic.dialog.BatchDownPayHintDialog;
import com.privefen.tienalmusic.dialog.DownMusicChooseDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.download.DownloadHolder;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.media.api.Playlist;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class PlaylistBatchActivity extends VelvanorActivity implements AdapterView.OnItemClickListener, PlayListBatchAdapter.OnBatchSelectListener, View.OnClickListener, VelvanorApplication.OnPlaylistDoListener
{
	/**
	 * Request code shared by the track-list and scene pickers; a RESULT_OK for it closes this
	 * screen.
	 */
	private static final int REQUSET_ADD_TO_TRACKLIST = 0;
	private static final int REQUSET_ADD_TO_OPENVIP = 1;
	/**
	 * Request code for the VIP download screen; a RESULT_OK for it starts downloading the
	 * selection.
	 */
	private static final int REQUSET_DOWN_COPYRIGHT = 2;

	private ProgressDialog mProgressDialog = null;
	private DragSortListView mListView = null;
	private PlayListBatchAdapter mPlayListBatchAdapter = null;
	/**
	 * Working copy of the playlist; reorders and check flags are applied here and reach the engine
	 * only through saveSort or the remove calls.
	 */
	private ArrayList<PlaylistEntry> mPlaylistEntryList = null;
	/**
	 * Bound to the looper of the thread that creates the activity, the main thread, so posts from
	 * the loader thread run setAdapter on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private VelvanorTextView mSelectTextView = null;
	private CheckBox mCheckBox = null;
	/**
	 * Set by a drag-drop; decides whether the title's right button saves the order or just closes.
	 */
	private boolean mHasChanged = false;
	private IPlayerEngine mPlayerEngine = null;
	private VelvanorApplication mApplication = null;
	
	/**
	 * Selection captured when a download starts; the pay filter prunes it, and onActivityResult
	 * downloads what remains.
	 */
	private ArrayList<VelvanorMusicInfo> mSelectedMusicList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tracklist_batch);
		initTitle();

		mApplication = VelvanorApplication.getApplication();
		mPlayerEngine = mApplication.getPlayerEngineInterface();
		mApplication.registerOnPlaylistDoListener(this);
		
		// The playlist is read once here; the worker thread below iterates it only when it is
		// not null.
		final Playlist playlist = mPlayerEngine.getPlaylist();
		
		if (playlist != null && !playlist.isEmpty())
		{
			
		}
		mPlaylistEntryList = new ArrayList<PlaylistEntry>();
		View deleteBtn = findViewById(R.id.tracklist_batch_delete_btn);
		deleteBtn.setVisibility(View.VISIBLE);
		deleteBtn.setOnClickListener(this);
		mSelectTextView = (VelvanorTextView) findViewById(R.id.tracklist_batch_select_tv);
		mCheckBox = (CheckBox) findViewById(R.id.tracklist_batch_checkbox);
		mCheckBox.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mPlayListBatchAdapter != null)
				{
					mPlayListBatchAdapter.checkAll(mCheckBox.isChecked());
					if (mCheckBox.isChecked())
					{
						// Select-all reports the full list size, e.g. 12 entries give select1 + 12
						// + select2.
						mSelectTextView.setText(getResources().getString(R.string.myring_batch_select1) + mPlaylistEntryList.size() + getResources().getString(R.string.myring_batch_select2));
					}
					else
					{
						mSelectTextView.setText(getResources().getString(R.string.batch_action_selected));
					}
				}
			}
		});
		// Kept hidden until setAdapter runs, so select-all is not offered before the list is
		// loaded.
		mCheckBox.setVisibility(View.INVISIBLE);
		findViewById(R.id.tracklist_batch_download_btn).setOnClickListener(this);
		findViewById(R.id.tracklist_batch_addto_btn).setOnClickListener(this);
		mListView = (DragSortListView) findViewById(R.id.tracklist_batch_listview);
		mListView.setOnItemClickListener(this);

		mListView.setDropListener(mDropListener);
		new Thread()
		{
			public void run()
			{
				if (playlist != null)
				{
					// Every copied entry is unchecked first, so the screen opens with an empty
					// selection.
					for(PlaylistEntry entry: playlist.getPlaylistEntryList())
					{
						entry.isChecked = false;
						mPlaylistEntryList.add(entry);
					}
				}
				// The adapter is built on the main thread, after the copy loop has finished
				// filling the list.
				mHandler.post(new Runnable(){

					@Override
					public void run()
					{
						setAdapter();
					}
					
				});
			};
		}.start();
	}
	
	
	@Override
	public void onTitleRightClick()
	{
		if (mHasChanged)
		{
			saveSort();
		}
		else
		{
			finish();
		}

	}

	
	private void setAdapter()
	{
		mPlayListBatchAdapter = new PlayListBatchAdapter(this, mPlaylistEntryList);
		mPlayListBatchAdapter.setOnBatchSelectListener(this);
		mPlayListBatchAdapter.setSortEnable(true);
		mListView.setAdapter(mPlayListBatchAdapter);
		mCheckBox.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		mPlayListBatchAdapter.changeCheck(position);

	}

	@Override
	public void onSelect(PlaylistEntry entry, boolean checked, int allNum)
	{
		mSelectTextView.setText(getString(R.string.myring_batch_select1) + allNum + getString(R.string.myring_batch_select2));
		// allNum is the adapter's count of checked entries; the select-all box is ticked only when
		// it equals the list size, e.g. 5 of 5.
		if (mPlaylistEntryList.size() == allNum)
		{
			mCheckBox.setChecked(true);
		}
		else
		{
			mCheckBox.setChecked(false);
		}
	}

	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tracklist_batch_addto_btn:
			{
				showBatchAddDialog();
				break;
			}
			case R.id.tracklist_batch_delete_btn:
			{
				batchRemove();
				break;
			}
			case R.id.tracklist_batch_download_btn:
			{
				// The argument is a choice index from the download dialog; the button passes 0
				// directly.
				batchDown(0);
				break;
			}
		}
	}
	
	private void showBatchDownDialog()
	{
		DownMusicChooseDialog downMusicChooseDialog = new DownMusicChooseDialog(this, new OnDataClickListener()
		{

			@Override
			public void onDataClick(View view, int position, Object data)
			{
				batchDown(position);

			}
		});
		downMusicChooseDialog.show();
	}

	/**
	 * Stops at the first checked track whose isOut is set and shows one toast; an empty selection
	 * returns false.
	 */
	private boolean isContainOutMusic()
	{
		ArrayList<VelvanorMusicInfo> list = getSelectMusicList();
		for (VelvanorMusicInfo item : list)
		{
			if (item.isOut)
			{
				VelvanorToast.makeText(this, R.string.out_music_tip);
				return true;
			}
		}
		return false;
	}

	private void showBatchAddDialog()
	{
		if (isContainOutMusic())
		{
			return;
		}
		AddMusicToDialog addMusicToDialog = new AddMusicToDialog(this, false, new OnDataClickListener()
		{
			@Override
			public void onDataClick(View view, int position, Object data)
			{
				doBatchAdd(position);
			}

		});
		addMusicToDialog.show();
	}


	private void doBatchAdd(int pos)
	{
		switch (pos)
		{
			case 0:
				addToScene();
				break;
			case 1:
				addToTrackList();
				break;
		}
	}
	
	private ArrayList<PlaylistEntry> getSelectList()
	{
		ArrayList<PlaylistEntry> selected = new ArrayList<PlaylistEntry>();

		for (PlaylistEntry entry : mPlaylistEntryList)
		{
			if (entry.isChecked == true)
			{
				selected.add(entry);
			}
		}
		return selected;
	}
	
	private ArrayList<VelvanorMusicInfo> getSelectMusicList()
	{
		ArrayList<VelvanorMusicInfo> selected = new ArrayList<VelvanorMusicInfo>();

		for (PlaylistEntry entry : mPlaylistEntryList)
		{
			if (entry.isChecked == true)
			{
				// Collects the track of each checked entry, in list order.
				selected.add(entry.track);
			}
		}
		return selected;
	}

	private void addToTrackList()
	{
		ArrayList<VelvanorMusicInfo> list = getSelectMusicList();
		if (list.size() > 0)
		{
			Intent intent = new Intent(this, TrackListSelectActivity.class);
			intent.putExtra("musicList", list);
			startActivityForResult(intent, REQUSET_ADD_TO_TRACKLIST);
		}
		else
		{
			VelvanorToast.makeText(this, R.string.choose_batch_music);
		}

	}

	private void addToScene()
	{
		ArrayList<VelvanorMusicInfo> list = getSelectMusicList();

		if (list.size() > 0)
		{
			Intent intent = new Intent(this, SceneSelectActivity.class);
			intent.putExtra("musicList", list);
			// Reuses REQUSET_ADD_TO_TRACKLIST, so a RESULT_OK from the scene picker also finishes
			// this activity.
			startActivityForResult(intent, REQUSET_ADD_TO_TRACKLIST);
		}
		else
		{
			VelvanorToast.makeText(this, R.string.choose_batch_music);
		}

	}

	private void batchDown(int pos)
	{
		if (isContainOutMusic())
		{
			return;
		}
		mSelectedMusicList = getSelectMusicList();
		if (mSelectedMusicList.size() > 0)
		{
			if (VelvanorApplication.getApplication().isVipUser())
			{
				// DownloadHolder splits the selection into tracks that need payment (payList) and
				// packageDownList; this callback decides how to continue.
				DownloadHolder.download(this, mSelectedMusicList, new DownloadHolder.OnVipPayMusicListFilter()
				{

					@Override
					public void payFilter(final ArrayList<VelvanorMusicInfo> packageDownList, ArrayList<VelvanorMusicInfo> payList)
					{
						if (payList != null && payList.size() > 0)
						{
							// drop paid tracks from the selection before asking the user
							for(VelvanorMusicInfo info: payList)
							{
								// Removal is by reference and breaks after the first match, so
								// each paid track leaves the selection once. The counter and the
								// list are then refreshed with the reduced count.
								for (int i = 0; i < mSelectedMusicList.size(); i++)
								{
									if (info == mSelectedMusicList.get(i))
									{
										info.isChecked = false;
										mSelectedMusicList.remove(i);
										break;
									}
								}
							}
							refreshCheckNum(mSelectedMusicList.size());
							mPlayListBatchAdapter.notifyDataSetChanged();
							
							
							int payMusicCount = payList.size();
							final BatchDownPayHintDialog payDialog = new BatchDownPayHintDialog(PlaylistBatchActivity.this, payMusicCount);
							payDialog.setOkbtn(new View.OnClickListener(){

								@Override
								public void onClick(View v)
								{
									payDialog.dismiss();
									// Confirming the payment hint downloads only packageDownList.
									download(packageDownList);
								}
							
							}).setCancelbtn(null);
							payDialog.show();
						}
						else
						{
							download(packageDownList);
						}
					}
				});
			}
			else
			{
				final MessageDialog dialog = new MessageDialog(this, getString(R.string.prompt), getResources().getString(R.string.batch_action_vip));
				dialog.setCancelbtn(getString(R.string.cancel), null);
				dialog.setOkbtn(getString(R.string.ok), new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						openVipIfLogin();
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
		else
		{
			VelvanorToast.makeText(this, R.string.choose_batch_music);
		}
	}

	
	/**
	 * A non-empty package list goes to the VIP download screen, whose OK result later downloads
	 * mSelectedMusicList. A null or empty one downloads mSelectedMusicList directly through the
	 * download engine, or shows a hint if nothing is left selected.
	 */
	private void download(ArrayList<VelvanorMusicInfo> downMusicList)
	{
		if (downMusicList != null && downMusicList.size() > 0)
		{
			Intent intent = new Intent(this, VipDownloadActivity.class);
			intent.putExtra("MusicList", downMusicList);
			intent.putExtra("BatchDown", true);
			startActivityForResult(intent, REQUSET_DOWN_COPYRIGHT);
		}
		else
		{
			if (mSelectedMusicList.size() > 0)
			{
				VelvanorApplication.getApplication().getDownloadEngine().download(mSelectedMusicList);
			}
			else
			{
				velvanorToast(R.string.choose_batch_music);
			}
		}
	}

	private void refreshCheckNum(int num)
	{
		mSelectTextView.setText(getResources().getString(R.string.myring_batch_select1) + num + getResources().getString(R.string.myring_batch_select2));
		if (mPlaylistEntryList.size() == num)
		{
			mCheckBox.setChecked(true);
		}
		else
		{
			mCheckBox.setChecked(false);
		}
	}
	
	private void batchRemove()
	{
		ArrayList<PlaylistEntry> entryList = getSelectList();
		if(entryList.size()>0)
		{
			mProgressDialog = ProgressDialog.show(this, "提示", "正在操作，请稍候...", false, false);
			// When every entry is selected, the whole playlist is cleared instead of each entry
			// being removed. Either call completes in onPlaylistRemoved, which dismisses this
			// dialog.
			if (entryList.size() == mPlaylistEntryList.size())
			{
				VelvanorApplication.getApplication().clearPlaylist();
			}
			else
			{
				VelvanorApplication.getApplication().removePlaylist(entryList);
			}
		}
		else
		{
			VelvanorToast.makeText(this, R.string.choose_batch_music);
		}
	}
	

	
	private void saveSort()
	{
		mProgressDialog = ProgressDialog.show(this, "提示", "正在操作，请稍候...", false, false);
		// Sends the reordered list; onPlaylistChanged then dismisses the dialog and closes the
		// screen.
		mApplication.changedPlaylistOrder(mPlaylistEntryList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUSET_ADD_TO_TRACKLIST && resultCode == RESULT_OK)
		{
			finish();
			return;
		}
		else if (requestCode == REQUSET_DOWN_COPYRIGHT && resultCode == RESULT_OK)
		{
			if (mSelectedMusicList != null)
			{
				VelvanorApplication.getApplication().getDownloadEngine().download(mSelectedMusicList);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private DragSortListView.DropListener mDropListener = new DragSortListView.DropListener()
	{

		@Override
		public void drop(int from, int to)
		{
			// Removes the moved entry by object and reinserts it at the target: [A,B,C] with
			// drop(0,2) becomes [B,C], then [B,C,A].
			PlaylistEntry listEntry = mPlaylistEntryList.get(from);
			mPlaylistEntryList.remove(listEntry);
			mPlaylistEntryList.add(to, listEntry);
			mPlayListBatchAdapter.notifyDataSetChanged();
			mHasChanged = true;
		}
	};
	
	@Override
	protected void onDestroy()
	{
		// Pairs with the registration in onCreate.
		mApplication.unregisterOnPlaylistDoListener(this);
		super.onDestroy();
	}


	@Override
	public void onPlaylistAdded(boolean succ) {
	}

	@Override
	public void onPlaylistRemoved(boolean succ)
	{
		// Closes the dialog opened by batchRemove; on success the local list is reloaded from the
		// engine's playlist so the view shows what remains.
		if(mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
		mSelectTextView.setText(getResources().getString(R.string.batch_action_selected));
		if(succ)
		{
			mPlaylistEntryList.clear();
			mPlaylistEntryList.addAll(mPlayerEngine.getPlaylist().getPlaylistEntryList());
			mPlayListBatchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPlaylistChanged(boolean succ)
	{
		// Closes the dialog from saveSort; both outcomes show the same toast and close the screen.
		if(mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
		velvanorToast(R.string.edit_succ);
		finish();
	}
}
