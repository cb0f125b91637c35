/*
 * Shows a pull-to-refresh list of download records fetched page by page for
 * VelvanorApplication.USERID through UserFeeDownListOperation. mPage holds the next page to
 * request: pulling down resets it to 1 and reloads, while pulling up asks for the next page.
 * Results arrive in onHttpOperationFinished and are merged into mList, the one list shared by the
 * adapter, the play list and the batch screen. The loading view switches among loading, failure
 * and no-data states. When the batch screen returns RESULT_OK for ACTION_DELETE, the list reloads
 * from page 1.
 */
package com.privefen.tienalmusic.fragments.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.MusicBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.TrackListAdapter;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.user.UserFeeDownListOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class DownMoneyHistoryFragment extends TabFragment implements 
        OnItemClickListener, HttpOperationListener, OnDataClickListener, OnClickListener{

	private PullToRefreshListView mListView;
	private LoadingView mLoadingView;
	
	private UserFeeDownListOperation mUserFeeDownListOperation = null;
	/**
	 * mPage is 1-based and is advanced only after a successful, non-empty page, so a failed or
	 * empty request leaves it unchanged.
	 */
	private int mPage = 1;
	/**
	 * mList is passed by reference to the adapter and to the play-list call, so changes to it show
	 * in both.
	 */
	private ArrayList mList = null;
	private TrackListAdapter mTrackListAdapter = null;
	
	private MusicActionDialog mMusicActionDialog = null;
	private TextView mTextView = null;
	
    public static final int ACTION_DELETE = 8;
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_downhistory;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mListView = (PullToRefreshListView) getRootView().findViewById(R.id.downhistory_listview);
		// The list starts in BOTH mode. getMusicListFinished narrows the mode once the last page
		// is loaded.
		mListView.setMode(Mode.BOTH);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the finish handler clear mList before adding the new
                // rows.
                mPage = 1;
                getMusicList();                
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up keeps mPage, which already points one past the last loaded page.
                getMusicList();
            }
        });
		
        mLoadingView = (LoadingView) getRootView().findViewById(R.id.downhistory_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getMusicList();
            }
        });
        
		getRootView().findViewById(R.id.downhistory_batch_play_btn).setOnClickListener(this);
		getRootView().findViewById(R.id.downhistory_batch_action_btn).setOnClickListener(this);
		
		mTextView = (TextView)getRootView().findViewById(R.id.down_history_num);
		
		mList = new ArrayList();
		
		showLoading();
		getMusicList();
	}

	private void showLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		mListView.setVisibility(View.GONE);
	}
	
	private void getMusicList(){		
		// At most one request runs at a time, and a second call only shows a toast. A pull-down
		// that lands here has already set mPage to 1.
		if(mUserFeeDownListOperation != null && mUserFeeDownListOperation.isRunning()){
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return;
		}
		
		// Each call builds a new operation. onHttpOperationFinished compares operations by
		// identity, so it ignores results from any other operation.
		mUserFeeDownListOperation = UserFeeDownListOperation.create(VelvanorApplication.USERID, mPage);
		mUserFeeDownListOperation.addOperationListener(this);
		mUserFeeDownListOperation.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is reduced by one before it indexes mList. A resulting -1 is
		// rejected by the range check in addToPlayList.
		addToPlayList(position - 1, view);		
	}
	
	protected void addToPlayList(int index, View v) {
		if(mList != null && index >= 0 &&  index < mList.size()){
			// The whole loaded list is handed over, along with the index to start from.
			VelvanorApplication.getApplication().addPlayList(mList, index);
			VelvanorApplication.startMusicTagAnimation(v);
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if(operation == mUserFeeDownListOperation) {
			getMusicListFinished(result);
		}		
	}
	
	private void getMusicListFinished(OperationResult result){
		// The refresh indicator is stopped first, whatever the outcome.
		mListView.onRefreshComplete();
		if(result != null){
			if(result.succ){
				if(result.data instanceof ArrayList){
					ArrayList list = (ArrayList)result.data;
					
					// Page 1 replaces the list, and any later page is appended to it.
					if(mPage == 1){		
						mList.clear();
					}
					
					int size = list.size();
					if(size > 0){
						mList.addAll(list);
						// The adapter is created once, on the first non-empty page, and also
						// serves as the scroll listener.
						if(mTrackListAdapter == null){
							mTrackListAdapter = new TrackListAdapter(getActivity(),false,true,mList);
							mTrackListAdapter.setOnDataClickListener(this);
							mListView.setAdapter(mTrackListAdapter);
							mListView.setOnScrollListener(mTrackListAdapter);
						}else{
							mTrackListAdapter.notifyDataSetChanged();
						}
						
						// The count comes from the server's totalRow, not from mList.size().
						mTextView.setText(getString(R.string.total) + result.totalRow + getString(R.string.music_unit));
						
						// For example, with totalRow 45 and pages of 20, after two pages mList
						// holds 40 and BOTH stays. After the third page it holds 45, so only
						// pull-down remains.
						if(result.totalRow <= mList.size()){
							mListView.setMode(Mode.PULL_FROM_START);
						}else if(mListView.getMode() != Mode.BOTH){
							mListView.setMode(Mode.BOTH);
						}
						
						mPage ++;
						
						mLoadingView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}else{
						if(mTrackListAdapter != null){
							mTrackListAdapter.notifyDataSetChanged();
						}
						// An empty page turns off both pull directions, including pull-down
						// refresh.
						mListView.setMode(Mode.DISABLED);
					}
				}
				
				// This check runs for any successful result, even when data is not a list.
				if(mList.size() == 0){
					mLoadingView.showNoDataHint();
					mLoadingView.setVisibility(View.VISIBLE);
				}
			}else{
				if(result.error != null){
					// With a server message, the failure face shows it and a toast repeats it.
					// Without one, only a toast appears and the loading view keeps its state.
					mLoadingView.showFailureFace(result.error.msg);
					Toast.makeText(getActivity(), result.error.msg, Toast.LENGTH_SHORT).show();
				}else{
					VelvanorToast.makeText(getActivity(), R.string.unknown_error);
				}				
			}
		}else{
			// A null result is treated as an unknown error.
			mLoadingView.showFailureFace(R.string.unknown_error);
			VelvanorToast.makeText(getActivity(), R.string.unknown_error);		
		}
	}

	@Override
	public void onTabSelected() {
		
	}

	@Override
	public void onDataClick(View view, int resId, Object data) {
		if(data instanceof VelvanorMusicInfo){
			VelvanorMusicInfo info = (VelvanorMusicInfo)data;
			
			// The dialog is built once and reused, and each click replaces its music info.
			if(mMusicActionDialog == null){
				mMusicActionDialog = new MusicActionDialog(getActivity());
				mMusicActionDialog.setOnMusicActionListener(this);
			}
			mMusicActionDialog.setMusicInfo(info,32);
			mMusicActionDialog.show();
		}		
	}

	@Override
	public void onDestroy() {
		// Any pending list request is cancelled when the fragment is destroyed.
		cancelOperationIfRunning(mUserFeeDownListOperation);
		super.onDestroy();
	}

	private int getMusicCount(){
	    if(mList != null){
	        return mList.size();
	    }
	    return 0;
	}
	
	private void batchPlay(){
		if(getMusicCount() > 0){
			// Batch play queues the whole list, starting from the first track, with no view to
			// animate.
			addToPlayList(0, null);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downhistory_batch_action_btn:
			launchMusicBatchActivity();
			break;
		case R.id.downhistory_batch_play_btn:
			batchPlay();
		default:
			break;
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ACTION_DELETE is the request code used by launchMusicBatchActivity, and RESULT_OK leads
        // to a reload from page 1.
        if(requestCode == ACTION_DELETE && resultCode == Activity.RESULT_OK){
            mPage = 1;
            getMusicList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	private void launchMusicBatchActivity(){
	    // With nothing loaded, the batch screen is not opened.
	    if(mList.size() == 0){
	        return;
	    }
		Intent intent = new Intent(getActivity(),MusicBatchActivity.class);
		// The loaded list goes under "musiclist". ACTION_DELETE is sent both as an extra and as
		// the request code that onActivityResult checks.
		intent.putExtra("musiclist", mList);
		intent.putExtra("showDelete", false);
		intent.putExtra("DeleteHistory", ACTION_DELETE);
		startActivityForResult(intent, ACTION_DELETE);
	}
}
