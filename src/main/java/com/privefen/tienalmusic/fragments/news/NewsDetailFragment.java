/*
 * Shows one news item: a header view and a web view sit above a list of its tracks, all filled
 * from a single detail request. onFirstActivityCreated checks the news id, builds the list with
 * its two header views and calls getEventNews, which starts the request behind the loading view.
 * onHttpOperationFinished routes the matching result to getEventNewsFinished. On success,
 * setNewDetail fills the header, web view, title and track adapter; on failure, a failure face is
 * shown whose click retries. Row clicks queue tracks for playback, and track data clicks open a
 * reused action dialog.
 */
package com.privefen.tienalmusic.fragments.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.TrackListAdapter;
import com.privefen.tienalmusic.data.NewsInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.news.EventNewsDetailOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.NewsHeaderView;
import com.privefen.tienalmusic.views.VelvanorWebView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class NewsDetailFragment extends TitleFragment implements HttpOperationListener,OnDataClickListener{
	
	private ListView mListView = null;
	private VelvanorHttpOperation mEventNewsDetailOperation = null;
	private LoadingView mLoadingView = null;
	private String mNewsId = null;
	private NewsInfo mNewsDetail = null;
	private NewsHeaderView mHeaderView = null;
	private VelvanorWebView mWebView = null;
	private TrackListAdapter mTrackListAdapter = null;
	/**
	 * Passed unchanged to the music action dialog along with each clicked track.
	 */
	private int mModuleType = 21;
	private MusicActionDialog mMusicActionDialog = null;

	/**
	 * The title is optional. An empty one makes the screen show the generic news title until the
	 * detail's own title arrives.
	 */
	public static NewsDetailFragment newInstance(String newsId,String title){
		NewsDetailFragment fragment = new NewsDetailFragment();
		Bundle args = new Bundle();
		args.putString("newsId", newsId);
		args.putString("title",title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_news_detail;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		if(getArguments() != null){
			mNewsId = getArguments().getString("newsId");
			String title = getArguments().getString("title");
			if(TextUtils.isEmpty(title)){
				setTitle(getString(R.string.news));
			}else{
				setTitle(title);
			}
		}
		// Without an id there is nothing to request, so the fragment backs out before any view is
		// bound.
		if(TextUtils.isEmpty(mNewsId)){
			velvanorToast(R.string.data_error);
			onTitleBackClick();
			return;
		}
		// Views are looked up in the activity's view hierarchy, not in the fragment's root view.
		mListView = (ListView)getActivity().findViewById(R.id.news_detail_listview);
		mHeaderView = new NewsHeaderView(getActivity());
		// Both headers are added before any adapter is set and passed as not selectable, with no
		// data object attached.
		mListView.addHeaderView(mHeaderView, null, false);
		mWebView = new VelvanorWebView(getActivity());
		mListView.addHeaderView(mWebView, null, false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// two header views precede the track rows
				addToPlayList(position-2, v);
			}
		});
		mLoadingView = (LoadingView)getActivity().findViewById(R.id.news_detail_loadingview);
		// The failure face doubles as a retry button that re-runs the same request.
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getEventNews();
			}
		});
		getEventNews();
	}

	@Override
	public void onTitleRightClick() {
		super.onTitleRightClick();
	}

	private void getEventNews(){
		// A second request is refused while one is running; the user is told to wait instead.
		if(mEventNewsDetailOperation!=null&&mEventNewsDetailOperation.isRunning()){
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return;
		}
		mEventNewsDetailOperation = EventNewsDetailOperation.create(mNewsId);
		mEventNewsDetailOperation.addOperationListener(this);
		mEventNewsDetailOperation.start();
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		// The list stays hidden until setNewDetail shows it after a successful result. On failure
		// only the loading view stays visible.
		mListView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		if(mHeaderView!=null){
			// Releases the header's video view before the request is cancelled and the fragment is
			// torn down.
			mHeaderView.releaseVideoView();
		}
		cancelOperationIfRunning(mEventNewsDetailOperation);
		super.onDestroy();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// Compared by identity, so only the current request's callback is handled.
		if(operation == mEventNewsDetailOperation){
			getEventNewsFinished(result);
		}
	}
	
	private void getEventNewsFinished(OperationResult result){
		if(result.succ){
			// A successful result whose data is not a NewsInfo is treated as a data error.
			if(result.data instanceof NewsInfo){
				mNewsDetail = (NewsInfo)result.data;
				setNewDetail();
				mLoadingView.setVisibility(View.GONE);
			}else{
				velvanorToast(R.string.data_error);
				mLoadingView.showFailureFace(getString(R.string.data_error));
			}
		}else{
			// Uses the error's own message when there is one. Without an error object, a generic
			// unknown-error text goes to both the toast and the failure face.
			if(result.error!=null){
				toast(result.error.msg);
				mLoadingView.showFailureFace(result.error.msg);
			}else{
				velvanorToast(R.string.unknown_error);
				mLoadingView.showFailureFace(getString(R.string.unknown_error));
			}
		}
	}
	
	private void setNewDetail(){
		mHeaderView.setNewsInfo(mNewsDetail);
		// The web view loads only when the detail text is non-empty. The page listener it gets
		// does nothing on progress or finish.
		if(!TextUtils.isEmpty(mNewsDetail.detail)){
			mWebView.loadWebData(mNewsDetail.detail);
			mWebView.setOnPageLoadingListener(new VelvanorWebView.OnPageLoadingListener() {
				
				@Override
				public void onPageLoading(int progress) {
					
				}
				
				@Override
				public void onPageFinished() {
					
				}
			});
		}
		if(!TextUtils.isEmpty(mNewsDetail.title)){
			setTitle(mNewsDetail.title);
		}
		// A missing track list becomes an empty one, so the adapter always gets a list and the
		// screen then shows only the headers.
		if(mNewsDetail.musicList==null){
			mNewsDetail.musicList = new ArrayList<VelvanorMusicInfo>();
		}
		mTrackListAdapter = new TrackListAdapter(getActivity(), true, null, mNewsDetail.musicList);
		mTrackListAdapter.setOnDataClickListener(this);
		// The track adapter also serves as the list's scroll listener.
		mListView.setOnScrollListener(mTrackListAdapter);
		mListView.setAdapter(mTrackListAdapter);
		mListView.setVisibility(View.VISIBLE);
	}
	
	private void openVideo(VelvanorVideoInfo videoInfo){
		Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
		intent.putExtra("VideoInfo", videoInfo);
		startActivity(intent);
	}

	/**
	 * position has already been shifted past the headers; for example, list position 3 becomes
	 * index 1. Negative or out-of-range indexes, and clicks before the detail has loaded, are
	 * ignored. The whole list and the index go to addPlayList.
	 */
	private void addToPlayList(int position,View v){
		if(mNewsDetail!=null&&mNewsDetail.musicList!=null&&position>=0&&position<mNewsDetail.musicList.size()){
			VelvanorApplication.getApplication().addPlayList(mNewsDetail.musicList,position);
			VelvanorApplication.startMusicTagAnimation(v);
		}
	}

	@Override
	public void onDataClick(View v, int position, Object data) {
		if(data instanceof VelvanorMusicInfo){
			VelvanorMusicInfo musicInfo = (VelvanorMusicInfo)data;
			
			// The dialog is created once, with this fragment as its action listener, and reused.
			// Before each show it receives the clicked track and mModuleType.
			if(mMusicActionDialog==null){
				mMusicActionDialog = new MusicActionDialog(getActivity());
				mMusicActionDialog.setOnMusicActionListener(this);
			}
			
			mMusicActionDialog.setMusicInfo(musicInfo,mModuleType);
			mMusicActionDialog.show();
		}
	}
}
