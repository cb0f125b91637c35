/*
 * Shows the user's play history as a paged list inside a child MusicItemListFragment, fetching
 * pages of 20 rows through IHistoryProvider on an AsyncTask. The list fragment calls
 * requestNextPage, which runs at most one task at a time. The task's onPostExecute advances mPage,
 * updates mHasMore and hands the rows back through requestFinished. Returning from the batch
 * screen with RESULT_OK clears the list and starts again from page 1. Messages delivered to
 * handleMessage can insert a newly played track at the top of the list already loaded.
 */
package com.privefen.tienalmusic.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.privefen.tienalmusic.MusicBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.fragments.base.MusicItemListFragment;
import com.privefen.tienalmusic.fragments.base.RequestListFragment;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.IHistoryProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;

import java.util.ArrayList;

public class MusicHistoryFragment extends TitleFragment 
		implements RequestListFragment.OnRequestDataHelper, DataChangeObserver, WeakHandler.WeakHandlerHolder{
	
	private MusicItemListFragment mMusicItemListFragment = null;
	private MusicHistoryAsyncTask mMusicHistoryAsyncTask = null;
	private WeakHandler mWeakHandler = null;
	private IHistoryProvider mIHistoryProvider = null;
	/**
	 * mPage is the next page to fetch and starts at 1. mHasMore turns false once a page comes back
	 * with fewer than 20 rows.
	 */
	private int mPage = 1;
	private boolean mHasMore = true;
	
	public static MusicHistoryFragment newInstance() {
		return new MusicHistoryFragment();
	}
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mWeakHandler = new WeakHandler(this);
		mIHistoryProvider = ProviderFactory.getInstance().getIHistoryProvider();
		
		// The child is looked up by tag first, so a list fragment restored by the child
		// FragmentManager is reused rather than a second one being added. The tag is built from
		// the container id and index 0.
		String tag = makeFragmentName(R.id.history_container, 0);
		mMusicItemListFragment = (MusicItemListFragment) getChildFragmentManager().findFragmentByTag(tag);
		if(mMusicItemListFragment == null) {
			mMusicItemListFragment = MusicItemListFragment.newInstance(0,
					true, false, false, 0);
		}
		mMusicItemListFragment.setOnRequestDataHelper(this);
		mMusicItemListFragment.setOnBathClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Batch mode opens only when rows are loaded. The whole loaded list goes to
				// MusicBatchActivity with deletion enabled, and request code 1929 routes the
				// result back to onActivityResult.
				if (mMusicItemListFragment.getDataList() != null &&
						mMusicItemListFragment.getDataList().size() > 0) {
					Intent intent = new Intent(getActivity(), MusicBatchActivity.class);
					intent.putExtra("musiclist", mMusicItemListFragment.getDataList());
					intent.putExtra("showDelete", true);
					startActivityForResult(intent, 1929);
				}
				
			}
		});
		
		FragmentTransaction trans = getChildFragmentManager().beginTransaction();
		trans.replace(R.id.history_container, mMusicItemListFragment, tag);
		trans.commit();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1929:
			// Batch edit finished: reload the history from the first page
			if (resultCode == Activity.RESULT_OK) {
				// The paging state must be reset before the task is created, because
				// doInBackground reads mPage when it runs.
				mPage = 1;
				mHasMore = true;
				mMusicHistoryAsyncTask = new MusicHistoryAsyncTask();
				mMusicItemListFragment.setDataList(null);
				VelvanorApplication.executeAsyncTask(mMusicHistoryAsyncTask);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean requestNextPage(int page) {
		// The page argument is ignored and the fetch always uses mPage. While an earlier task is
		// pending or running, the call returns false and starts nothing, so overlapping requests
		// cannot fetch the same page twice.
		if(mMusicHistoryAsyncTask != null && mMusicHistoryAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			return false;
		}
		mMusicHistoryAsyncTask = new MusicHistoryAsyncTask();
		VelvanorApplication.executeAsyncTask(mMusicHistoryAsyncTask);
		
		return true;
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onDataChanged(int what, int arg1, Object obj) {
	}
	
	private class MusicHistoryAsyncTask extends AsyncTask<Void, Void, ArrayList<VelvanorMusicInfo>>{

        @Override
        protected ArrayList<VelvanorMusicInfo> doInBackground(Void... params) {
            // Runs off the main thread and reads mPage as it stands when the task runs. The 20
            // here is the page size that the end-of-list check in onPostExecute relies on.
            return mIHistoryProvider.getMusicList(mPage, 20);
        }

        @Override
        protected void onPostExecute(ArrayList<VelvanorMusicInfo> result) {
        	// A short page marks the end. A page of 20 rows keeps mHasMore true, and a page of 7
        	// rows sets it false. A null result leaves mHasMore unchanged, yet mPage still
        	// advances, so the next request asks for the following page.
        	if(result != null && result.size() < 20) {
        		mHasMore = false;
        	}
        	
        	mPage++;
            getMusicHistoryFinished(result);
        }
	}
	
	private void getMusicHistoryFinished(ArrayList<VelvanorMusicInfo> list) {
		// A null fetch is reported as an empty page, so requestFinished always gets a non-null
		// list and, in that case, a count of 0.
		if(list == null) {
			list = new ArrayList<VelvanorMusicInfo>();
		}
		mMusicItemListFragment.requestFinished(0, null, list.size(), list, mHasMore);
	}

	@Override
	public void handleMessage(Message message) {
		// what 0 carries a String id to remove and what 1 carries a VelvanorMusicInfo to add. Any
		// other code is ignored.
		switch (message.what) {
		case 0:
			onRemoveHistory((String) message.obj);
			break;
		case 1:
			onAddHistory((VelvanorMusicInfo) message.obj);
			break;
		default:
			break;
		}
		
	}

	private void onAddHistory(VelvanorMusicInfo obj) {
		ArrayList<VelvanorMusicInfo> list = mMusicItemListFragment.getDataList();
		// Before the first page has loaded there is no list to update, so the track is dropped
		// rather than a list being created here.
		if(list == null) {
			return;
		}
		
		list.add(0, obj);
		mMusicItemListFragment.notifyAdapterDataChanged();
	}
	
	private void onRemoveHistory(String objectId) {
		
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_history;
	}

}
