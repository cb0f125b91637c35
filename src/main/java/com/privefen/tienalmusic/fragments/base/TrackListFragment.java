/*
 * Abstract base for zoomable track-list screens. It builds a list action bar with batch action,
 * batch play and language filter, a header row with discuss, favorite and recommend buttons, and a
 * top info view, then routes their clicks to batchAction, batchPlay, showLanguageSelectDlg or the
 * favorite, discuss and recommend hooks. Subclasses supply tracks through getTrackList and
 * getMusicCount, and may hand in a list through setMusicList, whose snapshot lets resortList
 * filter by language and later restore. A WeakHandler for track changes and a download observer,
 * registered in onBaseFragmentLoad and released in onDestroy, refresh the adapter when playback
 * changes or a download completes.
 */
package com.privefen.tienalmusic.fragments.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.privefen.tienalmusic.MusicBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.CustomAdapterHelper;
import com.privefen.tienalmusic.adapters.IconRowAdapter;
import com.privefen.tienalmusic.adapters.VelvanorBaseAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.Creator;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.LanguageType;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.ListItemDialog;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.DownloadManager;
import com.privefen.tienalmusic.download.DownloadObserver;
import com.privefen.tienalmusic.download.IDownloadManager;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.CreatorView;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.ListActionView;
import com.privefen.tienalmusic.views.ListOperationHeaderView;

import java.util.ArrayList;

public abstract class TrackListFragment extends BaseListZoomFragment implements CustomAdapterHelper, View.OnClickListener, WeakHandler.WeakHandlerHolder, DownloadObserver {
	
