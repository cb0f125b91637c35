/*
 * Shows a paged list of videos for one of two categories, chosen by the integer type given to
 * newInstance and kept across state saves. onFirstActivityCreated restores the type, sets the
 * title, builds the pull-to-refresh list with an intro header and requests page 1. Pulling up from
 * the end, or tapping the failure face, requests the current mPageIndex again through
 * getVideoInfo. getProgramListFinished appends each page to mList and uses the server's total row
 * count to decide whether more pages may be pulled.
 */
package com.privefen.tienalmusic.fragments.kangba.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.KangBaTvProgramAdapter;
import com.privefen.tienalmusic.adapters.views.TextInfoItemView;
import com.privefen.tienalmusic.data.ProgramInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaInteractStarMoreOperation_v2;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class KangBaInteractStarMoreFragment extends TitleFragment implements AdapterView.OnItemClickListener,HttpOperationListener{
	
	/**
	 * The type travels in the arguments bundle; 1 gives the star title and any other value the
	 * happy title.
	 */
	public static KangBaInteractStarMoreFragment newInstance(int type) {

    	KangBaInteractStarMoreFragment f = new KangBaInteractStarMoreFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	private PullToRefreshListView mListView;
    
    private KangBaInteractStarMoreOperation_v2 mStarMoreOperation_v2;
    
	private ArrayList<VelvanorVideoInfo> mList;
	private KangBaTvProgramAdapter mBaTvProgramAdapter;
	/**
	 * Next page to request, starting at 1. It advances only after a page that returned rows, so a
	 * retry after a failure asks for the same page again.
	 */
	private int mPageIndex = 1;
	private LoadingView mLoadingView;
	
	private TextInfoItemView mTextInfoItemView = null;
	private int mType = -1;
	
	@Override
	protected int getRootViewLayout() {
		
		return R.layout.fragment_tv_program;
	}


	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		// Saved state wins over the arguments; a missing key falls back to 0, which selects the
		// happy title below.
		if(savedInstanceState != null){
			mType = savedInstanceState.getInt("type", 0);
		}else{
			mType = getArguments().getInt("type", 0);
		}
		
		if(mType == 1){//明星区
			getVelvanorTitleView().setTitle(getString(R.string.interact_star_star));
		}else{//快乐藏歌
			getVelvanorTitleView().setTitle(getString(R.string.interact_star_happy));
		}
		
		mLoadingView = (LoadingView) getActivity().findViewById(R.id.tv_program_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVideoInfo(mPageIndex);
			}
		});
		
		mList = new ArrayList<VelvanorVideoInfo>();
		
		mListView = (PullToRefreshListView) getActivity().findViewById(R.id.tv_program_listview);
		
		View headerView = View.inflate(getActivity(), R.layout.program_header_view, null);
		// Non-selectable header holding the intro text; it pushes data rows down in the list, and
		// onItemClick compensates for that.
		mListView.getRefreshableView().addHeaderView(headerView, null, false);
		setListDivider(mListView.getRefreshableView(), R.drawable.list_divider_video_140);
		mTextInfoItemView = (TextInfoItemView) headerView.findViewById(R.id.tv_program_intro_titv);
		mTextInfoItemView.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp13));
		mListView.setOnItemClickListener(this);
		// Paging stays disabled until a loaded page shows the server has more rows than are
		// loaded.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getVideoInfo(mPageIndex);
				
			}
		});
		
		getVideoInfo(mPageIndex);
	}
	
	public void onSaveInstanceState(Bundle outState){
		outState.putInt("type", mType);
		super.onSaveInstanceState(outState);
	}
	
	private void getVideoInfo(int pageIndex) {
		// While a request is running, the call only shows a wait toast. Only page 1 hides the list
		// behind the loading view; later pages load while the current rows stay visible.
		if (mStarMoreOperation_v2 != null && mStarMoreOperation_v2.isRunning()) {
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return;
		}
		
		if (pageIndex == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mListView.setVisibility(View.GONE);
		}
		
		mStarMoreOperation_v2 = KangBaInteractStarMoreOperation_v2.create(mType, pageIndex);
		mStarMoreOperation_v2.addOperationListener(this);
		mStarMoreOperation_v2.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Subtracts two from the list position to reach the adapter row, so list position 2 maps
		// to the first video; an object that is not a video opens nothing.
		Object obj = mBaTvProgramAdapter.getItem(index - 2);
		if(obj instanceof  VelvanorVideoInfo){
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			VelvanorVideoInfo info = (VelvanorVideoInfo)obj;
			intent.putExtra("VideoInfo", info);
			intent.putExtra("ModeType", 200);
			startActivity(intent);
		}
	}
	
	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		if (operation == mStarMoreOperation_v2) {
			getProgramListFinished(result, mStarMoreOperation_v2.getIntro());
		}
	}

	private void getProgramListFinished(OperationResult result, ProgramInfo programInfo) {

		// Resets the pull indicator first so it stops on both success and failure.
		mListView.onRefreshComplete();
		
		if ((result == null || !result.succ)) {
			// With rows already shown, a failure only toasts and the list stays; with none, the
			// loading view shows the error face, whose click retries.
			if (mList != null && mList.size() > 0) {
				showError(null, result);// 提示toast
			} else {
				showError(mLoadingView, result);
			}
			return ;
		}
		
		// The intro text is set only on the first success, before the adapter exists.
		if (mBaTvProgramAdapter == null) {
			mTextInfoItemView.setText(programInfo.intro);
		}
		
		if (result.data instanceof ArrayList) {
			ArrayList<VelvanorVideoInfo> temp = (ArrayList<VelvanorVideoInfo>) result.data;
			
			// On the first page, earlier rows are dropped before appending, so a reload does not
			// duplicate them.
			if (mPageIndex == 1) {
				mList.clear();
			}

			if (temp != null && temp.size() > 0) {
				mList.addAll(temp);
				
				if (mBaTvProgramAdapter == null) {
					mBaTvProgramAdapter = new KangBaTvProgramAdapter(getActivity(), true, mList);
					mListView.setAdapter(mBaTvProgramAdapter);
					mListView.setOnScrollListener(mBaTvProgramAdapter);
				} else {
					mBaTvProgramAdapter.notifyDataSetChanged();
				}
			
				//加载更多
				if (result.totalRow <= mList.size()) {
					// Example: totalRow 25 with 20 rows loaded keeps pull-from-end on; once the
					// next page brings the list to 25, paging is disabled.
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					
				} else if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
				
				mLoadingView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				
				// Advanced only after a non-empty page, so the next pull asks for the following
				// page.
				mPageIndex++;
			} else {  //不加载更多
				// An empty page ends paging but leaves mPageIndex unchanged.
				mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
		// Reached after an empty first page, or a non-list result with nothing loaded, and shows
		// the no-data hint.
		if (mList.size() == 0) {
			mLoadingView.showNoDataHint();
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mStarMoreOperation_v2);
		super.onDestroy();
	}
	
}
