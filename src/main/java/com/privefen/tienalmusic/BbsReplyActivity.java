/*
 * Shows one forum post with its replies in a pull-to-refresh list, and lets the user add a reply,
 * optionally aimed at an existing reply. The post comes from saved state or from the "BbsInfo"
 * intent extra. getDiscussList fetches pages of replies, tracked by mPageIndex. Page 1 replaces
 * the list, and each successful load advances the index. The list request and the comment request
 * both report to onHttpOperationFinished, which dispatches by object identity. Tapping a reply
 * puts that author's nickname prefix in the input and records the reply target. A successful list
 * load clears the target and the input. onDestroy cancels either request still running.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.adapters.BbsReplyListAdapter;
import com.privefen.tienalmusic.data.BbsInfo;
import com.privefen.tienalmusic.data.DiscussInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.AddCommentOperation;
import com.privefen.tienalmusic.http.operation.discuss.DiscussListOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.BbsReplyHeaderView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class BbsReplyActivity extends VelvanorActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpOperationListener, OnDataClickListener{

	private BbsInfo mBbsObject = null;
    private PullToRefreshListView mListView;
    private BbsReplyListAdapter mBbsReplyListAdapter;
    private  VelvanorTextView mSend;
    private VelvanorTextView mTextNull;
    private VelvanorEditText mEditText;
    private VelvanorTextView mTextNum;
    /**
     * Next page to request. It starts at 1, rises after each successful load, and goes back to 1
     * after a successful comment.
     */
    private int mPageIndex = 1;
    private ArrayList<DiscussInfo> mList;
    /**
     * Static, so it holds the post creator id from the most recently created instance.
     */
    public static String postId;
    private LoadingView mLoadingView;
    private AddCommentOperation mAddCommentOperation = null;
    private DiscussListOperation mDiscussListOperation = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * Reply target. While it is set, the input is expected to begin with the target's nickname
     * followed by ": ".
     */
    private DiscussInfo mReplyDiscussInfo = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_reply);
		initTitle();
		
		// Prefers the saved copy, so a recreated activity keeps the same post without depending on
		// the intent.
		if(savedInstanceState != null) {
			mBbsObject = (BbsInfo) savedInstanceState.getSerializable("BbsInfo");
		} else {
			mBbsObject = (BbsInfo) getIntent().getSerializableExtra("BbsInfo");
		}
		// Without a post nothing below can work. The return stops view setup after finish().
		if(mBbsObject == null) {
			VelvanorToast.makeText(this, getString(R.string.data_error));
			finish();
			return;
		}
	
		mTitleView.setBackgroundColor(getResources().getColor(R.color.bbs_title_color));   //设置主题背景颜色
        mListView = (PullToRefreshListView) findViewById(R.id.bbs_reply_listview);
       	mLoadingView = (LoadingView) findViewById(R.id.bbs_reply_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Retries the page that failed, since mPageIndex only rises on success.
				getDiscussList(mPageIndex);
			}
		});
       	mSend = (VelvanorTextView) findViewById(R.id.bbs_reply_comment_send_btn);
       	mSend.setOnClickListener(this);
       	mEditText = (VelvanorEditText) findViewById(R.id.bbs_reply_comment_et);
       	//监听输入框输入的内容长度变化
       	mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mSend.setEnabled(mEditText.getText().length() >= 0);
				// If the input is cut down to exactly the nickname plus ":", the whole prefix is
				// cleared and the reply target dropped. For example, deleting the space from "Ann:
				// " empties the field.
				if(mReplyDiscussInfo != null && mEditText.getText().toString().equals(mReplyDiscussInfo.creator.nickName + ":"))  {
					mEditText.setText("");
					mReplyDiscussInfo = null;
				}
			}
		});

       	mList = new ArrayList<DiscussInfo>();
        BbsReplyHeaderView bbsReplyHeaderView = new BbsReplyHeaderView(this);
        bbsReplyHeaderView.setOnDataClickListener(this);
        postId = mBbsObject.creator.creatorId;
        bbsReplyHeaderView.setBbsInfo(mBbsObject);
        bbsReplyHeaderView.loadImage();
        mTextNull = (VelvanorTextView) bbsReplyHeaderView.findViewById(R.id.bbs_reply_null);
        // The header is not selectable and sits ahead of the replies, so onItemClick shifts
        // positions by one.
        mListView.getRefreshableView().addHeaderView(bbsReplyHeaderView, null, false);
        mListView.setOnItemClickListener(this);	
        getDiscussList(mPageIndex);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("BbsInfo", mBbsObject);
		super.onSaveInstanceState(outState);
	}
	
	private void getDiscussList(int pageIndex) {
		// Only one list request runs at a time; a second call just shows a wait toast.
		if (mDiscussListOperation != null && mDiscussListOperation.isRunning()) {
			velvanorToast(R.string.loading_wait);
			return;
		}
		
		// Only the first page swaps the list for the full-screen loading view. Later pages load
		// behind the pull indicator.
		if (pageIndex == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mListView.setVisibility(View.GONE);
		}
		mDiscussListOperation = DiscussListOperation.create(26, mBbsObject.id, 1, pageIndex);
		mDiscussListOperation.addOperationListener(this);
		mDiscussListOperation.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bbs_reply_comment_send_btn:
			sendComment();
			break;

		default:
			break;
		}		
	}
	//发送评论
	private void sendComment() {
		String userId = VelvanorApplication.getApplication().getUserId_2();
		if(TextUtils.isEmpty(userId)) {
			Intent intent = new Intent(this, LoginActivity.class);
    		startActivity(intent);
    		return ;
		}
		
		// Only one comment request runs at a time.
		if (mAddCommentOperation != null && mAddCommentOperation.isRunning()) {
			velvanorToast(R.string.loading_wait);
			return;
		}
		
		String content = mEditText.getText().toString();
		// Replies shorter than 3 characters are rejected.
		if (content == "" || content.length() < 3) {
			velvanorToast(R.string.comment_to_less);
			return;
		}
		
		// A targeted reply needs at least 3 characters beyond the prefix. With "Ann: " (5
		// characters), at least 8 are required.
		if (mReplyDiscussInfo != null) {
			String replyToPrefix = mReplyDiscussInfo.creator.nickName + ": ";
			if (content.length() < replyToPrefix.length() + 3) {
				velvanorToast(R.string.comment_to_less);
				return;
			}
		}
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
		
		// Non-cancelable dialog that stays up until addCommentFinished dismisses it.
		mProgressDialog = ProgressDialog.show(this, "提示", "正在发表...", false, false);
		
		String burdenId = null;
		// burdenId stays null for a top-level comment. For a targeted reply it is the target's id,
		// and every "nick: " occurrence is stripped from the text. For example, "Ann: hello" is
		// sent as "hello".
		if (mReplyDiscussInfo != null) {
			burdenId = mReplyDiscussInfo.id;
			content = content.replace(mReplyDiscussInfo.creator.nickName + ": ", "");
		}
		
		mAddCommentOperation = AddCommentOperation.create(26, mBbsObject.id, userId, content, burdenId, 1);
		mAddCommentOperation.addOperationListener(this);
		mAddCommentOperation.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the post header. Subtracting one maps a reply row onto mList.
		if (position >= 1) {
			position -= 1;

			DiscussInfo discussInfo = mList.get(position);
			setReplyDiscussInfo(discussInfo);
		}		
	}
	
	private void setReplyDiscussInfo(DiscussInfo discussInfo) {
		String text = null;
		String oldText = mEditText.getText().toString();
		// With a target already set, String.replace swaps every occurrence of the old prefix for
		// the new one. Otherwise the prefix is prepended, so "nice" becomes "Bob: nice".
		if (mReplyDiscussInfo != null) {
			String oldCut = mReplyDiscussInfo.creator.nickName + ": ";
			String newCut = discussInfo.creator.nickName + ": ";
			text = oldText.replace(oldCut, newCut);
		}
		else {
			text = discussInfo.creator.nickName + ": " + oldText;
		}
		mReplyDiscussInfo = discussInfo;
		
		mEditText.setText(text);
		// Puts the cursor after the text so the user continues typing past the prefix.
		mEditText.setSelection(text.length());
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
		// Matches by identity, so a result from an operation that is no longer the current one is
		// ignored.
		if (op == mDiscussListOperation) {
			getDiscussListFinished(result);
		}
		else if (op == mAddCommentOperation) {
			addCommentFinished(result);
		}
	}
	
	private void addCommentFinished(OperationResult result) {
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// A successful comment resets paging. The next list result then replaces the list instead
		// of appending.
		if(result != null && result.succ) {
			mPageIndex = 1;
		}
		// RESULT_OK is set on every completion, whether or not the comment succeeded.
		setResult(RESULT_OK);
			if (mBbsReplyListAdapter != null)
				mBbsReplyListAdapter.setIsInit(false);
			// Passes the comment result to the list handler. The list changes only if its data is
			// an ArrayList, but the empty-text and failure handling still run.
			getDiscussListFinished(result);
			if(mTextNull.isShown())
				mTextNull.setVisibility(View.GONE);
	}
	
	private void getDiscussListFinished(OperationResult result) {
    	// Ends the pull indicator on every completion, including failures.
    	mListView.onRefreshComplete();
    	if ( result != null) {
    		if (result.succ) { 
    			if (result.data instanceof ArrayList<?>) {
    				ArrayList<DiscussInfo> list = (ArrayList<DiscussInfo>) result.data;
    				// Page 1 replaces the list and later pages append to it. The adapter is
    				// created on the first success and only notified afterwards.
    				if(mPageIndex == 1) { 
    					mList.clear();
    				}
    				mList.addAll(list);
    				if (mBbsReplyListAdapter == null) {
    					mBbsReplyListAdapter = new BbsReplyListAdapter(this, true, mList);
    					
    					mListView.setAdapter(mBbsReplyListAdapter);
    					mListView.setOnScrollListener(mBbsReplyListAdapter);
    					mBbsReplyListAdapter.setOnDataClickListener(this);
    				} else {
    					mBbsReplyListAdapter.notifyDataSetChanged();
    				}
    				
    				// Once the last page is loaded, pulling is disabled; otherwise pulling from
    				// the end loads more. With totalPage 3, loading page 3 disables it.
    				if(result.totalPage <= mPageIndex) {
    					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    			    } else if(mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
    			    	mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    			    }
    				mPageIndex++;
    				
					mLoadingView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					
					// Every successful page load clears the reply target and the input, including
					// loads of later pages.
					this.mReplyDiscussInfo = null;
					this.mEditText.setText("");
    			}
    			// The empty notice follows the list size, even when the result data was not a
    			// list.
    			if(mList.size() == 0) {
					mTextNull.setVisibility(View.VISIBLE);
				} else {
					mTextNull.setVisibility(View.GONE);
				}
			} else {
				if (result != null && result.error != null) {
			    	// Shows the server's message on the retry face and in a toast, or a generic
			    	// error when there is none.
			    	mLoadingView.showFailureFace(result.error.msg);
					velvanorToast(result.error.msg);
				} else {
					mLoadingView.showFailureFace(R.string.unknown_error);
					velvanorToast(R.string.unknown_error);
				}
			}
    	} else {
    		mLoadingView.showFailureFace(R.string.unknown_error);
    		velvanorToast(R.string.unknown_error);
    	}
    }

	@Override
	public void onDataClick(View clickView, int clickType, Object data) {
		// Type 0 reports a reply and type 1 reports the post. Each passes its object, its own
		// "type" extra and its id to the report screen.
		if (clickType == 0) {
			if (data instanceof DiscussInfo) {
				DiscussInfo discussInfo = (DiscussInfo) data;
				
				Intent intent = new Intent(this, ReportActivity.class);
				intent.putExtra("discussInfo", discussInfo);
				intent.putExtra("type", 31);
				intent.putExtra("id", discussInfo.id);
				
				startActivity(intent);
			}
		} else if (clickType == 1) {
			if (data instanceof BbsInfo) {
				BbsInfo bbsInfo = (BbsInfo) data;
				
				Intent intent = new Intent(this, ReportActivity.class);
				intent.putExtra("bbsInfo", bbsInfo);
				intent.putExtra("type", 26);
				intent.putExtra("id", bbsInfo.id);
				
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops both requests so no result arrives after the activity is gone.
		BaseHttpOperation.cancelIfRunning(mDiscussListOperation);
		BaseHttpOperation.cancelIfRunning(mAddCommentOperation);
		super.onDestroy();
	}
}
