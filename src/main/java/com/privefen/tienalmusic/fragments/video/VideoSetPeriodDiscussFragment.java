/*
 * Shows the paged comment list for one period whose id comes from the fragment arguments, and lets
 * the user post comments and up-vote them. Loading starts in onFirstActivityCreated, and each
 * request registers this fragment as its listener. onHttpOperationFinished routes each completion
 * by comparing the finished operation with the three operation fields. List pages are added to
 * mDiscussList, the same list the adapter displays, and mPageIndex moves forward after each
 * successful page. A successful post resets paging to 1, so a list carried in that response
 * replaces what is shown. onDestroy cancels all three operations.
 */
package com.privefen.tienalmusic.fragments.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.DiscussListAdapter;
import com.privefen.tienalmusic.adapters.VideoDetailAdapter;
import com.privefen.tienalmusic.data.DiscussInfo;
import com.privefen.tienalmusic.dialog.InputDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.AddCommentOperation;
import com.privefen.tienalmusic.http.operation.discuss.DiscussListOperation;
import com.privefen.tienalmusic.http.operation.discuss.DiscussUpOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

public class VideoSetPeriodDiscussFragment extends TabFragment implements AbsListView.OnScrollListener, HttpOperationListener, OnDataClickListener {
	private PullToRefreshListView mListView = null;
	private LoadingView mLoadingView = null;
	private DiscussListOperation mDiscussListOperation = null;
	private AddCommentOperation mAddCommentOperation = null;
	private DiscussUpOperation mDiscussUpOperation = null;
	private VideoDetailAdapter mVideoDetailAdapter = null;
	
	private String mPeriodId = null;
    /**
     * Holds the next page to request, not the last one loaded; it starts at 1 and goes up by one
     * after each successful list result.
     */
    private int mPageIndex = 1;
    /**
     * The adapter is built around this same list instance, so clearing or appending here followed
     * by notifyDataSetChanged updates the screen.
     */
    private ArrayList<DiscussInfo> mDiscussList = null;
    private DiscussListAdapter mDiscussListAdapter = null;
    /**
     * When set, sendComment sends its id as the reply target and removes its "nickname: " prefix
     * from the text; each successful list load clears it.
     */
    private DiscussInfo mReplyDiscussInfo = null;
    private TextView mNoDiscussTextView = null;
    private ProgressDialog mProgressDialog = null;
    
