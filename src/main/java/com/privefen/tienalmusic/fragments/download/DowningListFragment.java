/*
 * Lists the download engine's queued jobs and lets the user pause, restart or delete one, or
 * pause, restart or clear all of them. The fragment registers as an engine observer on first
 * creation and deregisters in onDestroy. Each observer callback only posts message 0 through a
 * WeakHandler, and handleMessage then redraws the adapter and switches between the list and the
 * empty hint. Button and item clicks go straight to the engine, so the list changes on screen only
 * when the engine reports back.
 */
package com.privefen.tienalmusic.fragments.download;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.DownloadingAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.DownloadObserver;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.download.IDownloadManager;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

public class DowningListFragment extends TabFragment implements WeakHandler.WeakHandlerHolder,DownloadObserver,View.OnClickListener,DownloadingAdapter.OnDownItemClickListener {
	private IDownloadEngine mDownloadEngine = null;
	private ListView mListView;
	private WeakHandler mHandler = null;
	private DownloadingAdapter mAdapter;
	private LoadingView mLoadingView = null;

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		// Created before registering, because an engine callback that arrives right after
		// registration calls mHandler.sendEmptyMessage.
		mHandler = new WeakHandler(this);
		mDownloadEngine = VelvanorApplication.getApplication().getDownloadEngine();
		mDownloadEngine.registerDownloadObserver(this);
		
		getRootView().findViewById(R.id.downinglist_batch_clear_btn).setOnClickListener(this);
		getRootView().findViewById(R.id.downinglist_batch_start_btn).setOnClickListener(this);
		getRootView().findViewById(R.id.downinglist_batch_pause_btn).setOnClickListener(this);
		mLoadingView = (LoadingView)getRootView().findViewById(R.id.downinglist_loadingview);

		mListView = (ListView)getRootView().findViewById(R.id.downinglist_listview);
		mListView.setFooterDividersEnabled(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadJob job = (DownloadJob)mAdapter.getItem(position);
                onDownClick(job);
            }
        });

        ArrayList<DownloadJob> downloading = mDownloadEngine.getQueuedDownloads();
        // The adapter holds the engine's list itself, so notifyDataSetChanged in handleMessage
        // is enough to show queue changes, also of a job queued after the tab opened empty.
        mAdapter = new DownloadingAdapter(getActivity(), downloading);
        mAdapter.setOnDownItemClickListener(this);
        mListView.setAdapter(mAdapter);
        // The loading view doubles as the empty-queue hint: it shows the downing_none text when
        // nothing is queued and is hidden otherwise.
        if(downloading.size() == 0){
            mLoadingView.showHintText(getString(R.string.downing_none));
        }else{
            mLoadingView.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the engine from calling back into this fragment after it is destroyed.
		mDownloadEngine.deregisterDownloadObserver(this);
	}
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_downinglist;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.downinglist_batch_clear_btn:
			clearAll();
			break;
		case R.id.downinglist_batch_pause_btn:
			pauseAll();
			break;
		case R.id.downinglist_batch_start_btn:
			restartAll();
			break;
		default:
			break;
		}
	}

	private void clearAll() {
		// Clearing the whole queue asks for confirmation first; Cancel has no listener, and OK
		// clears the queue before dismissing the dialog.
		final MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt), getString(R.string.down_ask_delete_queue));
		dialog.setCancelbtn(getString(R.string.cancel), null);
		dialog.setOkbtn(getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDownloadEngine.clearDownloadQueue();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void pauseAll() {
		mDownloadEngine.pauseAllDownload();
	}

	private void restartAll() {
		mDownloadEngine.restartAllDownload();
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 0){
			// The adapter is null until onFirstActivityCreated builds it, and the observer is
			// registered before that, so an early callback can reach here first.
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
				if(mAdapter.getCount() == 0){
					// Made visible again here because an earlier refresh may have hidden it.
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.showHintText(getString(R.string.downing_none));
				}else{
					mLoadingView.setVisibility(View.GONE);
				}
			}
		}
	}


	@Override
	public void onDownloadChanged(IDownloadManager manager) {
		// Views are not touched here; the empty message defers the refresh to handleMessage.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void onDownloadCompleted(DownloadJob completedJob) {
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void onDownloadDeleted(DownloadJob deletedJob) {
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void onDeleteClick(DownloadJob job) {
		mDownloadEngine.delete(job);
	}

    public void onDownClick(DownloadJob job) {
        // A job that is loading or preparing is paused, and a job in any other state is restarted,
        // so the same tap toggles between the two.
        if(job.downState == DownloadJob.DOWN_LOADING || job.downState == DownloadJob.DOWN_PREPARING) {
            mDownloadEngine.pauseDownload(job);
        }else{
            mDownloadEngine.restartDownload(job);
        }
    }

	@Override
	public void onTabSelected() {

	}
}
