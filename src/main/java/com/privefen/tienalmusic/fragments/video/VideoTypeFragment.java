/*
 * Lists the videos of the category given by getVideoTypeList. It first fetches that category's
 * subtypes and fills a selector header with them, placing an "全部" entry with an empty key at the
 * front. It then loads paged videos for the chosen subtype. Choosing a subtype or pulling down
 * restarts at page 1, and pulling up continues from mPage. onHttpOperationFinished routes each
 * completion by comparing the finished operation with the two operation fields. Starting a video
 * request cancels any subtype request still running, so that a late subtype result cannot reset
 * the selection.
 */
package com.privefen.tienalmusic.fragments.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.VideoListAdapter;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.VideoTypeList;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.video.VideoListOperation;
import com.privefen.tienalmusic.http.operation.video.VideoTypeOperation;
import com.privefen.tienalmusic.http.result.QueryVideoWithTypeResult;
import com.privefen.tienalmusic.views.KeyValueSelectView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.VideoTypeHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.skin.entity.DynamicAttr;

import java.util.ArrayList;

public class VideoTypeFragment extends TabFragment implements AdapterView.OnItemClickListener, HttpOperationListener{
	private VideoTypeList mVideoTypeList = null;
	private PullToRefreshListView mListView = null;
	private LoadingView mLoadingView = null;
	private VideoListOperation mVideoListOperation = null;
	private VideoListAdapter mVideoListAdapter = null;
	private ArrayList<VelvanorVideoInfo> mVideoList = null;
	/**
	 * Holds the next page to request; getVideoFinished raises it after each non-empty page.
	 */
	private int mPage = 1;
	
	private KeyValueData mVideoType = null;
	
	private VideoTypeOperation mVideoTypeOperation = null;
	
