/*
 * Pages through the vote library with KangBaPollSearchOperation.searchTVByKey, using an empty key
 * and the current page number. Each page is appended to mMvList, which the adapter shares, and
 * pull-up loading stays on only while the server's total row count exceeds what has loaded. The
 * first page hides the list behind a full-screen loading view and clears earlier items. Votes
 * follow the same login check and single-vote rule as the current-poll screen. Both operations
 * report to onHttpOperationFinished, which matches them by reference, and onDestroy cancels any
 * that are still running.
 */
package com.privefen.tienalmusic.fragments.kangba;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.CustomAdapterHelper;
import com.privefen.tienalmusic.adapters.KangBaPollListAdapter;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.KangBaPollSearchOperation;
import com.privefen.tienalmusic.http.operation.kangba.VideoPollOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListInfoView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.PlayerBar;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class KangBaPollLibFragment extends TitleFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		HttpOperationListener, OnDataClickListener, CustomAdapterHelper {
	
	private PullToRefreshListView mListView = null;
	private VideoPollOperation mVideoPollOperation = null;
	private KangBaPollSearchOperation mPollLibOperation = null;
	private KangBaPollListAdapter mPollListAdapter = null;
	/**
	 * Handed to the adapter itself, so appending to it and calling notifyDataSetChanged shows new
	 * pages.
	 */
	private ArrayList<VelvanorVideoInfo> mMvList = null;
	private LoadingView mLoadingView = null;
	
	/**
	 * The next page to request; it starts at 1 and advances only after a successful, non-empty
	 * page.
	 */
	private int mPage = 1;
	private int mPageNum = 30;
	
	private PlayerBar mPlayerBar = null;
	
	private ProgressDialog mProgressDialog = null;
	
	private ListInfoView mListInfoView = null;

	public static KangBaPollLibFragment newInstance() {
		return new KangBaPollLibFragment();
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		this.setTitle(R.string.kangba_poll_all);
		mMvList = new ArrayList<VelvanorVideoInfo>();
		// The views are found in the activity's hierarchy, which holds fragment_polllib.
		mListView = (PullToRefreshListView)getActivity().findViewById(R.id.polllib_listview);
		
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		
		// Paging stays off until the first page shows that more rows exist.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// Only pulling up loads the next page; pulling down does nothing.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getPollLib();
			}
		});
		setListDivider(mListView.getRefreshableView(), R.drawable.list_divider_video_140);
		
		mLoadingView = (LoadingView)getActivity().findViewById(R.id.polllib_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重新加载
				getPollLib();
			}
		});
		
		initListInfoView();
		
		getPollLib();
	}
	
	public View getCustomTopView(ListAdapter adapter, ViewGroup parent){
		if(mListInfoView == null){
			initListInfoView();
		}
		return mListInfoView;
	}
	
	private void initListInfoView(){
		if(mListInfoView == null){
			mListInfoView = new ListInfoView(getActivity());
			mListInfoView.setTitle(getString(R.string.kangba_rank_polllib_introduce));
		}
	}
	
	private void getPollLib(){
		// Allows one page request at a time; a second one while loading only shows a toast.
		if(mPollLibOperation != null && mPollLibOperation.isRunning()){
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return;
		}
		// Only the first page swaps the list for the full-screen loading view; later pages load
		// behind the pull indicator.
		if(mPage == 1){
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mListView.setVisibility(View.GONE);
		}
		mPollLibOperation = KangBaPollSearchOperation.searchTVByKey("", mPage);
		mPollLibOperation.addOperationListener(this);
		mPollLibOperation.start();
	}
	
	@Override
	public void onDestroy(){
		cancelOperationIfRunning(mVideoPollOperation);
		cancelOperationIfRunning(mPollLibOperation);
		super.onDestroy();
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_polllib;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(mPollListAdapter != null){
			mPollListAdapter.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(mPollListAdapter != null){
			mPollListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = mPollListAdapter.getItem(position);
		if(item instanceof VelvanorVideoInfo){
			
		}
	}
	
	/**
     * 获取歌曲列表完成
     * @param res
     */
    private void getPollFinished(OperationResult res){
    	// Ends the pull indicator first, whatever the outcome.
    	mListView.onRefreshComplete();
    	if(res != null){
    		if(res.succ){
	    		if(res.data instanceof ArrayList<?>){
			    	ArrayList<VelvanorVideoInfo> tmpList = (ArrayList<VelvanorVideoInfo>)res.data;
			    	// Page 1 replaces the earlier items, which makes a retry after an earlier
			    	// failure start fresh.
			    	if(mPage == 1){
			    		mMvList.clear();
			    	}
			    	if(tmpList.size() > 0){
			    		mMvList.addAll(tmpList);
			    		if(mPollListAdapter == null){
			    			mPollListAdapter = new KangBaPollListAdapter(getActivity(), 0, this, mMvList, 2);
			    			mPollListAdapter.setOnDataClickListener(this);
			    			mListView.setAdapter(mPollListAdapter);
			    			
			    			if(mListInfoView != null){
			    				mListInfoView.setInfoText("暂无说明");
			    			}
			    		} else {
			    			mPollListAdapter.notifyDataSetChanged();
			    		}
			    		// For example, with a total of 75 rows and pages of 30, paging stays on
			    		// after 30 and 60 items and turns off at 75.
			    		if(res.totalRow <= mMvList.size()){//数据已经获取完毕
			    			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			    		} else {
			    			if(mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END){
			    				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			    			}
			    		}
			    		mLoadingView.setVisibility(View.GONE);
			    		mListView.setVisibility(View.VISIBLE);
			    		// A failed or empty page leaves mPage unchanged, so a retry asks for the
			    		// same page again.
			    		mPage++;
			    	} else {
			    		// An empty page shows the no-data hint and does not advance the page.
			    		mLoadingView.showNoDataHint();
			    		mLoadingView.setVisibility(View.VISIBLE);
			    	}
	    		} else {
	    			mLoadingView.showFailureFace(getString(R.string.data_error));
	    			VelvanorToast.makeText(getActivity(), R.string.data_error);
	    		}
    		} else {
    			// A failed result shows the server's error message on the failure face and in a
    			// toast.
    			mLoadingView.showFailureFace(res.error.msg);
    			Toast.makeText(getActivity(), res.error.msg, Toast.LENGTH_SHORT).show();
    		}
    	} else {
    		// A null result shows the failure face with no text and an unknown-error toast.
    		mLoadingView.showFailureFace("");
    		VelvanorToast.makeText(getActivity(), R.string.unknown_error);
    	}
    }

	@Override
	public void onDataClick(View view, int position, Object data) {
		if(data instanceof VelvanorVideoInfo){
			if(position == 0){
				poll((VelvanorVideoInfo)data);
			} else if(position == 1){
				share((VelvanorVideoInfo)data);
			}
		}
	}
	
	private void poll(VelvanorVideoInfo vi){
		String userId = VelvanorApplication.getApplication().getUserId_2();
		if(TextUtils.isEmpty(userId)){//弹出登录
			final MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt), getString(R.string.kangba_poll_hint));
			dialog.setOkbtn(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			});
			dialog.show();
		} else {
			if(mVideoPollOperation != null && mVideoPollOperation.isRunning()){
				VelvanorToast.makeText(getActivity(), R.string.wait_poll);
				return;
			}
			mProgressDialog = ProgressDialog.show(getActivity(), "提示", "正在投票...", true, false);
			// Passes false as the third argument, unlike the current-poll screen.
			mVideoPollOperation = VideoPollOperation.create(vi, userId, false);
			mVideoPollOperation.addOperationListener(this);
			mVideoPollOperation.start();
		}
	}
	
	private void share(VelvanorVideoInfo vi){
		
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult res) {
		if(operation == mPollLibOperation){
			getPollFinished(res);
		} else if(operation == mVideoPollOperation){
			// Handles the vote result the same way pollFinished does on the current-poll screen:
			// the dialog is dismissed, and on success the video is flagged and the list redrawn.
			mProgressDialog.dismiss();
			if(res.succ){
				mVideoPollOperation.getVideoInfo().hasPolled = true;
				mPollListAdapter.notifyDataSetChanged();
				VelvanorToast.makeText(getActivity(), R.string.poll_succ);
			} else {
				if(res.error != null){
					VelvanorToast.makeText(getActivity(), res.error.msg);
				} else {
					VelvanorToast.makeText(getActivity(), R.string.poll_fail);
				}
			}
		}
	}
}