    private InputDialog mInputDialog = null;
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_video_discuss;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mListView = (PullToRefreshListView) getRootView().findViewById(R.id.videodetail_discuss_listview);
		mListView.setOnScrollListener(this);
		// Pull-up stays off until getDiscussListFinished learns that more pages exist.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// mPageIndex already points past the last loaded page, so this fetches the next
				// one.
				getVideoDiscuss(mPeriodId, mPageIndex);
			}
		});
    	mLoadingView = (LoadingView) getRootView().findViewById(R.id.videodetail_discuss_loadingview);
    	mLoadingView.setOnFailureFaceClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry needs a period id, which only exists when the arguments carried one.
                if (mPeriodId != null) {
                	getVideoDiscuss(mPeriodId, mPageIndex);
                }
            }
        });
    	
    	View topBtnView = View.inflate(getActivity(), R.layout.video_discuss_top_view, null);
    	topBtnView.findViewById(R.id.video_discuss_top_btn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showInput();
			}});
    	mNoDiscussTextView = (TextView) topBtnView.findViewById(R.id.video_discuss_top_no_discuss_tv);
    	// Passing false makes the header unselectable; it keeps the post button and the empty-list
    	// hint above the comment rows.
    	mListView.getRefreshableView().addHeaderView(topBtnView, null, false);
    	
    	mListView.setOnScrollListener(this);
    	
    	mDiscussList = new ArrayList<>();
    	
    	if (getArguments() != null) {
			mPeriodId = getArguments().getString("id");
			// Without arguments no id is read and nothing is loaded.
			getVideoDiscuss(mPeriodId, mPageIndex);
		}
	}
	
	@Override
	public void onTabSelected() {
	}

	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mAddCommentOperation);
		cancelOperationIfRunning(mDiscussListOperation);
		cancelOperationIfRunning(mDiscussUpOperation);
		super.onDestroy();
	}

	private void showInput(){
		if (mInputDialog == null) {
			mInputDialog = new InputDialog(getActivity(), "评论", "请输入评论");
			mInputDialog.setOkListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mInputDialog.dismiss();
					String comment = mInputDialog.getText();
					sendComment(comment);
				}});
		}
		mInputDialog.show();
	}

	
	/**
	 * 获取期数的评论列表
	 * @param setId 期数id
	 * @param pageIndex 页码
	 */
	public void getVideoDiscuss(String setId, int pageIndex){
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		mListView.setVisibility(View.GONE);
		// Each call replaces the field, so only the newest request's completion reaches
		// getDiscussListFinished through the identity check.
		mDiscussListOperation = DiscussListOperation.create(1, setId, pageIndex);
		mDiscussListOperation.addOperationListener(this);
		mDiscussListOperation.start();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mVideoDetailAdapter != null) {
			mVideoDetailAdapter.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mVideoDetailAdapter != null) {
			mVideoDetailAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// Operations are matched by reference, so a completion from an operation that has since
		// been replaced matches none of the branches and is dropped.
		if (mDiscussListOperation == operation) {
			getDiscussListFinished(result);
		}else if(mAddCommentOperation == operation){
			addCommentFinished(result);
		}else if (mDiscussUpOperation == operation) {
			// The DiscussInfo attached with setObject in onDataClick is read back here, so the
			// right item gets its count updated.
			discussUpFinished(result, (DiscussInfo)mDiscussUpOperation.getObject());
		}
	}
	
	private void getDiscussListFinished(OperationResult result) {
		// The pull indicator is stopped first so that it finishes on every outcome, including
		// errors.
		mListView.onRefreshComplete();
		if (result != null) {
			if (result.succ) {
				if (result.data instanceof ArrayList) {
					@SuppressWarnings("unchecked")
					ArrayList<DiscussInfo> list = (ArrayList<DiscussInfo>) result.data;
					// Page 1 replaces the list and later pages append to it.
					if (mPageIndex == 1) {
						mDiscussList.clear();
					}
					mDiscussList.addAll(list);
					
					if (mDiscussListAdapter == null) {
						mDiscussListAdapter = new DiscussListAdapter(getActivity(), true, mDiscussList);
						// The adapter replaces this fragment as scroll listener, so scroll events
						// go to the adapter from here on.
						mListView.setOnScrollListener(mDiscussListAdapter);
						mListView.setAdapter(mDiscussListAdapter);
						mDiscussListAdapter.setOnDataClickListener(this);
					}else{
						mDiscussListAdapter.notifyDataSetChanged();
					}
					// With totalPage 3, page 1 sets PULL_FROM_END and mPageIndex becomes 2; page 3
					// gives 3 <= 3, which disables pull-up, and mPageIndex becomes 4.
					if (result.totalPage <= mPageIndex) {
			    		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			    	}else{
			    		if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
			    			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			    		}
			    	}
					mPageIndex++;
					mLoadingView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// The header hint shows only when no comments have been loaded at all.
					mNoDiscussTextView.setVisibility(mDiscussList.size() <= 0 ? View.VISIBLE : View.GONE);
					mReplyDiscussInfo = null;
				}
			}else if (result.error != null && !TextUtils.isEmpty(result.error.msg)) {
				// A server message is shown when one exists; otherwise a generic data error is
				// shown.
				mLoadingView.showFailureFace(result.error.msg);
				velvanorToast(result.error.msg);
			}else{
				mLoadingView.showFailureFace(R.string.data_get_error);
				velvanorToast(R.string.data_get_error);
			}
		}else{
			mLoadingView.showFailureFace(R.string.unknown_error);
			velvanorToast(R.string.unknown_error);
		}
	}

	@Override
	public void onDataClick(View v, int btnId, Object data) {
		if (data instanceof DiscussInfo) {
			DiscussInfo discussInfo = (DiscussInfo)data;
			// Each click starts a new up-vote and overwrites the field, so a still-running earlier
			// vote no longer matches when it finishes.
			mDiscussUpOperation = DiscussUpOperation.create(discussInfo.id);
			mDiscussUpOperation.addOperationListener(this);
			mDiscussUpOperation.setObject(discussInfo);
			mDiscussUpOperation.start();
		}
	}
	
	private void sendComment(String comment){
		String userId = VelvanorApplication.getApplication().getUserId_2();
		// A user who is not signed in is sent to login; the text stays in the dialog because the
		// reset at the end is never reached.
		if (TextUtils.isEmpty(userId)) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		
		// Only one post can be pending at a time.
		if (mAddCommentOperation != null && mAddCommentOperation.isRunning()) {
			velvanorToast(R.string.loading_wait);
			return;
		}
		// Text shorter than three characters is rejected; for example, "ok" gets a toast and is
		// not sent.
		if (comment == null || comment.length() < 3) {
			velvanorToast(R.string.comment_to_less);
			return;
		}
		
		mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.prompt), "评论发表中...", false, false);
		String replyDiscussId = null;
		if (mReplyDiscussInfo != null) {
			replyDiscussId = mReplyDiscussInfo.id;
			// Every occurrence of the prefix is removed; for nickname "Ann", "Ann: nice" becomes
			// "nice".
			comment = comment.replace(mReplyDiscussInfo.creator.nickName + ": ", "");
		}
		mAddCommentOperation = AddCommentOperation.create(23, mPeriodId, userId, comment, replyDiscussId);
		mAddCommentOperation.addOperationListener(this);
		mAddCommentOperation.start();
		
		if (mInputDialog != null) {
			// The input is cleared only after the request has been started, so rejected text stays
			// editable.
			mInputDialog.setEditText("");
		}
	}
	
	private void addCommentFinished(OperationResult result){
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (result != null && result.succ) {
			// The reset makes getDiscussListFinished treat the response as page 1, clearing the
			// list before adding any items.
			mPageIndex = 1; // 发表评论后，需要从第一页重新获取
		}
		// The same handler renders the post result, so a failed post also shows the failure face
		// and a toast.
		getDiscussListFinished(result);
		// Jumps to the top, where a refreshed page 1 begins.
		mListView.getRefreshableView().setSelection(0);
	}
	
	private void discussUpFinished(OperationResult result, DiscussInfo discussInfo) {
		// On failure, the toast uses result.error.msg when present.
		if (result != null && result.succ) {
			// The count is raised locally instead of refetching; this assumes the adapter exists,
			// which holds once a list has been shown and clicked.
			discussInfo.upNum++;
			mDiscussListAdapter.notifyDataSetChanged();
		}else if (result != null && result.error != null) {
			velvanorToast(result.error.msg);
		}else{
			velvanorToast(R.string.unknown_error);
		}
	}
}