	private KeyValueSelectView mSelectView = null;
	/**
	 * Holds the key of the selected subtype: "" means "全部" and null means the subtypes have not
	 * loaded yet.
	 */
	private String mSelectType = null;
	private ArrayList<KeyValueData> mTypeList = null;
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_video_more;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mVideoTypeList = getVideoTypeList();
		if (mVideoTypeList != null) {
			// The category key from here is sent with both the subtype and the video requests.
			mVideoType = mVideoTypeList.mDataType;
		}
		mListView = (PullToRefreshListView) getRootView().findViewById(R.id.video_more_listview);
		mListView.setOnItemClickListener(this);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1, which also clears the current list inside
				// getVideoList.
				mPage = 1;
				getVideoList(mSelectType, mPage);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getVideoList(mSelectType, mPage);
			}});
		mLoadingView = (LoadingView) getRootView().findViewById(R.id.video_more_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty key reloads the subtypes, which also happens when "全部" is selected,
				// since its key is "".
				if (TextUtils.isEmpty(mSelectType)) {
					getVideoType();
				}else{
					getVideoList(mSelectType, mPage);
				}
			}});
		
		VideoTypeHeaderView typeHeaderView = new VideoTypeHeaderView(getActivity());
		mSelectView = typeHeaderView.getSelectView();
		mSelectView.setWeight(4);
		mSelectView.setAutoHide(false);
		mSelectView.setOnSelectChangedListener(new KeyValueSelectView.OnSelectChangedListener(){
			@Override
			public boolean onSelectChanged(KeyValueSelectView selectView,
					KeyValueData data, boolean checked) {
				// Any change, checked or not, reloads the chosen key from page 1; returning true
				// accepts the change.
				mSelectType = data.key;
				mPage = 1;
				getVideoList(mSelectType, mPage);
				return true;
			}});
		mSelectView.showDividerLine();
		ArrayList<DynamicAttr> dynamicAttrs = new ArrayList<>();
		dynamicAttrs.add(new DynamicAttr("background", R.color.select_view_bg_color));
		dynamicAddView(mSelectView, dynamicAttrs);
		// Passing false makes the selector header unselectable in the list.
		mListView.getRefreshableView().addHeaderView(typeHeaderView, null, false);
		mVideoList = new ArrayList<>();
		mTypeList = new ArrayList<>();
		showLoading();
		getVideoType();
	}
	
	@Override
	public void onTabSelected() {
	}
	
	private void showLoading(){
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		mListView.setVisibility(View.GONE);
	}
	
	private void getVideoType(){
		// A subtype request still in flight blocks a duplicate one.
		if (mVideoTypeOperation != null && mVideoTypeOperation.isRunning()) {
			velvanorToast(R.string.loading_wait);
			return;
		}
		mVideoTypeOperation = VideoTypeOperation.create(mVideoType.key);
		mVideoTypeOperation.addOperationListener(this);
		mVideoTypeOperation.start();
	}
	
	private void getVideoList(String videoTypeId, int skipPage){
		// This cancellation keeps a late subtype result from calling setTypeView and restarting
		// the list.
		if (mVideoTypeOperation != null && mVideoTypeOperation.isRunning()) {
			mVideoTypeOperation.cancel();
		}
		mVideoListOperation = VideoListOperation.create((mVideoType == null ? null : mVideoType.key), 4, videoTypeId, skipPage);
		mVideoListOperation.addOperationListener(this);
		mVideoListOperation.start();
		// For page 1, the old items and the adapter are dropped, so the next result builds a fresh
		// adapter; the request is already running but reports back only through the listener.
		if (skipPage == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			if (mVideoListAdapter != null) {
				mVideoList.clear();
				mVideoListAdapter.notifyDataSetChanged();
				mVideoListAdapter = null;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Two leading rows are subtracted to get the mVideoList index, so position 2 opens index 0
		// and positions 0 and 1 do nothing.
		int pos = position - 2;
		if (pos >= 0) {
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			intent.putExtra("VideoInfo", mVideoList.get(pos));
			startActivity(intent);
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if (operation == mVideoListOperation) {
			getVideoFinished(result);
		}else if (operation == mVideoTypeOperation) {
			setTypeView(result);
		}
	}
	
	private void setTypeView(OperationResult result) {
		if (result.succ) {
			if (result.data instanceof ArrayList) {
				@SuppressWarnings("unchecked")
				ArrayList<KeyValueData> list = (ArrayList<KeyValueData>) result.data;
				// An empty subtype list leaves the selector unchanged and loads no videos.
				if (list.size() > 0) {
					KeyValueData dataAll = new KeyValueData();
					dataAll.value = "全部";
					dataAll.key = "";
					mTypeList.clear();
					mTypeList.add(dataAll);
					mTypeList.addAll(list);
					
					mSelectView.clearAllItem();
					if (mTypeList != null) {
						// After the items are added, the selector's current choice sets
						// mSelectType; if it has none, the first entry ("全部", key "") is selected
						// explicitly.
						mSelectView.addItem(mTypeList, "");
						ArrayList<KeyValueData> selectValues = mSelectView.getSelectValue();
						if (selectValues != null && selectValues.size() > 0) {
							mSelectType = selectValues.get(0).key;
						}else if (mTypeList.size() > 0) {
							KeyValueData keyValueData = mTypeList.get(0);
							mSelectType = keyValueData.key;
							mSelectView.setSelectData(keyValueData);
						}
					}
					getVideoList(mSelectType, mPage);
				}
			}
		} else {
			if (result.error != null) {
				mLoadingView.showFailureFace(result.error.msg);
				Toast.makeText(getActivity(), result.error.msg, Toast.LENGTH_SHORT).show();
			}else{
				VelvanorToast.makeText(getActivity(), R.string.unknown_error);
			}
		}
	}

	private void getVideoFinished(OperationResult result) {
		mListView.onRefreshComplete();
		// Only a successful result carrying a QueryVideoWithTypeResult is rendered; anything else
		// goes to showError.
		if (result != null && result.succ && result.data instanceof QueryVideoWithTypeResult) {
			QueryVideoWithTypeResult queryVideoResult = (QueryVideoWithTypeResult) result.data;
			if (queryVideoResult.videoList != null && queryVideoResult.videoList.size() > 0) {
				mVideoList.addAll(queryVideoResult.videoList);
				if (mVideoListAdapter == null) {
					mVideoListAdapter = new VideoListAdapter(getActivity(), 2, null, mVideoList);
					mListView.setAdapter(mVideoListAdapter);
					mListView.setOnScrollListener(mVideoListAdapter);
				}else{
					mVideoListAdapter.notifyDataSetChanged();
				}
				++mPage;
				// Paging stops once every row has loaded: with totalRow 25 and pages of 10, sizes
				// 10 and 20 keep pull-up on, while size 25 disables it and leaves mPage at 4.
				if (result.totalRow <= mVideoList.size()) {
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}else{
					if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
				}
				mLoadingView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}else{
				// An empty page turns off pull-up even if totalRow says more rows exist.
				mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			// The no-data hint appears only when nothing has been added across all pages.
			if (mVideoList.size() == 0) {
				mLoadingView.showNoDataHint();
				mLoadingView.setVisibility(View.VISIBLE);
			}
		}else{
			// When videos are already shown, no loading view is passed, so the list stays visible;
			// otherwise mLoadingView receives the error.
			if (mVideoList != null && mVideoList.size() > 0) {
				showError(null, result);
			}else{
				showError(mLoadingView, result);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both requests are cancelled so neither reports back to a destroyed fragment.
		BaseHttpOperation.cancelIfRunning(mVideoListOperation);
		BaseHttpOperation.cancelIfRunning(mVideoTypeOperation);
	}

}
