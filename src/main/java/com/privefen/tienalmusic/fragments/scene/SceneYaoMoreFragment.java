/*
 * Shows a paged, pull-to-refresh list of scenes for a location, titled by an action code, and
 * opens a scene's detail when one is tapped. The location data and action code arrive as fragment
 * arguments or saved state. onFirstActivityCreated wires up the list and loading view, then
 * requests page 1. getSceneList runs at most one SceneYaoMoreOperation at a time. Its finish
 * callback adds results to the shared mList, advances mPage and switches pull modes depending on
 * whether totalRow has been reached, while failures show a retry face that asks for the current
 * page again.
 */
package com.privefen.tienalmusic.fragments.scene;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.SceneListAdapter;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.YaoMoreData;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.scene.SceneYaoMoreOperation;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class SceneYaoMoreFragment extends TitleFragment implements HttpOperationListener, AdapterView.OnItemClickListener {
	
	/**
	 * The next page to request. It starts at 1 and grows by one only after a successful, non-empty
	 * page.
	 */
	private int mPage = 1;
	private SceneYaoMoreOperation mSceneYaoMoreOperation = null;
	private YaoMoreData mYaoMoreData;
	private int mAction;
	
	private LoadingView mLoadingView;
	private PullToRefreshListView mListView;
	private SceneListAdapter mSceneListAdapter;
	private ArrayList<SceneTrackList> mList;
	
	public static SceneYaoMoreFragment newInstance(YaoMoreData yaoMoreData,
			int action) {
		SceneYaoMoreFragment fragment = new SceneYaoMoreFragment();
		Bundle args = new Bundle();
		args.putSerializable("YaoMoreData", yaoMoreData);
		args.putInt("Action", action);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		
		// Saved state takes priority over the arguments, so a recreated fragment keeps its data.
		// When only arguments exist and they lack "Action", mAction becomes -1, so no title is set
		// and getSceneList starts no request.
		if(savedInstanceState != null){
			mYaoMoreData = (YaoMoreData)savedInstanceState.getSerializable("YaoMoreData");
			mAction = savedInstanceState.getInt("Action");
		}
		else if (getArguments() != null) {
			mYaoMoreData = (YaoMoreData) getArguments().getSerializable(
					"YaoMoreData");
			mAction = getArguments().getInt("Action", -1);
		}
		
		setMoreTitle(mAction);
		
		mListView = (PullToRefreshListView) getActivity()
				.findViewById(R.id.yao_more_listview);
		// BOTH lets pull-down reload from page 1 and pull-up fetch mPage, the first page not yet
		// loaded.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to 1 makes the finish handler clear mList before adding the
						// fresh first page.
						mPage = 1;
						getSceneList(mPage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getSceneList(mPage);
					}
				});
		
		mLoadingView = (LoadingView) getActivity().findViewById(
				R.id.yao_more_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Retries with mPage unchanged, because mPage advances only on success and so
				// still points at the page that failed.
				getSceneList(mPage);
			}});
		
		mList = new ArrayList<SceneTrackList>();
		mListView.setOnItemClickListener(this);
		showLoading();
		getSceneList(mPage);
	}

	// action: 1 current location, 2 area, 3 city, 4 province
	private void setMoreTitle(int action){
		switch (action) {
		case 1:
			setTitle(getString(R.string.scene_yao_current_hint));
			break;
		case 2:
			setTitle(getString(R.string.scene_yao_area_hint));
			break;
		case 3:
			setTitle(getString(R.string.scene_yao_city_hint));
			break;
		case 4:
			setTitle(getString(R.string.scene_yao_province_hint));
			break;
		// Unknown codes, such as -1, leave the title as it was.
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("YaoMoreData", mYaoMoreData);
		outState.putInt("Action", mAction);
		super.onSaveInstanceState(outState);
	}

	private void showLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		mListView.setVisibility(View.GONE);
	}

	private void getSceneList(int page) {
		// Only one request may run at a time; a pull made while one is loading shows a wait toast
		// and is dropped.
		if (mSceneYaoMoreOperation != null
				&& mSceneYaoMoreOperation.isRunning()) {
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return;
		}
		if (mYaoMoreData != null) {
			// Action 1 queries by coordinates, while 2 to 4 all pass province, city and area
			// through the same create overload. Any other code starts nothing.
			switch (mAction) {
			case 1:
				mSceneYaoMoreOperation = SceneYaoMoreOperation.create(
						mYaoMoreData.longtitude, mYaoMoreData.latitude, page);
				mSceneYaoMoreOperation.addOperationListener(this);
				mSceneYaoMoreOperation.start();
				break;
			case 2:
			case 3:
			case 4:
				mSceneYaoMoreOperation = SceneYaoMoreOperation.create(mYaoMoreData.province,mYaoMoreData.city,mYaoMoreData.area,page);
				mSceneYaoMoreOperation.addOperationListener(this);
				mSceneYaoMoreOperation.start();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation httpOperation,
			OperationResult result) {
		// Callbacks from any operation other than the current one are ignored.
		if (httpOperation == mSceneYaoMoreOperation) {
			getSceneListFinished(result);
		}
	}

	@SuppressWarnings("unchecked")
	private void getSceneListFinished(OperationResult result) {
		// Stops the refresh indicator first, so it ends on every outcome, success or failure.
		mListView.onRefreshComplete();
		if (result != null) {
			if (result.succ) {
				if (result.data != null) {
					if (result.data instanceof ArrayList<?>) {
						ArrayList<SceneTrackList> tempList = (ArrayList<SceneTrackList>) result.data;
						if (mPage == 1) {
							mList.clear();
						}
						if(tempList.size() > 0){
							mList.addAll(tempList);
							if (mSceneListAdapter == null) {
								mSceneListAdapter = new SceneListAdapter(
										getActivity(), mList);
								mListView.setAdapter(mSceneListAdapter);
								mListView
										.setOnScrollListener(mSceneListAdapter);
							} else
								mSceneListAdapter.notifyDataSetChanged();
							// With 20-row pages and totalRow 45, mList holds 45 after page 3, so
							// pull-up is turned off and only pull-down remains. At 40 rows the
							// list stays in BOTH.
							if (result.totalRow <= mList.size()) {
								mListView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								if (mListView.getMode() != PullToRefreshBase.Mode.BOTH)
									mListView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							mLoadingView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							mPage++;
						}
						else{
							// An empty page disables both pulls and leaves mPage unchanged.
							mListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					}
				}
				// Runs on any success, so an empty first page or non-list data shows the no-data
				// hint instead of an empty list.
				if (mList.size() == 0) {
					mLoadingView.showNoDataHint();
					mLoadingView.setVisibility(View.VISIBLE);
				}
			} else {
				if (result.error != null) {
					mLoadingView.showFailureFace(result.error.msg);
					Toast.makeText(getActivity(), result.error.msg, Toast.LENGTH_SHORT).show();
				} else {
					mLoadingView.showFailureFace(R.string.unknown_error);
					VelvanorToast.makeText(getActivity(), R.string.unknown_error);
				}
			}
		} else {
			mLoadingView.showFailureFace(R.string.unknown_error);
			VelvanorToast.makeText(getActivity(), R.string.unknown_error);
		}
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_yao_more;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SceneTrackList track = (SceneTrackList) mSceneListAdapter
				.getItem(position - 1);
		launchSceneDetailFragment(track.remoteId,track.title);
	}
	
	private void launchSceneDetailFragment(String remoteId, String title){
		launchFragment(SceneDetailFragment.newInstance(remoteId, title), "SceneDetailFragment");
	}

	@Override
	public void onDestroy() {
		// Cancels any request still running, so its callback does not reach views that are being
		// torn down.
		BaseHttpOperation.cancelIfRunning(mSceneYaoMoreOperation);
		super.onDestroy();
	}
}
