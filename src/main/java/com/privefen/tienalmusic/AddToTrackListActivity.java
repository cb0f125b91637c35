/*
 * Lets the user search remote music by keyword and pick songs to add to a track list or a scene,
 * chosen by the "action" extra. The search button runs search, which empties the result list and
 * drops the old paging operation. searchMusic then requests the next page, and
 * onOpenOperationFinished passes each page to searchMusicFinished, which appends it and re-checks
 * songs already chosen. Picks are collected in mHasSelectedList, which lasts across searches and
 * pages. Row callbacks (onSelect) and the check-all box (onCheckedChanged) cap the list at 100
 * minus mHasAddNUm, and the set button sends it to onSceneSelect.
 */
package com.privefen.tienalmusic;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.adapters.AddMusicBatchAdapter;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.AddMusicCheckedListDialog;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.open.OpenOperation;
import com.privefen.tienalmusic.http.open.OpenOperationListener;
import com.privefen.tienalmusic.http.open.OpenSearchMusicOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class AddToTrackListActivity extends VelvanorActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OpenOperationListener,
		AddMusicBatchAdapter.OnBatchSelectListener, CompoundButton.OnCheckedChangeListener {
	private EditText mEditText = null;
	private String mSearchKey = null;

	private AddMusicBatchAdapter mAddMusicBatchAdapter;

	private ArrayList<VelvanorMusicInfo> mList = null;
	private OpenSearchMusicOperation mSearchMusicOperation = null;
	private PullToRefreshListView mListView;
	private LoadingView mLoadingView;
	private VelvanorTextView mSelectedNum;
	private VelvanorTextView mNulltip;

	/**
	 * mId is the target list id and -1 means it was not supplied; mAction picks the provider in
	 * onSceneSelect.
	 */
	private int mId = 0;
	private int mAction = 0;
	// 歌单操作Action
	public static final int ACTION_TRACK_LIST = 1;
	// 电台操作Action
	public static final int ACTION_SENCE_TRACK_LIST = 2;

	private CheckBox mCheckBox = null;

	/**
	 * Set to 1 only when a check-all went over the cap and reset by a new search; onSelect reads
	 * it to fold extra checked rows into the selection.
	 */
	private int mCheckAllStatus = 0; // 是否全选 0 不是全选 1 是全选

	/**
	 * Accumulated picks: search clears mList but not this list, so songs chosen under earlier
	 * keywords stay selected.
	 */
	private ArrayList<VelvanorMusicInfo> mHasSelectedList = null;

	/**
	 * Songs the target list already holds; the room left is 100 minus this, e.g. 30 already added
	 * leaves room for 70 more.
	 */
	private int mHasAddNUm = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_music);

		// Saved state takes priority over the intent, so a recreated screen keeps the same target
		// and limit.
		if (savedInstanceState != null) {
			mId = savedInstanceState.getInt("trackListId", -1);
			mAction = savedInstanceState.getInt("action", -1);
			mHasAddNUm = savedInstanceState.getInt("hasAddNum", -1);
		} else {
			mId = getIntent().getIntExtra("trackListId", -1);
			mAction = getIntent().getIntExtra("action", -1);
			mHasAddNUm = getIntent().getIntExtra("hasAddNum", -1);
		}
		// Without a target id nothing can be added, so the screen closes at once.
		if (mId == -1) {
			velvanorToast(R.string.data_error);
			finish();
			return;
		}
		mSelectedNum = (VelvanorTextView) findViewById(R.id.add_music_num);
		mNulltip = (VelvanorTextView) findViewById(R.id.add_music_null_tip);

		findViewById(R.id.add_music_set_btn).setOnClickListener(this);
		findViewById(R.id.add_music_check_btn).setOnClickListener(this);
		mHasSelectedList = new ArrayList<VelvanorMusicInfo>();
		mList = new ArrayList<VelvanorMusicInfo>();
		mListView = (PullToRefreshListView) findViewById(R.id.add_music_listview);
		// Pull-up stays off until a page reports that more results exist.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Loads the next page with the same operation, so results are appended rather than
				// replaced.
				searchMusic();
			}
		});
		mLoadingView = (LoadingView) findViewById(R.id.add_music_loadingview);
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying only makes sense once a keyword has been searched.
				if (mSearchKey != null)
					AddToTrackListActivity.this.search(mSearchKey);
			}
		});
		mCheckBox = (CheckBox) findViewById(R.id.add_music__checkbox);
		mCheckBox.setOnCheckedChangeListener(this);
		initSearchTitle();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("trackListId", mId);
		outState.putInt("action", mAction);
		outState.putInt("hasAddNum", mHasAddNUm);
		super.onSaveInstanceState(outState);
	}

	private void initSearchTitle() {
		// From KitKat on, the search bar is padded by the status bar height so it sits below the
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View v = findViewById(R.id.searchtitle_container);
			int y = Screen.getStatusBarHeight(this);
			v.setPadding(0, y, 0, 0);
		}
		mEditText = (EditText) findViewById(R.id.searchtitle_et);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				TextUtils.isEmpty(s.toString());
			}
		});
		findViewById(R.id.searchtitle_search_btn).setOnClickListener(this);
		findViewById(R.id.searchtitle_search_clear_btn)
				.setOnClickListener(this);
		findViewById(R.id.searchtitle_back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchtitle_back_btn:
			onTitleBackClick();
			break;

		case R.id.searchtitle_search_btn:
			// A new search also clears the over-cap check-all flag used by onSelect.
			search(mEditText.getText().toString().trim());
			resetCheckAllStatus();
			break;

		case R.id.searchtitle_search_clear_btn:
			clearSearchKey();
			break;

		case R.id.add_music_check_btn:
			showSelectList();
			break;

		case R.id.add_music_set_btn:
			// At least one pick is required; onSceneSelect reports the outcome and the screen
			// closes afterwards.
			if (mHasSelectedList != null && mHasSelectedList.size() > 0) {
				onSceneSelect(mId, mHasSelectedList);
				finish();
			} else {
				velvanorToast(R.string.batch_action_add_selected);
			}
			break;

		default:
			break;
		}
	}

	private void showSelectList() {
		// The dialog edits the accumulated list, and its change callback replaces mHasSelectedList
		// and refreshes the count.
		if (mHasSelectedList.size() > 0) {
			AddMusicCheckedListDialog dialog = new AddMusicCheckedListDialog(
					this,
					getResources().getString(R.string.myring_batch_select1)
							+ mHasSelectedList.size()
							+ getResources().getString(
									R.string.myring_batch_select2),
					mHasSelectedList);
			dialog.setOnListChangedListener(new AddMusicCheckedListDialog.OnListChangedListener() {

				@Override
				public void onGetChangeList(
						ArrayList<VelvanorMusicInfo> hasSelectedList) {
					mHasSelectedList = hasSelectedList;
					mSelectedNum.setText(getResources().getString(
							R.string.myring_batch_select1)
							+ mHasSelectedList.size()
							+ getResources().getString(
									R.string.myring_batch_select2));
				}
			}).show();
			dialog.setOnDataClickListener(new OnDataClickListener() {

				@Override
				public void onDataClick(View view, int position,
						Object selectItem) {
					// A song removed in the dialog is unchecked in the current page wherever an
					// equal item appears.
					if (selectItem instanceof VelvanorMusicInfo) {
						VelvanorMusicInfo musicInfo = (VelvanorMusicInfo) selectItem;
						for (int i = 0; i < mList.size(); i++) {
							if (mList.get(i).equals(musicInfo)) {
								mList.get(i).isChecked = false;
							}
						}
						mAddMusicBatchAdapter.notifyDataSetChanged();
					}
				}
			});
		} else {
			VelvanorToast.makeText(this, getResources().getString(
					R.string.add_to_tracklist_null));
		}
	}

	private void search(String key) {
		// Hides the keyboard before validating, so it is also closed when the key is empty.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
		if (TextUtils.isEmpty(key)) {
			velvanorToast(R.string.search_no_input);
			return;
		}
		mSearchKey = key.trim();
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		mNulltip.setVisibility(View.GONE);

		// mList is cleared before the checkbox is unchecked, so the unchecking callback removes
		// nothing from mHasSelectedList and earlier picks survive.
		if (mList.size() != 0) {
			mList.clear();
			mCheckBox.setChecked(false);
			mAddMusicBatchAdapter.notifyDataSetChanged();
		}
		// Dropping the operation makes searchMusic build a new one for the new key, so paging
		// starts from the first page.
		mSearchMusicOperation = null;
		searchMusic();
	}

	private boolean searchMusic() {
		// The operation is reused across pages, and its listener is registered only once, when it
		// is created.
		if (mSearchMusicOperation == null) {
			mSearchMusicOperation = new OpenSearchMusicOperation(mSearchKey);
			mSearchMusicOperation.addOperationListener(this);
		}
		return mSearchMusicOperation.requestNextPage();
	}

	private void clearSearchKey() {
		mSearchKey = "";
		mEditText.setText("");

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mAddMusicBatchAdapter.changeCheck(position);

	}

	@Override
	public void onOpenOperationFinished(OpenOperation op,
			OperationResult result) {
		// The reference check ignores late replies from an operation that a newer search has
		// replaced.
		if (op == mSearchMusicOperation) {
			searchMusicFinished(result);
		}
	}

	private void searchMusicFinished(OperationResult result) {
		// Stops the pull-up spinner whatever the outcome.
		mListView.onRefreshComplete();
		if (result != null) {
			if (result.succ) {
				if (result.data instanceof ArrayList) {
					ArrayList<?> array = (ArrayList<?>) result.data;
					if (array.size() > 0) {
						mList.addAll((ArrayList<VelvanorMusicInfo>) array);
						// The first page with results creates the adapter; later pages, including
						// those of later searches, reuse it and re-check songs that equal an entry
						// in mHasSelectedList.
						if (mAddMusicBatchAdapter == null) {
							mAddMusicBatchAdapter = new AddMusicBatchAdapter(
									this, mList);
							mAddMusicBatchAdapter.setOnBatchSelectListener(this);
							mListView.setAdapter(mAddMusicBatchAdapter);
							mListView.setOnScrollListener(mAddMusicBatchAdapter);
						} else {
							if (mHasSelectedList.size() != 0 && mList.size() != 0) {
								for (int i = 0; i < mHasSelectedList.size(); i++) {// 记录选中的和新增的重复数据
									for (int j = 0; j < mList.size(); j++) {
										if (mList.get(j).equals(// 比较数据并记录选中
												mHasSelectedList.get(i))) {
											mList.get(j).isChecked = true;
										}
									}
								}
							}
							// The listener is detached while the box is reset, so onCheckedChanged
							// does not run and uncheck every row.
							mCheckBox.setOnCheckedChangeListener(null);
							mCheckBox.setChecked(false);
							mCheckBox.setOnCheckedChangeListener(this);
							mAddMusicBatchAdapter.notifyDataSetChanged();
						}
						// Pull-up is only enabled while the operation says more pages exist.
						if (!mSearchMusicOperation.hasMore()) {
							mListView.setMode(PullToRefreshBase.Mode.DISABLED);
						} else {
							if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END)
								mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}
						mLoadingView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						// An empty page ends paging.
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
				// Shows the no-data hint when no rows exist at all, including when the first page
				// of a search was empty.
				if (mList.size() == 0) {
					mLoadingView.showNoDataHint();
					mLoadingView.setVisibility(View.VISIBLE);
				}
			} else {
				// Shows the server's message when there is one and a generic error otherwise.
				if (result.error != null) {
					mLoadingView.showFailureFace(result.error.msg);
					Toast.makeText(this, result.error.msg, Toast.LENGTH_SHORT)
							.show();
				} else {
					VelvanorToast.makeText(this, R.string.unknown_error);
				}
			}
		} else {
			mLoadingView.showFailureFace(R.string.unknown_error);
			VelvanorToast.makeText(this, R.string.unknown_error);
		}
	}

	private ArrayList<VelvanorMusicInfo> getSelectMusicList() {
		ArrayList<VelvanorMusicInfo> selectItems = new ArrayList<VelvanorMusicInfo>();
		for (VelvanorMusicInfo item : mList) {
			if (item.isChecked) {
				selectItems.add(item);
			}
		}
		return selectItems;
	}

	@Override
	public void onSelect(VelvanorMusicInfo info, boolean isSelected, int currentNum) {

		if (mHasSelectedList != null) {
			if (isSelected) {// 选中
				// Refuses a pick that would pass the cap. For example, with 90 already added the
				// room is 10, and 6 picks plus a currentNum of 5 gives 11, so the song is not
				// recorded.
				if (mHasSelectedList.size() + currentNum > (100 - mHasAddNUm)) {
					VelvanorToast.makeText(this, getResources().getString(
							R.string.add_to_tracklist_beyond));
					mSelectedNum.setText(getResources().getString(
							R.string.myring_batch_select1)
							+ currentNum
							+ getResources().getString(
									R.string.myring_batch_select2));
					return;
				} else {// 将选中的计入集合
					if (!mHasSelectedList.contains(info)) {
						mHasSelectedList.add(info);
					}
				}
			} else {
				// On uncheck the song is removed first; if the total is still over the cap, the
				// count shows currentNum and nothing else changes.
				if (mHasSelectedList.contains(info)) {
					mHasSelectedList.remove(info);
				}
				if (mHasSelectedList.size() + currentNum > (100 - mHasAddNUm)) {
					mSelectedNum.setText(getResources().getString(
							R.string.myring_batch_select1)
							+ currentNum
							+ getResources().getString(
									R.string.myring_batch_select2));
					return;
				}
				// After an over-cap check-all, rows that are checked but not yet recorded are
				// gathered without duplicates and added only if the total fits.
				if (mCheckAllStatus == 1) {
					ArrayList<VelvanorMusicInfo> modifiedList = new ArrayList<VelvanorMusicInfo>();// 记录原有选中数据之外的数据
					if (mHasSelectedList.size() != 0) {
						for (int i = 0; i < mHasSelectedList.size(); i++) {// 记录选中的和新增的不重复数据
							for (int j = 0; j < mList.size(); j++) {
								// 如果在选中的集合中没有，并且新增数据是选中数据且不与存在modify列表重复,
								// 则保存到modify列表
								if (mList.get(j).isChecked
										&& !mHasSelectedList.contains(
												mList.get(j))
										&& !modifiedList.contains(mList.get(j))) {
									modifiedList.add(mList.get(j));
								}
							}
						}
						// All or nothing: with room for 10, 7 picks and 4 extra rows adds none of
						// the 4.
						if (mHasSelectedList.size() + modifiedList.size() <= (100 - mHasAddNUm)) {
							mHasSelectedList.addAll(modifiedList);
						}
					} else {
						for (int i = 0; i < mList.size(); i++) {// 记录选中的和新增的不重复数据
							if (mList.get(i).isChecked) {
								modifiedList.add(mList.get(i));
							}
						}
						if (modifiedList.size() <= (100 - mHasAddNUm))
							mHasSelectedList.addAll(modifiedList);
					}
				}
			}
			mSelectedNum.setText(getResources().getString(
					R.string.myring_batch_select1)
					+ mHasSelectedList.size()
					+ getResources().getString(R.string.myring_batch_select2));
		}
	}

	@Override
	protected void onDestroy() {
		if (mSearchMusicOperation != null) {
			mSearchMusicOperation.cancel();
		}
		super.onDestroy();
	}

	/*
	 * 添加歌曲
	 */
	public void onSceneSelect(int listId, ArrayList<VelvanorMusicInfo> list) {
		// The result stays -1 when the id is 0 or the action is unknown, which leads to the
		// generic failure toast.
		int ret = -1;
		if (listId != 0 && mAction == ACTION_TRACK_LIST) {
			ret = ProviderFactory.getInstance().getITrackListProvider()
					.addMusicList(listId, list);
		} else if (listId != 0 && mAction == ACTION_SENCE_TRACK_LIST) {
			ret = ProviderFactory.getInstance().getISceneProvider()
					.addMusicList(listId, list);
		}
		// 0 is success and returns RESULT_OK to the caller; -2 means too many songs and -3 means
		// adding failed during publishing.
		if (ret == 0) {
			velvanorToast(R.string.add_tracklist_done);
			this.setResult(RESULT_OK);
			this.finish();
		} else if (ret == -2) {
			velvanorToast(R.string.tracklist_add_music_too_more);
		} else if (ret == -3) {
			velvanorToast(R.string.tracklist_add_music_failed_in_publish);
		} else {
			velvanorToast(R.string.add_tracklist_fail);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (mAddMusicBatchAdapter != null) {
			// The adapter checks or unchecks every row first, and the code below then brings
			// mHasSelectedList into line.
			mAddMusicBatchAdapter.checkAll(isChecked);
			ArrayList<VelvanorMusicInfo> list = new ArrayList<VelvanorMusicInfo>();
			list.addAll(mList);

			if (isChecked) {// 全选
				// For example, room for 70 with 50 picks and 30 rows gives 80, so nothing is
				// recorded and the flag is set; the rows stay checked and the count shows the row
				// count.
				if (mHasSelectedList.size() + mList.size() > (100 - mHasAddNUm)) {// 全选后数量超过上限
					setCheckAllStatus();
					VelvanorToast.makeText(this, getResources().getString(
							R.string.add_to_tracklist_beyond));
					mSelectedNum.setText(getResources().getString(
							R.string.myring_batch_select1)
							+ mList.size()
							+ getResources().getString(
									R.string.myring_batch_select2));
					return;
				} else { // 未超过上限
					if (mHasSelectedList.size() != 0) { // 存在原有选中的数据
						// Drops rows already recorded from the copy, so addAll does not add the
						// same song twice.
						for (int i = 0; i < mHasSelectedList.size(); i++) {// 记录选中的和新增的不重复数据
							for (int j = 0; j < list.size(); j++) {
								// 从新增list中删除重复数据
								if (mHasSelectedList.get(i).equals(list.get(j))) {
									list.remove(j);
								}
							}
						}
						mHasSelectedList.addAll(list);
					} else {
						mHasSelectedList.addAll(mList);
					}
					mSelectedNum.setText(getResources().getString(
							R.string.myring_batch_select1)
							+ mList.size()
							+ getResources().getString(
									R.string.myring_batch_select2));
				}
			} else {// 取消全选
				// Unchecking removes only the current page's songs; picks from earlier searches
				// remain.
				mHasSelectedList.removeAll(mList);
				mSelectedNum.setText(getResources().getString(
						R.string.myring_batch_select1)
						+ "0"
						+ getResources().getString(R.string.myring_batch_select2));
			}
		}
	}

	/**
	 * Marks that the last check-all went over the cap; onSelect reads this flag.
	 */
	private void setCheckAllStatus() {
		mCheckAllStatus = 1;
	}

	/**
	 * Called on each new search.
	 */
	private void resetCheckAllStatus() {
		mCheckAllStatus = 0;
	}

}
