/*
 * Lets the user tick songs from a list passed in the launching Intent and apply one action to the
 * ticked ones: download, add to a scene, a tracklist or the play queue, or delete. The checked
 * state lives in each VelvanorMusicInfo's isChecked flag. The adapter toggles those flags and
 * reports the count back through onSelect, and getSelectMusicList reads them fresh whenever an
 * action runs. Deletion either removes entries from the local history provider at once or, when
 * the "DeleteHistory" extra is 8, sends a server request and changes the list only when
 * onHttpOperationFinished reports back. Batch download is offered only to VIP users; paid songs
 * are dropped from the selection behind a hint dialog, and the filter's nopaylist goes through
 * VipDownloadActivity before the download engine runs.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.adapters.MusicBatchAdapter;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.AddMusicToDialog;
import com.privefen.tienalmusic.dialog.BatchDownPayHintDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.download.DownloadHolder;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.user.UserDeleteDownRecordOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.IHistoryProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class MusicBatchActivity extends VelvanorActivity implements
		AdapterView.OnItemClickListener, MusicBatchAdapter.OnBatchSelectListener,
		android.view.View.OnClickListener, VelvanorApplication.OnPlaylistDoListener,
		DataChangeObserver, HttpOperationListener {
	/**
	 * Request codes for startActivityForResult. Code 0 is used by both the scene picker and the
	 * tracklist picker, so an OK result from either one closes this screen.
	 */
	private static final int REQUSET_ADD_TO_TRACKLIST = 0;
	private static final int REQUSET_ADD_TO_OPENVIP = 1;
	private static final int REQUSET_DOWN_COPYRIGHT = 2;
	private ListView mListView = null;
	private MusicBatchAdapter mMusicBatchAdpter = null;
	/**
	 * Shared with the adapter, so removals here show once notifyDataSetChanged is called. The
	 * caller must supply the "musiclist" extra, because the loop in onCreate iterates it without a
	 * check.
	 */
	private ArrayList<VelvanorMusicInfo> mMusicList = null;
	private Handler mHandler = new Handler();
	private VelvanorTextView mSelectTextView = null;
	private CheckBox mCheckBox = null;
	private IHistoryProvider mIHistoryProvider = null;
	/**
	 * From the "DeleteHistory" extra, default -1. The value 8 sends the delete button to
	 * server-side download-record deletion; any other value uses local history deletion.
	 */
	private int mAction = -1;
	private UserDeleteDownRecordOperation mDeleteDownRecordOperation = null;
	/**
	 * Kept from the start of the delete request until its callback, so deleteFinish removes
	 * exactly the entries that were sent.
	 */
	private ArrayList mDeleteList = null;
	private ProgressDialog mProgressDialog;
	/**
	 * Selection snapshot taken by batchDown. payFilter shrinks it, and later both download() and
	 * the REQUSET_DOWN_COPYRIGHT result read it.
	 */
	private ArrayList<VelvanorMusicInfo> mSelectedMusicList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_musicbatch);

		initTitle(getString(R.string.batch_action), true);
		mIHistoryProvider = ProviderFactory.getInstance().getIHistoryProvider();
		mIHistoryProvider.registerDataSetObserver(this);
		((TextView) findViewById(R.id.musicbatch_delete_btn))
				.setOnClickListener(this);
		mMusicList = (ArrayList<VelvanorMusicInfo>) getIntent()
				.getSerializableExtra("musiclist");
		mAction = getIntent().getIntExtra("DeleteHistory", -1);
		boolean showDelete = getIntent().getBooleanExtra("showDelete", false);
		TextView deleteBtn = (TextView) findViewById(R.id.musicbatch_delete_btn);
		// The delete button is hidden unless the caller passes showDelete as true.
		deleteBtn.setVisibility((showDelete ? View.VISIBLE : View.GONE));
		mSelectTextView = (VelvanorTextView) findViewById(R.id.musicbatch_select_tv);
		mCheckBox = (CheckBox) findViewById(R.id.musicbatch_checkbox);
		mCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mMusicBatchAdpter != null) {
					// The box has already toggled when onClick runs, so isChecked gives the new
					// state. The label uses the full list size; for example, 12 songs show select1
					// + "12" + select2.
					mMusicBatchAdpter.checkAll(mCheckBox.isChecked());
					if (mCheckBox.isChecked()) {
						mSelectTextView.setText(getResources().getString(
								R.string.myring_batch_select1)
								+ mMusicList.size()
								+ getResources().getString(
										R.string.myring_batch_select2));
					} else {
						mSelectTextView
								.setText(getResources()
										.getString(
												R.string.batch_action_selected));
					}
				}

			}
		});
		// Stays invisible until setAdapter runs, so select-all cannot be used before the adapter
		// exists.
		mCheckBox.setVisibility(View.INVISIBLE);
		findViewById(R.id.musicbatch_download_btn).setOnClickListener(this);
		findViewById(R.id.musicbatch_addto_btn).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.musicbatch_listview);
		mListView.setOnItemClickListener(this);
		// Clears every isChecked flag off the UI thread, because the caller's objects may arrive
		// already ticked. It then posts setAdapter through mHandler, which was created on the main
		// thread, so the adapter is built there only after all flags are reset.
		new Thread() {
			public void run() {
				for (VelvanorMusicInfo item : mMusicList) {
					item.isChecked = false;
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						setAdapter();
					}
				});
			}
		}.start();
	}

	private void setAdapter() {
		mMusicBatchAdpter = new MusicBatchAdapter(this, mMusicList);
		mMusicBatchAdpter.setOnBatchSelectListener(this);
		mListView.setAdapter(mMusicBatchAdpter);
		mCheckBox.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter flips this item's flag and calls onSelect with the new count.
		mMusicBatchAdpter.changeCheck(position);

	}

	@Override
	public void onSelect(VelvanorMusicInfo item, boolean isSelelect, int num) {
		mSelectTextView.setText(getResources().getString(
				R.string.myring_batch_select1)
				+ num
				+ getResources().getString(R.string.myring_batch_select2));
		// The select-all box is ticked only when every song is selected, for example 5 of 5.
		mCheckBox.setChecked(num == mMusicList.size());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.musicbatch_addto_btn:
			showBatchAddDialog();
			break;
		case R.id.musicbatch_download_btn:
			batchDown(0);
			break;
		case R.id.musicbatch_delete_btn:
			if (mAction == 8) {
				deleteUserDownHistory();
			} else {
				deleteHistory();
			}
			break;
		}
	}

	private void deleteUserDownHistory() {
		mDeleteList = getSelectMusicList();
		if (mDeleteList.size() > 0) {
			// Not cancelable, so it stays up until deleteFinish dismisses it.
			mProgressDialog = ProgressDialog.show(this,"提示" , "正在删除下载记录...",false,false);
			mDeleteDownRecordOperation = UserDeleteDownRecordOperation
					.create(mDeleteList);
			mDeleteDownRecordOperation.addOperationListener(this);
			mDeleteDownRecordOperation.start();
		} else {
			VelvanorToast.makeText(this, R.string.choose_batch_music);
		}
	}

	private void deleteHistory() {
		ArrayList<VelvanorMusicInfo> deleteList = getSelectMusicList();

		if (deleteList.size() > 0) {
			// Local deletion happens at once, with no server round trip. removeAll matches entries
			// using VelvanorMusicInfo's equals.
			this.mMusicList.removeAll(deleteList);
			for (VelvanorMusicInfo item : deleteList) {
				mIHistoryProvider.removeMusic(item.musicId);
			}
			mSelectTextView.setText(getResources().getString(
					R.string.myring_batch_select1)
					+ "0"
					+ getResources().getString(R.string.myring_batch_select2));
			mMusicBatchAdpter.checkAll(false);
			mMusicBatchAdpter.notifyDataSetChanged();
			// RESULT_OK tells the launching screen that its list changed.
			this.setResult(RESULT_OK);
		} else {
			VelvanorToast.makeText(this, R.string.choose_batch_music);
		}
	}

	private void showBatchAddDialog() {
		if (isContainOutMusic()) {
			return;
		}
		new AddMusicToDialog(this, new OnDataClickListener() {

			@Override
			public void onDataClick(View view, int postype, Object item) {
				doBatchAdd(postype);
			}
		}).show();
	}

	/**
	 * Stops at the first selected song marked isOut and shows the tip. An empty selection returns
	 * false, so callers still run their own empty check.
	 */
	private boolean isContainOutMusic() {
		ArrayList<VelvanorMusicInfo> checkedList = getSelectMusicList();
		for (VelvanorMusicInfo music : checkedList) {
			if (music.isOut) {
				VelvanorToast.makeText(this, R.string.out_music_tip);
				return true;
			}
		}
		return false;
	}

	/**
	 * postype is the row picked in AddMusicToDialog: 0 is a scene, 1 a tracklist, 2 the play
	 * queue. Any other value does nothing.
	 */
	private void doBatchAdd(int postype) {
		switch (postype) {
		case 0:
			addToScene();
			break;
		case 1:
			addToTrackList();
			break;
		case 2:
			addToPlayList();
			break;
		}
	}

	/**
	 * Builds a new list on each call, in mMusicList order.
	 */
	private ArrayList<VelvanorMusicInfo> getSelectMusicList() {
		ArrayList<VelvanorMusicInfo> selectList = new ArrayList<VelvanorMusicInfo>();
		for (VelvanorMusicInfo item : mMusicList) {
			if (item.isChecked) {
				selectList.add(item);
			}
		}
		return selectList;
	}

	private void addToTrackList() {
		ArrayList<VelvanorMusicInfo> checkedList = getSelectMusicList();
		if (checkedList.size() > 0) {
			Intent intent = new Intent(this, TrackListSelectActivity.class);
			intent.putExtra("musicList", checkedList);
			startActivityForResult(intent, REQUSET_ADD_TO_TRACKLIST);
		} else {
			VelvanorToast.makeText(this, R.string.choose_batch_music);
		}

	}

	private void addToScene() {
		ArrayList<VelvanorMusicInfo> checkedList = getSelectMusicList();
		if (checkedList.size() > 0) {
			Intent intent = new Intent(this, SceneSelectActivity.class);
			intent.putExtra("musicList", checkedList);
			// Reuses the tracklist request code, so onActivityResult treats an OK result from this
			// picker the same way.
			startActivityForResult(intent, REQUSET_ADD_TO_TRACKLIST);
		} else {
			VelvanorToast.makeText(this, R.string.choose_batch_music);
		}
	}

	private void batchDown(final int scene) {
		if (isContainOutMusic()) {
			return;
		}
		mSelectedMusicList = getSelectMusicList();
		if (mSelectedMusicList.size() > 0) {
			if (VelvanorApplication.getApplication().isVipUser()) {
				DownloadHolder.download(this, mSelectedMusicList,
						new DownloadHolder.OnVipPayMusicListFilter() {
							@Override
							public void payFilter(
									final ArrayList<VelvanorMusicInfo> nopaylist,
									final ArrayList<VelvanorMusicInfo> paylist) {
								// DownloadHolder splits the selection into nopaylist and paylist
								// and hands both here.
								if (paylist != null && paylist.size() > 0) {
									// drop the paid songs from the current selection
									for (VelvanorMusicInfo j : paylist) {
										// Matches by identity against the snapshot's own objects.
										// Each paid song is unticked, removed and subtracted from
										// the adapter's count, and the break stops at the first
										// match. For example, 4 selected with 1 paid leaves 3, and
										// the label shows 3.
										for (int i = 0; i < mSelectedMusicList
												.size(); i++) {
											if (j == mSelectedMusicList.get(i)) {
												j.isChecked = false;
												mSelectedMusicList.remove(i);
												mMusicBatchAdpter
														.updateCheckNum(-1);
												break;
											}
										}
									}
									mMusicBatchAdpter.notifyDataSetChanged();
									refreshCheckNum(mSelectedMusicList.size());
									// The dialog is given the number of paid songs dropped. OK
									// continues with nopaylist, while cancel has a null listener
									// and so downloads nothing.
									final BatchDownPayHintDialog dialog = new BatchDownPayHintDialog(
											MusicBatchActivity.this,
											paylist.size());
									dialog.setOkbtn(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											download(nopaylist);
										}
									}).setCancelbtn(null);
									dialog.show();
								}
								else {
									download(nopaylist);
								}
							}
						});
			} else {
				// Non-VIP users get a prompt whose OK button calls openVipIfLogin before closing.
				final MessageDialog dialog = new MessageDialog(
						MusicBatchActivity.this, getString(R.string.prompt),
						getResources().getString(R.string.batch_action_vip));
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
		} else {
			VelvanorToast.makeText(this, R.string.choose_batch_music);
		}
	}

	/**
	 * A non-empty nopaylist opens VipDownloadActivity with BatchDown set, and the engine runs only
	 * after its OK result. Otherwise the remaining selection goes straight to the engine, and a
	 * toast shows if nothing remains.
	 */
	private void download(ArrayList<VelvanorMusicInfo> nopaylist) {
		if (nopaylist != null && nopaylist.size() > 0) {
			Intent intent = new Intent(this, VipDownloadActivity.class);
			intent.putExtra("MusicList", nopaylist);
			intent.putExtra("BatchDown", true);
			startActivityForResult(intent, REQUSET_DOWN_COPYRIGHT);
		} else if (mSelectedMusicList.size() > 0) {
			VelvanorApplication
					.getApplication()
					.getDownloadEngine()
					.download(mSelectedMusicList);

		} else {
			velvanorToast(R.string.choose_batch_music);
		}
	}

	private void refreshCheckNum(int num) {
		mSelectTextView.setText(getResources().getString(
				R.string.myring_batch_select1)
				+ num
				+ getResources().getString(R.string.myring_batch_select2));
		// Same rule as onSelect: the box is ticked only when the count equals the list size.
		mCheckBox.setChecked(num == mMusicList.size());
	}

	private void addToPlayList() {
		ArrayList<VelvanorMusicInfo> checkedList = getSelectMusicList();
		if (checkedList.size() > 0) {
			// Registers before adding, so the onPlaylistAdded callback reaches this screen and
			// shows its toast.
			VelvanorApplication.getApplication().registerOnPlaylistDoListener(
					this);
			VelvanorApplication.getApplication().addPlayListEnd(checkedList);
		} else {
			VelvanorToast.makeText(this, R.string.choose_batch_music);
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations made in onCreate and addToPlayList.
		mIHistoryProvider.unregisterDataSetObserver(this);
		VelvanorApplication.getApplication().unregisterOnPlaylistDoListener(this);
		BaseHttpOperation.cancelIfRunning(mDeleteDownRecordOperation);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// OK from the scene or tracklist picker closes this screen. OK from VipDownloadActivity
		// hands the current snapshot to the download engine.
		if (requestCode == REQUSET_ADD_TO_TRACKLIST
				&& resultCode == RESULT_OK) {
			finish();
			return;
		} else if (requestCode == REQUSET_DOWN_COPYRIGHT
				&& resultCode == RESULT_OK) {
			if (mSelectedMusicList != null) {
				VelvanorApplication.getApplication().getDownloadEngine().download(mSelectedMusicList);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPlaylistAdded(boolean success) {
		// Shows the same toast whatever the success flag.
		velvanorToast(R.string.add_to_playlist_done);
	}

	@Override
	public void onPlaylistRemoved(boolean success) {
		if (success) {
			velvanorToast("删除成功");
		} else {
			velvanorToast("删除失败");
		}
	}

	@Override
	public void onDataChanged(int type, int count, Object data) {

	}

	@Override
	public void onPlaylistChanged(boolean added) {

	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Reacts only to this screen's own delete request.
		if (operation == mDeleteDownRecordOperation) {
			deleteFinish(result);
		}
	}

	private void deleteFinish(OperationResult result) {
		// Dismissed before branching, so the dialog closes on both success and failure.
		mProgressDialog.dismiss();
		if (result.succ) {
			// The list changes only after the server reports success; on failure the list and its
			// ticks stay as they were.
			mMusicList.removeAll(mDeleteList);
			mSelectTextView.setText(getResources().getString(
					R.string.myring_batch_select1)
					+ "0"
					+ getResources().getString(R.string.myring_batch_select2));
			mMusicBatchAdpter.checkAll(false);
			mMusicBatchAdpter.notifyDataSetChanged();
			this.setResult(RESULT_OK);
			VelvanorToast.makeText(this, R.string.del_succ);

		} else {
			// Appends the server's message to delete_down_error when one is present, and otherwise
			// shows the generic del_fail text.
			if (result.error != null && !TextUtils.isEmpty(result.error.msg)) {
				VelvanorToast
						.makeText(this, getString(R.string.delete_down_error) + result.error.msg);
			} else {
				VelvanorToast.makeText(this, R.string.del_fail);
			}
		}
	}
}
