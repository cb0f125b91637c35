/*
 * Shows the comments on a DiscussObject taken from the launching intent, and lets the user page
 * through them, post a comment or reply, upvote and report. Pages load through
 * DiscussListOperation into mDiscussList, which the adapter shares; mPageIndex names the next page
 * and is reset to 1 after a successful post so the refreshed first page replaces the list. A reply
 * puts "nickname: " in front of the edit text and remembers its target in mReplyDiscussInfo.
 * sendComment strips that prefix and sends the target's id as the parent. All three operations
 * report to onHttpOperationFinished, which dispatches by identity against the stored fields.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.adapters.DiscussListAdapter;
import com.privefen.tienalmusic.data.DiscussInfo;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.AddCommentOperation;
import com.privefen.tienalmusic.http.operation.discuss.DiscussListOperation;
import com.privefen.tienalmusic.http.operation.discuss.DiscussUpOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.DiscussHeaderView;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

public class DiscussActivity extends VelvanorActivity implements
		HttpOperationListener, View.OnClickListener, AdapterView.OnItemClickListener, OnDataClickListener {
	private PullToRefreshListView mListView = null;
	private LoadingView mLoadingView = null;
	private DiscussHeaderView mHeaderView = null;
	private DiscussListAdapter mDiscussListAdapter = null;
	private DiscussObject mDiscussObject = null;
	private DiscussListOperation mDiscussListOperation = null;
	private DiscussUpOperation mDiscussUpOperation	= null;
	/**
	 * Next page to fetch; 1 makes the handler clear the list before adding.
	 */
	private int mPageIndex = 1;
	private ArrayList<DiscussInfo> mDiscussList = null;
	private AddCommentOperation mAddCommentOperation = null;
	private EditText mEditText = null;
	private TextView mSendBtn = null;
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Comment being replied to, null for a top-level comment; every successful list load clears
	 * it.
	 */
	private DiscussInfo mReplyDiscussInfo = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss);
		initTitle();
		Object o = getIntent().getSerializableExtra("DiscussObject");
		// A missing or wrongly typed extra shows a toast and finishes before any view is set up.
		if (o instanceof DiscussObject) {
			mDiscussObject = (DiscussObject) o;
		}
		if (mDiscussObject == null) {
			velvanorToast(R.string.data_error);
			finish();
			return;
		}
		mDiscussList = new ArrayList<DiscussInfo>();
		mListView = (PullToRefreshListView) findViewById(R.id.discuss_listview);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Only pull-up is handled; pull-down does nothing.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDiscussList(mPageIndex);
			}
		});
		mHeaderView = new DiscussHeaderView(this);
		mHeaderView.setDiscussObject(mDiscussObject);
		mHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The header is added as a non-selectable row, and onItemClick treats position 0 as this
		// header.
		mListView.getRefreshableView().addHeaderView(mHeaderView,null,false);
		mListView.getRefreshableView().setFooterDividersEnabled(false);
		mListView.getRefreshableView().setHeaderDividersEnabled(false);

		mLoadingView = (LoadingView) findViewById(R.id.discuss_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDiscussList(mPageIndex);
			}
		});
		mEditText = (EditText) findViewById(R.id.discuss_comment_et);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Send is enabled only while there is text. When the text equals the target's
				// nickname followed by a colon, both the text and the reply target are cleared.
				mSendBtn.setEnabled(mEditText.getText().length() > 0);
				if(mReplyDiscussInfo!=null){
					if(mEditText.getText().toString().equals((mReplyDiscussInfo.creator.nickName + ":"))){
						mEditText.setText("");
						mReplyDiscussInfo=null;
					}
				}
			}
		});
		mSendBtn = (TextView) findViewById(R.id.discuss_comment_send_btn);
		mSendBtn.setEnabled(false);
		mSendBtn.setOnClickListener(this);
		// Initial load of page 1.
		getDiscussList(mPageIndex);
	}

	private void getDiscussList(int page) {
		// Only one list request runs at a time; a second attempt just shows a wait toast.
		if(mDiscussListOperation != null && mDiscussListOperation.isRunning()){
			velvanorToast(R.string.loading_wait);
			return;
		}
		// Page 1 shows the full-screen loading view and hides the list; later pages keep the list
		// visible.
		if (page == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mListView.setVisibility(View.GONE);
		}
		
		mDiscussListOperation = DiscussListOperation.create(
				mDiscussObject.moduleType, mDiscussObject.id, page);
		mDiscussListOperation.addOperationListener(this);
		mDiscussListOperation.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header, so a tap at position 3 replies to mDiscussList.get(2).
		if (position >= 1) {
			setReplyDiscussInfo(mDiscussList.get(position-1));
		}
	}
	
	//给mEditText设置回复
	private void setReplyDiscussInfo(DiscussInfo info){
		// If a reply is already set, the old prefix is swapped for the new one and the typed text
		// is kept; otherwise the prefix is prepended. With nicknames a then b, "a: hi" becomes "b:
		// hi", and the caret moves to the end.
		String content = mEditText.getText().toString();
		String newReplyPrefix = null;
		if(this.mReplyDiscussInfo!=null){
			String oldReplyPrefix = this.mReplyDiscussInfo.creator.nickName+": ";
			newReplyPrefix = info.creator.nickName+": ";
			content = content.replace(oldReplyPrefix, newReplyPrefix);
		}else{
			newReplyPrefix = info.creator.nickName+": ";
			content = newReplyPrefix + content;
		}
		this.mReplyDiscussInfo = info;
		mEditText.setText(content);
		mEditText.setSelection(content.length());
	}

	@Override
	protected void onDestroy() {
		// Hides the keyboard and cancels pending operations so no callback touches a destroyed
		// activity.
		hideInput();
		BaseHttpOperation.cancelIfRunning(mDiscussListOperation);
		BaseHttpOperation.cancelIfRunning(mAddCommentOperation);
		BaseHttpOperation.cancelIfRunning(mDiscussUpOperation);
		super.onDestroy();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if(operation == mDiscussListOperation){
			getDiscussListFinished(result);
		}else if(operation == mAddCommentOperation){
			addCommentFinished(result);
		}else if(operation == mDiscussUpOperation){
			// An upvote result is handled only when its operation carries the DiscussInfo attached
			// in onDataClick.
			if(operation == mDiscussUpOperation && mDiscussUpOperation.getObject() instanceof DiscussInfo){
				discussUpFinished(result, (DiscussInfo)mDiscussUpOperation.getObject());
			}
		}
	}

	private void addCommentFinished(OperationResult result){
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}

		//成功啦
		if(result != null && result.succ){
			// The post's own result goes to the list handler; after a success the page reset makes
			// any list it carries replace the current one as page 1, and the view then scrolls to
			// the top.
			mPageIndex = 1;
		}
		getDiscussListFinished(result);
		mListView.getRefreshableView().setSelection(0);
	}

	private void hideInput(){
		if(mEditText != null){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    	if(imm!=null){
	    		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	    	}
		}
	}
	
	private void getDiscussListFinished(OperationResult result) {
		// Resets the pull indicator whatever the outcome.
		mListView.onRefreshComplete();
		if (result != null) {
			if (result.succ) {
				if (result.data instanceof ArrayList<?>) {
					ArrayList<DiscussInfo> list = (ArrayList<DiscussInfo>) result.data;
					if (mPageIndex == 1) {
						mDiscussList.clear();
					}
					mDiscussList.addAll(list);
					if (mDiscussListAdapter == null) {
						mDiscussListAdapter = new DiscussListAdapter(this,
								true, mDiscussList);
						//设置设置Scroll的回调
						mListView.setOnScrollListener(mDiscussListAdapter);
						mListView.setAdapter(mDiscussListAdapter);
						mDiscussListAdapter.setOnDataClickListener(this);
					} else {
						mDiscussListAdapter.notifyDataSetChanged();
					}
					if(mPageIndex==1){
						// The header's comment count comes from totalRow, read only for page 1.
						mHeaderView.setCommentNum(result.totalRow);
					}
					// Example: with totalPage 3, loading page 1 enables pull-up, and loading page
					// 3 gives 3 <= 3 and turns paging off.
					if(result.totalPage<=mPageIndex){
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}else{
						if(mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END){
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}
					}
					// Advances only after a successful list result.
					mPageIndex++;
					mLoadingView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mHeaderView.setHasComment(mDiscussList.size()>0);
					
					// Every successful load, including a pull-up page, clears the reply target and
					// the edit text.
					mReplyDiscussInfo=null;
					mEditText.setText("");
				}
			} else {
				// A failure shows the server message when present, otherwise a generic
				// unknown-error text, in both the failure face and a toast.
				if (result.error != null) {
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
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.discuss_comment_send_btn) {
			sendComment();
		}
	}

	private void sendComment() {
		String userId = VelvanorApplication.getApplication().getUserId_2();
		// Posting needs a logged-in user; otherwise LoginActivity opens and nothing is sent.
		if (TextUtils.isEmpty(userId)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		if(mAddCommentOperation != null && mAddCommentOperation.isRunning()){
			velvanorToast(R.string.loading_wait);
			return;
		}
		String content = mEditText.getText().toString();
		// At least 3 characters are required; a reply needs 3 beyond its prefix, so with prefix
		// "ab: " (4 characters) the text must be 7 long.
		if(content == null || content.length() < 3){
			velvanorToast(R.string.comment_to_less);
			return;
		}
		
		if(mReplyDiscussInfo != null){
			String replyPrefix = mReplyDiscussInfo.creator.nickName + ": ";
			if(content.length() < (replyPrefix.length()+3)){
				velvanorToast(R.string.comment_to_less);
				return;
			}
		}
		
		hideInput();
		
		// This non-cancelable dialog stays until addCommentFinished dismisses it.
		mProgressDialog = ProgressDialog.show(this, "提示", "正在发表...", false,false);
		
		String pid = null;

		// For a reply, the target's id becomes pid and every occurrence of the prefix is removed
		// from the text; a top-level comment sends a null pid.
		if(mReplyDiscussInfo != null){
			pid = mReplyDiscussInfo.id;
			String replyPrefix = mReplyDiscussInfo.creator.nickName + ": ";
			content = content.replace(replyPrefix, "");
		}
		
		mAddCommentOperation = AddCommentOperation.create(
				mDiscussObject.moduleType, mDiscussObject.id, userId, content,
				pid);
		mAddCommentOperation.addOperationListener(this);
		mAddCommentOperation.start();
	}

	@Override
	public void onDataClick(View v, int position, Object data) {
		// Data position 0 upvotes the comment and 1 opens the report screen; other positions are
		// ignored.
		if(data instanceof DiscussInfo){
			if(position == 0){
				final DiscussInfo info = (DiscussInfo)data;
				mDiscussUpOperation = DiscussUpOperation.create(info.id);
				mDiscussUpOperation.addOperationListener(this);
				// The comment is attached so discussUpFinished can raise its count.
				mDiscussUpOperation.setObject(info);
				mDiscussUpOperation.start();
			}else if(position == 1){
				DiscussInfo info = (DiscussInfo)data;
				Intent intent = new Intent(this,ReportActivity.class);
    			intent.putExtra("discussInfo", info);
    			intent.putExtra("type", 31); 
    			intent.putExtra("id", info.id);
    			startActivity(intent);
			}
		}
	}

	private void discussUpFinished(OperationResult result,DiscussInfo di) {
		// A successful upvote raises the local count and redraws the rows without reloading.
		if(result.succ){
			di.upNum++;
			mDiscussListAdapter.notifyDataSetChanged();
		}else{
			velvanorToast(result.error.msg);
		}
	}

}
