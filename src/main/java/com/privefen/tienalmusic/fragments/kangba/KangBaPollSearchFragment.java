/*
 * Lets the user type a keyword, search for videos page by page, show the results in a
 * pull-to-refresh list, open a video's detail screen, and cast a vote on a listed video. The
 * search button calls clearList and then searchTVByKey, which starts a KangBaPollSearchOperation.
 * onHttpOperationFinished routes each result to searchTVByKeyFinished or videoPollFinished by
 * matching the operation against the stored fields. searchTVByKeyFinished appends the page,
 * creates the adapter on first use, and turns pull-up loading on or off. The adapter's data click
 * calls poll, which needs a logged-in user id.
 */
package com.privefen.tienalmusic.fragments.kangba;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.KangBaPollListAdapter;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.dialog.AzDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.KangBaPollSearchOperation;
import com.privefen.tienalmusic.http.operation.kangba.VideoPollOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.MyCheckButton;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class KangBaPollSearchFragment extends TitleFragment implements OnItemClickListener, OnClickListener, HttpOperationListener, OnDataClickListener{
	private PullToRefreshListView mListView;
	private LoadingView mLoadingView;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place, never reassigned.
	 */
	private ArrayList<VelvanorVideoInfo> mList = null;
	/**
	 * Next page to request. It starts at 1, is reset by clearList, and advances only after a
	 * successful non-empty page.
	 */
	private int mPage = 1;
	private MyCheckButton mSexCBB, mTypeCBB, mAreaCBB, mLanguageCBB;
	private EditText mEditText = null;
	private VideoPollOperation mVideoPollOperation = null;
	private ProgressDialog mProgressDialog = null; 
	private TextView mKeyNull;
	private AzDialog mAzDialog;
	private SearchReq mCurrSearchReq = null;
	private KangBaPollListAdapter mPollListAdapter;
	private KangBaPollSearchOperation mPollSearchOperation;
	private int status = 0;
	/**
	 * Last submitted keyword. Pull-up and retry reuse it because the edit text is emptied once
	 * each request starts.
	 */
	private String mKey = "";
	private String mC;
	
	public static KangBaPollSearchFragment newInstance() {
		return new KangBaPollSearchFragment();
	}

	@Override
	protected void onFirstActivityCreated(Bundle state) {
		mList = new ArrayList<VelvanorVideoInfo>();
		
		mListView = (PullToRefreshListView) getActivity().findViewById(R.id.pollsearch_listview);
		mListView.setOnItemClickListener(this);
		// Pull-up stays off until a loaded page shows that more rows remain on the server.
		mListView.setMode(Mode.DISABLED);
		mKeyNull = (TextView) getActivity().findViewById(R.id.pollsearch_null_tip);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// mPage already points past the last loaded page, so this requests the next one.
				searchTVByKey(mKey, mPage);
			}
			
		});
		setListDivider(mListView.getRefreshableView(), R.drawable.list_divider_video_140);
		mLoadingView = (LoadingView) getActivity().findViewById(R.id.pollsearch_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchTVByKey(mKey, mPage);
			}} );
		
		initSearchTitle();
	}
	
	private void initSearchTitle(){
        //解决了UI控件在屏幕上的遮盖问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getRootView().findViewById(R.id.searchtitle_container).setPadding(0, Screen.getStatusBarHeight(getActivity()), 0, 0);
        }
		mEditText = (EditText)getRootView().findViewById(R.id.searchtitle_et);
		mEditText.setHint(R.string.search_scene_input_hint);
		getRootView().findViewById(R.id.searchtitle_search_btn).setOnClickListener(this);
		getRootView().findViewById(R.id.searchtitle_search_clear_btn).setOnClickListener(this);
		getRootView().findViewById(R.id.searchtitle_back_btn).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list puts a header row at position 0, so the adapter index is
		// position minus one.
		Object obj = mPollListAdapter.getItem(position-1);
		if (obj instanceof VelvanorVideoInfo) {
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			intent.putExtra("VideoInfo", (VelvanorVideoInfo)obj);
			intent.putExtra("ModeType", 25);
			startActivity(intent);
		}
	}

	private void searchTVByKey(String key, int page) {
		// Only one search runs at a time. A second call while one is running, including a pull-up,
		// shows a toast and is dropped.
		if(mPollSearchOperation!=null && mPollSearchOperation.isRunning()){
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return;
		}
		// Only a first-page request covers the screen with the loading view. Later pages rely on
		// the pull-up indicator.
		if (page == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mKeyNull.setVisibility(View.GONE);
		}
        mPollSearchOperation = KangBaPollSearchOperation.searchTVByKey(key, page);
        mPollSearchOperation.addOperationListener(this);
        mPollSearchOperation.start();
        
        // The keyword survives in mKey, so emptying the field here does not affect paging.
        mEditText.setText("");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchtitle_back_btn:
			onTitleBackClick();
			break;
		case R.id.searchtitle_search_clear_btn:
			mEditText.setText("");
			break;
		case R.id.searchtitle_search_btn:
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm!=null){
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}
			String key = mEditText.getText().toString();
			// An empty keyword only shows a toast and leaves the current list untouched.
			if (TextUtils.isEmpty(key)) {
				VelvanorToast.makeText(getActivity(), getResources().getString(R.string.kb_search_null));
			} else {
				// clearList must run first: it resets mPage to 1, so the search below asks for the
				// first page of the new keyword.
				clearList();
				mKey = key;
				searchTVByKey(key, mPage);
				status = 0;
			}
			break;
		}
	}
	
	/**
	 * Resets paging and disables pull-up. The list is emptied only once an adapter exists, because
	 * before the first results there is nothing on screen.
	 */
	private void clearList() {
		mPage = 1;
		if (mListView != null) {
			mListView.setMode(Mode.DISABLED);
		}
		if (mList != null && mPollListAdapter != null) {
			mList.clear();
			mPollListAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
		//判断是不是搜索
        if(op==mPollSearchOperation){
        	searchTVByKeyFinished(result);
        }else if(op == mVideoPollOperation){
        	videoPollFinished(result);
        }
	}
	/**
	 * 投票结束
	 * @param result
	 */
	
	private void videoPollFinished(OperationResult result) {
		// Closes the blocking dialog that poll opened, whatever the outcome.
		mProgressDialog.dismiss();
		if (result.succ) {
			// Marks the voted video and redraws the list so the row can show its voted state.
			mVideoPollOperation.getVideoInfo().hasPolled = true;
			mPollListAdapter.notifyDataSetChanged();
			VelvanorToast.makeText(getActivity(), R.string.poll_succ);
		} else {
			if (result.error != null) {
				VelvanorToast.makeText(getActivity(), result.error.msg);
			} else {
				VelvanorToast.makeText(getActivity(), R.string.poll_fail);
			}
		}
	}
	
	private void searchTVByKeyFinished(OperationResult result) {
		// Stops the pull-up spinner on every outcome, including failures.
		mListView.onRefreshComplete();
		if (result != null) {
			if (result.succ) {
				if (result.data instanceof ArrayList<?>) {
					@SuppressWarnings("unchecked")
					ArrayList<VelvanorVideoInfo> videoList = (ArrayList<VelvanorVideoInfo>)result.data;
					// A first page replaces any rows left from an earlier keyword instead of
					// appending to them.
					if (mPage == 1) {
						mList.clear();
					}
					if (videoList.size() > 0) {
						mList.addAll(videoList);
						if (mPollListAdapter == null) {
							// The adapter is built on the first non-empty page. The scroll
							// listener and vote click listener are attached only then.
							mPollListAdapter = new KangBaPollListAdapter(getActivity(), 1, null, mList, 0);
							mListView.setAdapter(mPollListAdapter);
							mListView.setOnScrollListener(mPollListAdapter);
							mPollListAdapter.setOnDataClickListener(this);
						} else {
							mPollListAdapter.notifyDataSetChanged();
						}
						// Suppose each page returns 10 rows and totalRow is 25. After page 1, size
						// 10 < 25, so pull-up turns on. After page 3, size 25 >= 25, so it turns
						// off.
						if (result.totalRow <= mList.size()) {
							mListView.setMode(Mode.DISABLED);
							mListView.setShowIndicator(false);
						} else {
							if(mListView.getMode() != Mode.PULL_FROM_END){
								mListView.setMode(Mode.PULL_FROM_END);
								mListView.setShowIndicator(true);
							}
						}
						mLoadingView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mPage++;
					} else {
						// An empty page disables pull-up and leaves mPage unchanged.
						mListView.setMode(Mode.DISABLED);
					}
				}
				// Also reached when the data is not an ArrayList, in which case the no-data hint
				// shows if nothing was loaded before.
				if (mList.size() == 0) {
					mLoadingView.showNoDataHint();
					mLoadingView.setVisibility(View.VISIBLE);
				}
			} else {
				// The failure face, whose click retries, appears only when an error message
				// exists. Otherwise only a toast is shown.
				if (result.error != null) {
					mLoadingView.showFailureFace(result.error.msg);
					VelvanorToast.makeText(getActivity(), result.error.msg);
				} else {
					VelvanorToast.makeText(getActivity(), R.string.unknown_error);
				}
			}
		} else {
			mLoadingView.showFailureFace(R.string.unknown_error);
			VelvanorToast.makeText(getActivity(), R.string.unknown_error);
		}
	}
	
	/**
	 * 去投票 
	 */
	@Override
	public void onDataClick(View v, int step, Object obj) {
		// Step 0 starts a vote. Step 1 and any other step do nothing.
		if(obj instanceof VelvanorVideoInfo){
			VelvanorVideoInfo videoInfo = (VelvanorVideoInfo)obj;
			switch(step){
			case 0:
				poll(videoInfo);
				break;
			case 1:
				break;
				
			}
		}
		
	}
	
    private void poll(VelvanorVideoInfo videoInfo){
    	// Only one vote may run at a time. A click meanwhile just shows the wait toast.
    	if(mVideoPollOperation!=null && mVideoPollOperation.isRunning()){
    		VelvanorToast.makeText(getActivity(), R.string.wait_poll);
    		return;
    	}
    	if(videoInfo==null)return;
    	String sso = VelvanorApplication.getApplication().getUserId_2();
		// Without a user id no vote is sent. The dialog's OK button closes it and opens the login
		// screen.
		if (TextUtils.isEmpty(sso)) {
			final MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt), getString(R.string.kangba_poll_hint));
			dialog.setOkbtn(new OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			});
			dialog.show();
		} else {
            // Indeterminate and not cancelable by the user. It stays up until videoPollFinished
            // dismisses it.
            mProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.prompt), getResources().getString(R.string.wait_poll), true, false);
            mVideoPollOperation = VideoPollOperation.create(videoInfo, sso, false);
            mVideoPollOperation.addOperationListener(this);
            mVideoPollOperation.start();
		}
    }
    
	@Override
    public void onDestroy() {
        // Both operations are passed for cancelling before the fragment is torn down. Either may
        // still be null if no search or vote was ever started.
        cancelOperationIfRunning(mVideoPollOperation);
        cancelOperationIfRunning(mPollSearchOperation);
		super.onDestroy();
	}
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_poll_search;
	}

	class SearchReq{
		public int language = -1;
		public int sex = -1;
		public int type = -1;
		public int area = -1;
    }
	
	@Override
	protected boolean isCustomTitle() {
		// True because this screen supplies its own search bar title, wired up in initSearchTitle.
		return true;
	}
}
