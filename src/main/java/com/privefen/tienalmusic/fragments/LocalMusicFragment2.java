/*
 * Shows the download engine's cached downloads as a tappable list and keeps it current as
 * downloads complete, are deleted, or the playing track changes. onFirstActivityCreated wires the
 * views, fills the adapter and registers this fragment as a download observer, and onDestroy
 * deregisters it. Observer callbacks only post messages to the WeakHandler, and handleMessage does
 * the list and count updates. Row taps and batch play hand the whole list, converted to music
 * infos, to the application's play list at a start index. Batch action opens DownloadBatchActivity
 * with request code 109, and its OK result refreshes the adapter.
 */
package com.privefen.tienalmusic.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privefen.tienalmusic.DownloadBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.DownloadJobAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.DownloadObserver;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.download.IDownloadManager;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

public class LocalMusicFragment2 extends TitleFragment implements View.OnClickListener,WeakHandler.WeakHandlerHolder,DownloadObserver,OnDataClickListener{
	private ListView mListView = null;
	private LoadingView mLoadingView = null;
	private DownloadJobAdapter mDownloadJobAdapter = null;
	private ListActionBar mListActionBar = null;
	private VelvanorApplication mApp = null;
	private WeakHandler mWeakHandler = null;
	private IDownloadEngine mDownloadEngine = null;
	private  MusicActionDialog mMusicActionDialog = null;
	private ProgressDialog mProgressDialog = null;
	
	public static LocalMusicFragment newInstance(){
		return new LocalMusicFragment();
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_local_music_list;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mApp = VelvanorApplication.getApplication();
		mWeakHandler = new WeakHandler(this);
		mDownloadEngine = VelvanorApplication.getApplication().getDownloadEngine();
		mListActionBar = (ListActionBar) getRootView().findViewById(R.id.local_music_actionbar);
		// The codes 11 and 22 are the values onClick reads back from the clicked view's tag to
		// choose between batch action and batch play.
		mListActionBar.setBatchActionClickListener(11, this);
		mListActionBar.setBatchPlayClickListener(22, this);
		mListView = (ListView) getRootView().findViewById(R.id.local_music_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				addToPlayList(position,view);				
			}
		});
		mLoadingView = (LoadingView) getRootView().findViewById(R.id.local_music_loadingview);
		
		// The list is filled before registering as observer, so later download events update an
		// adapter that may already exist.
		setLocalMusicList();
		mDownloadEngine.registerDownloadObserver(this);
		// message 0 is delivered when the playing track changes
		registerTrackChangedReceiver(mWeakHandler, 0);
	}
	
	private void setLocalMusicList(){
		// With no cached list no adapter is created, and handleMessage later builds it through
		// this method when a matching download event arrives.
		if(mDownloadEngine.getCacheDownloads() != null){
			mDownloadJobAdapter = new DownloadJobAdapter(getActivity(),mDownloadEngine.getCacheDownloads());
			mDownloadJobAdapter.setOnDataClickListener(this);
			mListView.setAdapter(mDownloadJobAdapter);
			mListView.setOnScrollListener(mDownloadJobAdapter);
		}
		refreshMusicNum();
	}
	
	@Override
	public void onDestroy() {
		mDownloadEngine.deregisterDownloadObserver(this);
		super.onDestroy();
	}

	private void refreshMusicNum(){
		int size = 0;
		if(mDownloadEngine.getCacheDownloads() != null){
			size = mDownloadEngine.getCacheDownloads().size();
		}
		// The count sits between two string resources, so five downloads give total_music_1 + "5"
		// + total_music_2.
		String numText = getString(R.string.total_music_1) + size + getString(R.string.total_music_2);
		mListActionBar.setInfoText(numText);
		// With zero downloads the loading view stays visible and switches to its no-data hint
		// instead of hiding.
		if(size > 0){
			mLoadingView.setVisibility(View.GONE);
		}else{
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showNoDataHint();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every view routed here must carry an Integer tag, because a null tag fails on unboxing;
		// unknown tags fall through and do nothing.
		int tag = (Integer)v.getTag();
		switch(tag){
		case 11:
			batchAction();
			break;
		case 22:
			batchPlay();
			break;
		}		
	}
	
	private void batchPlay(){
		// Batch play starts at the first track and passes no view, so the tag animation receives
		// null.
		addToPlayList(0,null);
	}
	
	private void batchAction(){
		if(mDownloadEngine.getCacheDownloads() != null){
			Intent intent = new Intent(getActivity(),DownloadBatchActivity.class);
			intent.putExtra("type", 1);
			// Request code 109 is the one onActivityResult checks before refreshing the adapter.
			startActivityForResult(intent, 109);
		}
	}
	
	
	/**
	 * Returns an empty list, not null, when the engine has no cached downloads, keeping indexes
	 * aligned with the adapter rows.
	 */
	private ArrayList<VelvanorMusicInfo> convertMusicList(){
		ArrayList<VelvanorMusicInfo> tempList = new ArrayList<VelvanorMusicInfo>();
		ArrayList<DownloadJob> downloads = mDownloadEngine.getCacheDownloads();
		if(downloads != null){
			for(DownloadJob dJob : downloads){
				tempList.add(dJob.musicInfo);
			}
		}
		return tempList;
	}
	
	private void addToPlayList(int position,View view){
		ArrayList<VelvanorMusicInfo> tempList = convertMusicList();
		// Out-of-range positions are ignored, so batch play on an empty list (position 0, size 0)
		// adds nothing.
		if(tempList != null && position >= 0 && position < tempList.size()){
			VelvanorApplication.getApplication().addPlayList(tempList, position);
			VelvanorApplication.startMusicTagAnimation(view);
		}	
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		// Message 0 comes from the track-changed receiver and only redraws rows.
		case 0:
			if(mDownloadJobAdapter != null){
				mDownloadJobAdapter.notifyDataSetChanged();
			}
			break;
		case 1:
		case 2:
			DownloadJob dJob = (DownloadJob)msg.obj;
			if(dJob.musicInfo != null){
				// Only jobs with storeType 1 belong in this list; other completed or deleted jobs
				// leave it untouched.
				if(dJob.musicInfo.storeType == 1){
					if(mDownloadJobAdapter != null){
						mDownloadJobAdapter.notifyDataSetChanged();
						refreshMusicNum();
					}else{
						setLocalMusicList();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onDownloadCompleted(DownloadJob downloadJob) {
		// Message.obtain reuses pooled messages, and the job travels in obj for handleMessage to
		// cast back.
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = downloadJob;
		mWeakHandler.sendMessage(msg);
	}
	
	@Override
	public void onDownloadDeleted(DownloadJob downloadJob) {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = downloadJob;
		mWeakHandler.sendMessage(msg);
	}	
	

	@Override
	public void onDownloadChanged(IDownloadManager downloadManager) {
		
	}

	@Override
	public void onDataClick(View v, int action, Object data) {
		if(data instanceof VelvanorMusicInfo){
			VelvanorMusicInfo musicInfo = (VelvanorMusicInfo)data;	
			// A single dialog is created lazily and reused, with its music info replaced on each
			// click.
			if(mMusicActionDialog == null){
				mMusicActionDialog = new MusicActionDialog(getActivity());
				mMusicActionDialog.setOnMusicActionListener(this);
			}
			mMusicActionDialog.setMusicInfo(musicInfo, 0);
			mMusicActionDialog.show();
		}			
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 109 
				&& resultCode == Activity.RESULT_OK){
			if(mDownloadJobAdapter != null){
				mDownloadJobAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