	/**
	 * Cached pixel height of the operation bar; 0 means it has not yet been read from resources
	 * (see getOperationBarHeight).
	 */
	private int mOperationBarHeight = 0;
	private VelvanorBaseAdapter mTrackListAdapter = null;
	private ListOperationHeaderView mOperationHeaderView = null;
	private ListActionBar mListActionBar = null;
	private ListActionView mListActionView = null;
	private WeakHandler mWeakHandler = null;
	private MusicActionDialog mMusicActionDialog = null;
	private ListItemDialog mLanguageDlg = null;
	private KeyValueData mKeyValueData = null;
	/**
	 * mList is the list on screen and is filtered in place by resortList; mSaveList is the
	 * unfiltered copy taken in setMusicList that every filter starts from.
	 */
	private ArrayList<VelvanorMusicInfo> mList = null;
	private ArrayList<VelvanorMusicInfo> mSaveList = null;

	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		createOperationView();
		createCustomTopView();
		setListViewDivider(R.drawable.list_divider_music);
		// The handler is created before registration because registerTrackChangedReceiver delivers
		// messages to it, using the message code 0 that handleMessage checks for.
		mWeakHandler = new WeakHandler(this);
		registerTrackChangedReceiver(mWeakHandler, 0);
		// Paired with deregisterDownloadObserver in onDestroy, so download callbacks stop reaching
		// this fragment once it is destroyed.
		DownloadManager.getInstance(getActivity()).registerDownloadObserver(this);
	}

	public void setShowFavorite(boolean show) {
		if (mOperationHeaderView != null) {
			// Button id 1 is the favorite button added in getHeaderBottomView; a call made before
			// the header exists does nothing.
			mOperationHeaderView.showButton(1, show);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterTrackChangedReceiver();
		DownloadManager.getInstance(getActivity()).deregisterDownloadObserver(this);
	}
	
	/**
	 * 设置自定义的Apapter
	 * @param adpater
	 */
	public void setVelvanorBaseApapter(VelvanorBaseAdapter adpater) {
		// Kept so that scroll events, track changes and finished downloads can refresh this
		// adapter directly.
		mTrackListAdapter = adpater;
		setAdapter(adpater);
	}

	public void setMusicList(ArrayList<VelvanorMusicInfo> list) {
		// The caller's list is kept by reference, so resortList changes it in place; list must be
		// non-null because addAll copies from it.
		mList = list;
		mSaveList = new ArrayList<>();
		mSaveList.addAll(mList);
	}

	/**
	 * 获取播放列表
	 * @return
	 */
	protected abstract ArrayList<VelvanorMusicInfo> getTrackList();

	@Override
	protected View getOperationView() {
		// Created lazily in case the base class asks for the bar before onBaseFragmentLoad has
		// run.
		if (mListActionBar == null) {
			createOperationView();
		}
		return mListActionBar;
	}
	
	public void setTotalTrackNum(int totalnum) {
		if (getActivity() != null) {
			// info is used while the language button is visible and infoList otherwise; each wraps
			// the count in localized prefix and suffix strings.
			String info = getString(R.string.total) + totalnum + getString(R.string.music_unit);
			String infoList = getString(R.string.total_music_1) + totalnum + getString(R.string.total_music_2);
			if (mListActionView != null) {
				if (mListActionBar.isLanguageButtonShow()) {
					mListActionView.getListActionBar().setInfoText(info);
				} else {
					mListActionView.getListActionBar().setInfoText(infoList);
				}
			}
			if (mListActionBar != null) {
				if (mListActionBar.isLanguageButtonShow()) {
					mListActionBar.setInfoText(info);
				} else {
					mListActionBar.setInfoText(infoList);
				}
			}
		}
	}

	public void setListTopInfoText(String text) {
		if (mListActionView != null) {
			mListActionView.getListInfoView().setInfoText(text);
		}
	}

	public void setTagLabels(String tagLabel) {
		if (mListActionView != null) {
			mListActionView.getListInfoView().setTagText(tagLabel);
		}
	}
	
	private void createCustomTopView() {
		if (mListActionView == null) {
			mListActionView = new ListActionView(getActivity());
			initListActionBar(mListActionView.getListActionBar());
		}
	}

	/**
	 * key is the numeric string from a language KeyValueData, and -1 keeps every track. Example:
	 * saved languages [1, 2, 1] with key "1" reset the list to all three tracks, remove the one
	 * with language 2, and set the count text to 2. A non-numeric key throws
	 * NumberFormatException.
	 */
	protected void resortList(String key) {
		int keyInt = Integer.parseInt(key);
		if (mList != null) {
			// Refilling from mSaveList first keeps filters from stacking, so choosing another
			// language brings back tracks an earlier filter removed.
			mList.clear();
			mList.addAll(mSaveList);
			// -1 keeps every language
			for (int i = 0; i < mSaveList.size(); i++) {
				VelvanorMusicInfo info = mSaveList.get(i);
				if (info.language != keyInt && keyInt != -1) {
					// remove drops the first element equal to info; the loop walks the saved copy,
					// so removing from mList does not disturb the iteration.
					mList.remove(info);
				}
			}
			if (mTrackListAdapter != null) {
				mTrackListAdapter.notifyDataSetChanged();
			}
			setTotalTrackNum(mList.size());
			// An empty result shows the no-data text and returns; otherwise the text is hidden.
			if (mList.size() == 0) {
				if (mListActionView != null) {
					mListActionView.getNoDataTextView().setVisibility(View.VISIBLE);
					return;
				}
			}
			mListActionView.getNoDataTextView().setVisibility(View.GONE);
		}
	}
	
	private void createOperationView() {
		if (mListActionBar == null) {
			mListActionBar = new ListActionBar(getActivity(), 1);
			initListActionBar(mListActionBar);
		}
	}
	
	private void initListActionBar(ListActionBar actionBar) {
		if (actionBar != null) {
			// The ids 0, 1 and 2 given here come back as the view tag read in onClick, where they
			// select batchAction, batchPlay or the language dialog.
			actionBar.setBatchActionClickListener(0, this);
			actionBar.setBatchPlayClickListener(1, this);
			actionBar.setLanguageActionClickListener(2, this);
		}
	}

	/**
	 * 设置设置头部区域
	 * @return
	 */
	@Override
	protected View getHeaderBottomView() {
		if (mOperationHeaderView == null) {
			mOperationHeaderView = new ListOperationHeaderView(getActivity());
			// Button ids 0, 1 and 4 are the dataInteger values dispatched below, and the same ids
			// are used by setDiscussNum, setFavorite and setIsFavorite, and setRecommend.
			mOperationHeaderView.addButton(0, getString(R.string.discuss));
			mOperationHeaderView.addButton(1, getString(R.string.favorite));
			mOperationHeaderView.addButton(4, getString(R.string.recommand));
			mOperationHeaderView.setOnDataClickListener(new OnDataClickListener() {
				
				@Override
				public void onDataClick(View v, int dataInteger, Object dataObj) {
					if (dataInteger == 0) {
						discuss();
					} else if (dataInteger == 1) {
						favorite();
					} else if (dataInteger == 4) {
						recommend();
					}
				}
			});
			// Module type 10 is the only one that shows the recommend button, and it also decides
			// the default creator display below.
			if (currModuleType() == 10) {
				mOperationHeaderView.showButton(4, true);
			} else {
				mOperationHeaderView.showButton(4, false);
			}
			mOperationHeaderView.setCreaterClickListener(this);
			//设置默认值
			mOperationHeaderView.setShowCreatorType(currModuleType() == 10);
		}
		return mOperationHeaderView;
	}
	
	protected void setDiscussNum(int num) {
		// A count of zero or less leaves the label as it is, so it keeps whatever text it had
		// before.
		if (num > 0) {
			if (mOperationHeaderView != null && getActivity() != null) {
				String discussText = getString(R.string.discuss) + "(" + num + ")";
				mOperationHeaderView.setButtonText(0, discussText);
			}
		}
	}
	
	protected void setFavorite(int num, boolean isFavorite) {
		if (mOperationHeaderView != null && getActivity() != null) {
			// A positive count updates the label and icon together; otherwise only the icon
			// changes to reflect isFavorite.
			if (num > 0) {
				String favoriteText = getString(R.string.favorite) + "(" + num + ")";
				int resId = isFavorite ? R.drawable.ic_operation_favorited : R.drawable.operation_favorite_select;
				mOperationHeaderView.setButtonImgText(1, resId, favoriteText);
			} else {
				setIsFavorite(isFavorite);
			}
		}
	}
	
	protected void setRecommend(int num) {
		if (mOperationHeaderView != null && getActivity() != null) {
			if (num > 0) {
				String recommendText = getString(R.string.recommand) + "(" + num + ")";
				mOperationHeaderView.setButtonText(4, recommendText);
			}
		}
	}
	
	protected void setIsFavorite(boolean isFavorite) {
		if (mOperationHeaderView != null) {
			int resId = isFavorite ? R.drawable.ic_operation_favorited : R.drawable.operation_favorite_select;
			mOperationHeaderView.setButtonImg(1, resId);
		}
	}
	
	protected abstract int getMusicCount();
	
	@Override
	protected int getListViewHeightBasedOnChildren() {
		// Estimated full list height is the bar plus one fixed row height per track; with a 48 px
		// bar and 60 px rows, 10 tracks give 48 + 600 = 648 px.
		return getOperationBarHeight() + getMusicCount() * getResources().getDimensionPixelSize(R.dimen.track_item_height);
	}
	
	@Override
	protected int getOperationBarHeight() {
		// Read once; later calls return the cached value.
		if (mOperationBarHeight == 0) {
			mOperationBarHeight = getResources().getDimensionPixelSize(R.dimen.musictopbar_height);
		}
		return mOperationBarHeight;
	}

	/**
	 * 实现接口
	 */
	@Override
	public View getCustomTopView(ListAdapter adapter, ViewGroup parent) {
		if (mListActionView == null) {
			createCustomTopView();
		}
		return mListActionView;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if (mTrackListAdapter != null) {
			mTrackListAdapter.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (mTrackListAdapter != null) {
			mTrackListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v instanceof CreatorView) {
			onCreateClick();
		} else {
			// Only views whose tag is an Integer, as set in initListActionBar, are dispatched;
			// other tags are ignored.
			if (v.getTag() instanceof Integer) {
				int index = (Integer)v.getTag();
				switch (index) {
				case 0:
					batchAction();
					break;
				case 1:
					batchPlay();
					break;
				case 2:
					showLanguageSelectDlg();
					break;
				default:
					break;
				}
			}
		}
	}
	
	private void showLanguageSelectDlg() {
		// The language list is rebuilt on every call, but only the first call's list feeds the
		// adapter and the item listener, because the dialog is built once.
		final LanguageType languageType = new LanguageType(getActivity());
		final ArrayList<KeyValueData> languageList = languageType.getLanguageList();
		if (mLanguageDlg == null) {
			mLanguageDlg = new ListItemDialog(getActivity(), R.string.language_select,null);
			final IconRowAdapter adapter = new IconRowAdapter(getActivity(), languageList, 0);
			//默认设置
			adapter.setCurSelectIndex(0);
			mLanguageDlg.setAdapter(adapter);
			mLanguageDlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					adapter.setCurSelectIndex(position);
					adapter.notifyDataSetChanged();
					// The chosen entry's value is shown on the bar and its key drives resortList.
					mKeyValueData = languageList.get(position);
					if (mListActionView != null) {
						mListActionView.getListActionBar().setLanguageText(mKeyValueData.value);
					}
					resortList(mKeyValueData.key);
					mLanguageDlg.dismiss();
				}
			});
		}
		// Prevents showing the dialog twice when it is already open.
		if (!mLanguageDlg.isShowing()) {
			mLanguageDlg.show();
		}
	}
	
	protected void setLanguageButtonShow(boolean show) {
		if (mListActionView != null) {
			mListActionView.getListActionBar().showLanguageButton(show);
		}
		if (mListActionBar != null) {
			mListActionBar.showLanguageButton(show);
		}
	}
	//创作者
	protected void onCreateClick() {
	}

	protected void showRankType(boolean show) {
		// Assumes the top view already exists, as created in onBaseFragmentLoad or
		// getCustomTopView.
		mListActionView.getRankTypeView().setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			mListActionView.getRankTypeView().setOnDataClickListener(new OnDataClickListener() {
				
				@Override
				public void onDataClick(View v, int dataInteger, Object dataObj) {
					// Only indices 0 to 3 are forwarded: the four types setRankType maps to total,
					// day, week and month.
					if (dataInteger >= 0 && dataInteger < 4) {
						getRanlType(dataInteger);
					}
				}
			});
		}
	}
	
	protected void setRankType(int type) {
		if (type == 0) {
			mListActionView.getRankTypeView().selectTotal();
		} else if (type == 1) {
			mListActionView.getRankTypeView().selectDay();
		} else if (type == 2) {
			mListActionView.getRankTypeView().selectWeek();
		} else if (type == 3) {
			mListActionView.getRankTypeView().selectMonth();
		}
	}
	
	public void getRanlType(int type) {
	}
	
	protected void setCreator(Creator creator, int type) {
		if (mOperationHeaderView != null && getActivity() != null) {
			if (creator == null) {
				// A missing creator is replaced with the default one so the header always has
				// something to show.
				creator = Creator.createDefaultCreator(getActivity());
			}
			mOperationHeaderView.setCreator(creator, type);
		}
	}

	/**
	 * 设置创作者
	 * @param text
	 */
	protected void setCommonVelvanorCreator(String text) {
		if (mOperationHeaderView != null && getActivity() != null) {
			mOperationHeaderView.setCommonVelvanorCreator(text);
		}
	}

	/**
	 * 批量操作
	 */
	protected void batchAction() {
		if (getTrackList() != null) {
			Intent intent = new Intent(getActivity(), MusicBatchActivity.class);
			// The full track list travels as the "musiclist" extra for the batch screen.
			intent.putExtra("musiclist", getTrackList());
			startActivity(intent);
		}
	}

	/**
	 * 批量播放
	 */
	protected void batchPlay() {
		if (getTrackList() != null) {
			// Batch play queues the whole list from the first track with no animation source view.
			addToPlayList(0, null);
		}
	}

	protected void addToPlayList(int curPosition, View animStartView) {
		ArrayList<VelvanorMusicInfo> trackList = getTrackList();
		// Positions outside the list, and any position on an empty list, add nothing.
		if (trackList != null && curPosition >= 0 && curPosition < trackList.size()) {
			//加入到播放列表
			VelvanorApplication.getApplication().addPlayList(trackList, curPosition);
			VelvanorApplication.startMusicTagAnimation(animStartView);
		}
	}
	
	/**
	 * 发现播放变化时，刷新
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Code 0 comes from the track-change registration; rebinding rows lets them reflect
			// the newly playing track.
			if (mTrackListAdapter != null) {
				mTrackListAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 处理更多
	 * @param info
	 */
	public void showMusicActionDialog(VelvanorMusicInfo info) {
		// One dialog is created and reused; this fragment receives its actions.
		if (mMusicActionDialog == null) {
			mMusicActionDialog = new MusicActionDialog(getActivity());
			mMusicActionDialog.setOnMusicActionListener(this);
		}
		// The current module type is sent with the track; the overload below lets the caller give
		// a module id instead.
		mMusicActionDialog.setMusicInfo(info, currModuleType());
		mMusicActionDialog.show();
	}

	public void showMusicActionDialog(VelvanorMusicInfo info,int moduleId) {
		if (mMusicActionDialog == null) {
			mMusicActionDialog = new MusicActionDialog(getActivity());
			mMusicActionDialog.setOnMusicActionListener(this);
		}
		mMusicActionDialog.setMusicInfo(info, moduleId);
		mMusicActionDialog.show();
	}

	@Override
	public void onDownloadChanged(IDownloadManager downloadManager) {
	}

	@Override
	public void onDownloadCompleted(final DownloadJob job) {
		// Skipped when detached or before an adapter is set, since there would be nothing to
		// refresh.
		if (isAdded() && mTrackListAdapter != null) {
			final ArrayList<VelvanorMusicInfo> trackList = getTrackList();
			if (trackList != null && trackList.size() > 0) {
				new Thread() {
					@Override
					public synchronized void start() {
						boolean bfound = false;
						for(VelvanorMusicInfo info:trackList) {
							// The first track with the same musicId is marked 100 percent
							// downloaded and the search stops.
							if (info.musicId.equals(job.musicInfo.musicId)) {
								info.downprogress = 100;
								bfound = true;
								break;
							}
						}
						if (bfound) {
							// The refresh is posted through the handler; postNotifyDataSetChanged
							// checks isAdded again because the fragment may have been detached
							// before the post runs.
							mWeakHandler.post(new Runnable() {
								@Override
								public void run() {
									postNotifyDataSetChanged();
								}
							});
						}
					}
				}.start();
				
			}
		}
	}

	@Override
	public void onDownloadDeleted(DownloadJob job) {
	}

	private void postNotifyDataSetChanged() {
		if (isAdded() && mTrackListAdapter != null) {
			mTrackListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 收藏
	 */
	protected abstract void favorite();

	/**
	 * 推荐
	 */
	protected void recommend(){}

	/**
	 * 讨论
	 */
	protected abstract void discuss();
}
