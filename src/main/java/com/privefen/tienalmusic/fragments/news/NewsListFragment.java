/*
 * Shows a paged list of news items, taken either from the KangBa source for a given type or from
 * the general news source, as chosen by arguments or saved state. onFirstActivityCreated sets up
 * the list and loading view and requests page 1. getNewsList runs one request at a time, and its
 * result comes back through onHttpOperationFinished to getNewsListFinished. That method appends
 * the items to the shared mNewsList, advances mPageIndex, and turns pull-up loading on or off from
 * the reported page total. Tapping an item opens either a web page or the news detail screen.
 */
package com.privefen.tienalmusic.fragments.news;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.NewsListAdapter;
import com.privefen.tienalmusic.data.NewsInfo;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.fragments.WebFragment;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaNewsListOperation_v2;
import com.privefen.tienalmusic.http.operation.news.NewsListOperation;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class NewsListFragment extends TitleFragment implements HttpOperationListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView mListView = null;
	private VelvanorHttpOperation mNewsListOperation = null;
	private NewsListAdapter mNewsListAdapter = null;
	private ArrayList<NewsInfo> mNewsList = null;
	private LoadingView mLoadingView = null;
	/**
	 * Next page to request, starting at 1. It advances only after a page loads successfully, so a
	 * failed page is retried with the same index.
	 */
	private int mPageIndex = 1;
	private boolean mIsKangBa = false; // 是否康巴的新闻热点
	private int mType = 0;//1/officialWeb官网，2/thisWeek本週重点，3/poll投票
	
	public static NewsListFragment newInstance() {
		return new NewsListFragment();
	}
	public static NewsListFragment newInstance(boolean isKangBa,int type) {
		NewsListFragment f = new NewsListFragment();
		Bundle b = new Bundle();
		b.putBoolean("isKangBa", isKangBa);
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		setTitle(R.string.news);
		// Saved state wins over arguments, so a recreated fragment keeps the same source and type.
		// With neither, KangBa stays off and type stays 0, which keeps the plain news title.
		if(savedInstanceState != null){
			mIsKangBa = savedInstanceState.getBoolean("isKangBa");
			mType = savedInstanceState.getInt("type");
		}else{
			Bundle bundle = getArguments();
			if(bundle != null){
				mIsKangBa = bundle.getBoolean("isKangBa", false);
				mType = bundle.getInt("type");
			}
		}
		if(mType == 1){
			setTitle(R.string.interact_hot_official_hint);
		}else if(mType == 2){
			setTitle(R.string.interact_hot_week_hint);
		}else if(mType == 3){
			setTitle(R.string.interact_hot_poll_hint);
		}
		mListView = (PullToRefreshListView)getActivity().findViewById(R.id.news_listview);
		mListView.setOnItemClickListener(this);
		// Pull-up stays off until the first page reports that more pages exist.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
	            
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests mPageIndex, the next page not yet loaded.
				getNewsList(mPageIndex);
			}
		});
		setListDivider(mListView.getRefreshableView(),R.drawable.list_divider_news);
		
		mLoadingView = (LoadingView)getActivity().findViewById(R.id.news_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry asks again for the same page, since mPageIndex is not advanced on failure.
				getNewsList(mPageIndex);
			}
		});
		mNewsList = new ArrayList<NewsInfo>();
		getNewsList(mPageIndex);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
	    outState.putBoolean("isKangBa", mIsKangBa);
	    outState.putInt("type", mType);
	    super.onSaveInstanceState(outState);
    }

	private void getNewsList(int pageIndex) {
		// Only one request runs at a time; a second trigger while loading just shows a wait toast,
		// so a page is not fetched and appended twice.
		if(mNewsListOperation != null && mNewsListOperation.isRunning()){
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return;
		}

		// Only the first page hides the list behind the full loading view; later pages keep the
		// list on screen with the pull-up indicator.
		if(pageIndex == 1){
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mListView.setVisibility(View.GONE);
		}
		if(mIsKangBa){
			mNewsListOperation = KangBaNewsListOperation_v2.create(mType,mPageIndex);
		}else{
			mNewsListOperation = NewsListOperation.create(mPageIndex);
		}
		mNewsListOperation.addOperationListener(this);
		mNewsListOperation.start();
	}
	
	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mNewsListOperation);
		super.onDestroy();
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_news_list;
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Results from any operation other than the current one are ignored.
		if(operation == mNewsListOperation){
			getNewsListFinished(result);
		}
	}
	
	private void getNewsListFinished(OperationResult result){
		// Ends the pull-up indicator on success and failure alike.
		mListView.onRefreshComplete();
		if (result != null && result.succ) {
			if(result.data instanceof ArrayList<?>){
				@SuppressWarnings("unchecked")
				ArrayList<NewsInfo> list = (ArrayList<NewsInfo>)result.data;
				mNewsList.addAll(list);
				if (mNewsListAdapter == null) {
					mNewsListAdapter = new NewsListAdapter(getActivity(), mNewsList);
					mListView.setAdapter(mNewsListAdapter);
					mListView.setOnScrollListener(mNewsListAdapter);
				} else {
					mNewsListAdapter.notifyDataSetChanged();
				}
				
				// Example: with totalPage 3, loading page 3 gives 3 <= 3, so pull-up is turned off
				// and mPageIndex becomes 4. After page 2 the mode stays PULL_FROM_END.
				if (result.totalPage <= mPageIndex) {
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					if(mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END){
					    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				    }
				}
				
				mPageIndex++;
				mLoadingView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
			// A successful result that leaves the list empty shows the no-data hint instead.
			if(mNewsList.size() == 0){
				mLoadingView.showNoDataHint();
				mLoadingView.setVisibility(View.VISIBLE);
			}
		}else {
			// With items already listed, showError gets no loading view, so the list stays
			// visible; with none, the loading view is passed in to show the failure.
			if(mNewsList != null && mNewsList.size() > 0){
				showError(null,result);
			}else{
			    showError(mLoadingView,result);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NewsInfo newsInfo = mNewsList.get(position);
		// Web items open WebFragment, with the extra argument 204 in KangBa mode. Other items open
		// NewsDetailFragment with the item id and the current title.
		if (newsInfo.isWebNews()) {
			WebData webData = WebData.convertToWebData(newsInfo);
			if(webData != null){
			    WebFragment f;
				if(mIsKangBa){
					f = WebFragment.newInstance(webData,204);
				}else{
				    f = WebFragment.newInstance(webData);
				}
				launchFragment(f,"WebFragment");
			}else{
				velvanorToast(R.string.data_error);
			}
		}else{
		    NewsDetailFragment f = NewsDetailFragment.newInstance(newsInfo.id, getTitle());
			launchFragment(f,"NewsDetailFragment");
		}
	}
}
