/*
 * Shows the comment thread for one video in a paged list that loads more on pull-up, and lets the
 * user post a comment or up-vote one. The video comes from the fragment arguments at first
 * creation or later through setCurrVideoInfo, and each path fetches page mPageIndex through
 * DiscussListOperation. All three HTTP operations report to onHttpOperationFinished, which routes
 * each result by comparing the finished operation with the field holding the latest operation of
 * each kind. A posted comment's result is passed to the list handler as a page-1 result, so on
 * success its data replaces the whole list.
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
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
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

public class VideoDiscussFragment extends TabFragment implements
		AbsListView.OnScrollListener, HttpOperationListener, OnDataClickListener {

    private PullToRefreshListView mListView = null;
    private LoadingView mLoadingView = null;
    private DiscussListOperation mDiscussListOperation = null;
    private AddCommentOperation mAddCommentOperation = null;
    private DiscussUpOperation mDiscussUpOperation = null;
    
    private VideoDetailAdapter mVideoDetailAdapter = null;
    private VelvanorVideoInfo mVideoInfo = null;
    
    /**
     * Next page to request. It is advanced only after a page loads, and the list is cleared first
     * when it is 1, so after page 1 loads a pull-up asks for page 2.
     */
    private int mPageIndex = 1;
    /**
     * The adapter is built on this same list instance, so pages are added in place and the adapter
     * is notified instead of replaced.
     */
    private ArrayList<DiscussInfo> mDiscussList = null;
    
    private DiscussListAdapter mDiscussListAdapter = null;
    /**
     * Comment being replied to; when set, sendComment sends its id as the refer id and strips its
     * "nickname: " prefix from the text. Reset after every successful list load.
     */
    private DiscussInfo mReplyDiscussInfo = null;
    
    private TextView mNoDiscussTextView = null;

    private ProgressDialog mProgressDialog = null;
    
    private InputDialog mInputDialog = null;
    
    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mListView = (PullToRefreshListView) getRootView().findViewById(R.id.videodetail_discuss_listview);
        mListView.setOnScrollListener(this);
        // Pull-to-load stays off until a loaded page reports that more pages remain.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // mPageIndex was already advanced by the last successful load, so this requests
                // the following page.
                if (mVideoInfo != null) {
                    getVideoDiscuss(mVideoInfo.videoId, mPageIndex);
                }
            }
        });
        
        mLoadingView = (LoadingView) getRootView().findViewById(R.id.videodetail_discuss_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Retries the same page that failed, since mPageIndex moves only on success.
                if (mVideoInfo != null) {
                    getVideoDiscuss(mVideoInfo.videoId, mPageIndex);
                }
            }
        });
        
        View headerView = View.inflate(getActivity(), R.layout.video_discuss_top_view, null);
        headerView.findViewById(R.id.video_discuss_top_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showInput();
            }
        });
        
        mNoDiscussTextView = (TextView) headerView.findViewById(R.id.video_discuss_top_no_discuss_tv);
        // Added as a non-selectable header, so it sits above the comment rows and holds the post
        // button and the empty-thread hint.
        mListView.getRefreshableView().addHeaderView(headerView, null, false);
        mListView.setOnScrollListener(this);
        
        mDiscussList = new ArrayList<DiscussInfo>();
        
        // Arguments, when present, supply the video and trigger the first page load.
        if (getArguments() != null) {
        	mVideoInfo = (VelvanorVideoInfo) getArguments().getSerializable("VideoInfo");
        	getVideoDiscuss(mVideoInfo.videoId, mPageIndex);
        }
    }
    
    @Override
    protected int getRootViewLayout() {
    	return R.layout.fragment_video_discuss;
    }
    
    @Override
    public void onDestroy() {
        cancelOperationIfRunning(mAddCommentOperation);
        cancelOperationIfRunning(mDiscussListOperation);
        cancelOperationIfRunning(mDiscussUpOperation);
        
        super.onDestroy();
    }
    
    /**
     * Before the fragment is added this only stores the video; once added it restarts from page 1
     * so the new video's thread replaces the old one.
     */
    public void setCurrVideoInfo(VelvanorVideoInfo videoInfo) {
        mVideoInfo = videoInfo;
        
        if (isAdded()) {
            mPageIndex = 1;
            getVideoDiscuss(mVideoInfo.videoId, mPageIndex);
        }
    }
    
    /**
     * The dialog is created once and reused. OK dismisses it and then sends whatever text it
     * holds.
     */
    private void showInput() {
        if (mInputDialog == null) {
            mInputDialog = new InputDialog(getActivity(), "评论", "请输入评论");
            mInputDialog.setOkListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mInputDialog.dismiss();
                    
                    String newComment = mInputDialog.getText();
                    sendComment(newComment);
                }
            });
        }
        
        mInputDialog.show();
    }

    /**
     * Every call, including pull-up page loads, hides the list behind the loading view; the list
     * becomes visible again only on a successful result.
     */
    public void getVideoDiscuss(String videoId, int pageIndex) {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoading();
        mListView.setVisibility(View.GONE);
        mDiscussListOperation = DiscussListOperation.create(1, videoId, pageIndex);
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

    /**
     * Matching by identity against the current fields means a result from an operation that has
     * since been replaced by a newer one of the same kind matches nothing and is dropped.
     */
    @Override
    public void onHttpOperationFinished(BaseHttpOperation op,
            OperationResult result) {
        if (mDiscussListOperation == op) {
            getDiscussListFinished(result);
        } else if (mAddCommentOperation == op) {
            addCommentFinished(result);
        } else if (mDiscussUpOperation == op) {
            discussUpFinished(result, (DiscussInfo) mDiscussUpOperation.getObject());
        }
    }

    /**
     * Also receives comment-post results through addCommentFinished. A successful result whose
     * data is not an ArrayList changes nothing beyond ending the refresh.
     */
    private void getDiscussListFinished(OperationResult result) {
        mListView.onRefreshComplete();
        if (result != null) {
            if (result.succ) {
                if (result.data instanceof ArrayList) {
                    ArrayList<DiscussInfo> discussList = (ArrayList<DiscussInfo>) result.data;
                    
                    if (mPageIndex == 1) {
                        mDiscussList.clear();
                    }
                    
                    mDiscussList.addAll(discussList);
                    
                    if (mDiscussListAdapter == null) {
                        mDiscussListAdapter = new DiscussListAdapter(getActivity(), true, mDiscussList);
                        mListView.setOnScrollListener(mDiscussListAdapter);
                        mListView.setAdapter(mDiscussListAdapter);
                        mDiscussListAdapter.setOnDataClickListener(this);
                    } else {
                        mDiscussListAdapter.notifyDataSetChanged();
                    }

                    // 是否还有下一页
                    if (result.totalPage <= mPageIndex) {
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        // Mode is only set when it differs, so a page that is not the last does
                        // not reapply the same mode.
                        if (mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    }

                    mPageIndex++;
                    mLoadingView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // The header hint shows only when the whole thread is empty, not when a single
                    // page is.
                    mNoDiscussTextView.setVisibility(mDiscussList.size() > 0 ? View.GONE : View.VISIBLE);
                    mReplyDiscussInfo = null;
                }
            } else if (result.error != null && !TextUtils.isEmpty(result.error.msg)) {
                mLoadingView.showFailureFace(result.error.msg);
                velvanorToast(result.error.msg);
            } else {
                mLoadingView.showFailureFace(R.string.data_get_error);
                velvanorToast(R.string.data_get_error);
            }
        } else {
            mLoadingView.showFailureFace(R.string.unknown_error);
            velvanorToast(R.string.unknown_error);
        }
    }
    
    @Override
    public void onDataClick(View view, int position, Object data) {
        // A click carrying a DiscussInfo starts an up-vote. The item is attached to the operation
        // so the finish handler updates that same object.
        if (data instanceof DiscussInfo) {
            DiscussInfo discussInfo = (DiscussInfo) data;
            mDiscussUpOperation = DiscussUpOperation.create(discussInfo.id);
            mDiscussUpOperation.addOperationListener(this);
            mDiscussUpOperation.setObject(discussInfo);
            mDiscussUpOperation.start();
        }
    }
    
    private void sendComment(String newComment) {

        // Without a user id the user is sent to the login screen and nothing is posted.
        String userId = VelvanorApplication.getApplication().getUserId_2();
        if (TextUtils.isEmpty(userId)) {
            Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
            startActivity(loginIntent);
            return;
        }
        
        // Only one post may be in flight; a second send while it runs only shows a toast.
        if (mAddCommentOperation != null && mAddCommentOperation.isRunning()) {
            velvanorToast(R.string.loading_wait);
            return;
        }
        
        // The length check runs before the reply prefix is stripped, so "Bo: hi" passes with 6
        // characters and is then sent as "hi".
        if (newComment == null || newComment.length() < 3) {
            velvanorToast(R.string.comment_to_less);
            return;
        }

        // Non-cancelable progress dialog; addCommentFinished dismisses it.
        mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.prompt), "评论发表中...", false, false);
        
        String referId = null;
        if (mReplyDiscussInfo != null) {
            referId = mReplyDiscussInfo.id;
            // String.replace removes every occurrence of "nickname: ", not just the leading one.
            newComment = newComment.replace(mReplyDiscussInfo.creator.nickName + ": ", "");
        }
        mAddCommentOperation = AddCommentOperation.create(1, mVideoInfo.videoId, userId, newComment, referId);
        mAddCommentOperation.addOperationListener(this);
        mAddCommentOperation.start();
        
        // The input is cleared right after the request starts, before the server replies.
        if (mInputDialog != null) {
            mInputDialog.setEditText("");
        }
    }
       
    /**
     * Resets mPageIndex to 1 only on success. The list handler then clears the list and fills it
     * from this result's data, and the view scrolls back to the top.
     */
    private void addCommentFinished(OperationResult result) {
        
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        
        if (result != null && result.succ) {
            mPageIndex = 1;
        }
        
        getDiscussListFinished(result);
        mListView.getRefreshableView().setSelection(0);
    }
    
    /**
     * On success the vote count is raised locally by one and the list redrawn, with no refetch.
     */
    private void discussUpFinished(OperationResult result, DiscussInfo discussInfo) {
        if (result == null) {
            velvanorToast(R.string.unknown_error);
        } else if (result.succ) {
            discussInfo.upNum++;
            mDiscussListAdapter.notifyDataSetChanged();
        } else if (result.error != null && !TextUtils.isEmpty(result.error.msg)) {
            velvanorToast(result.error.msg);
        } else {
            velvanorToast(R.string.data_get_error);
        }
    }

	@Override
	public void onTabSelected() {
		
	}
}
