/*
 * Shows the user's messages as a paged list and loads the next page when the list is pulled up
 * from the end. mPageIndex is the next page to request: it starts at 1 and grows only after a
 * successful page, so a retry after a failure asks for the same page again. Opening an unread
 * message marks it read locally and sets RESULT_OK for the launching screen.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.adapters.MessageListAdapter;
import com.privefen.tienalmusic.data.UserMessage;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.msg.MessageListOperation;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

/**
 * 消息列表页面
 */
public class MessageListActivity extends VelvanorActivity implements HttpOperationListener,AdapterView.OnItemClickListener {

	private PullToRefreshListView mListView = null;
	private LoadingView mLoadingView = null;
	private MessageListOperation mMessageListOperation = null;
	private int mPageIndex = 1;
	private ArrayList<UserMessage> mMessageList = null;
	private String mUserId = null;
	private MessageListAdapter mMessageListAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		
		initTitle();
		
		mUserId = getIntent().getStringExtra("UserId");
		if(TextUtils.isEmpty(mUserId)) {
			velvanorToast(R.string.data_error);
			finish();
			return;
		}
		
		mMessageList = new ArrayList<UserMessage>();
		
		mListView = (PullToRefreshListView) findViewById(R.id.message_list_listview);
		Drawable divider = getResources().getDrawable(R.drawable.t);
		mListView.getRefreshableView().setDivider(divider);
		mListView.getRefreshableView().setDividerHeight((int)getResources().getDimension(R.dimen.dp5) * 2);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Pulling down does nothing; only pulling from the end loads another page.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMessageList(mPageIndex);
			}
		});
		
		mLoadingView = (LoadingView) findViewById(R.id.message_list_loadingview);
		// 加载消息失败后点击重新加载数据
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				getMessageList(mPageIndex);
			}
		});
		
		getMessageList(mPageIndex);
	}
	
	/**
	 * 获取消息列表
	 * 
	 * @param pageIndex  页码
	 */
	private void getMessageList(int pageIndex) {
		
		// A request made while another is running is refused with a toast, so two pages never load
		// at once and mPageIndex is not advanced twice.
		if(mMessageListOperation != null && mMessageListOperation.isRunning()) {
			velvanorToast(R.string.loading_wait);
			return;
		}
		
		// Only the first page hides the list behind the loading view; later pages load under the
		// pull-up indicator.
		if(pageIndex == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mListView.setVisibility(View.GONE);
		}
		mMessageListOperation = MessageListOperation.create(mUserId, pageIndex);
		mMessageListOperation.addOperationListener(this);
		mMessageListOperation.start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		
		UserMessage userMessage = mMessageList.get(position);
		Intent intent = new Intent(this,MessageDetailActivity.class);
		intent.putExtra("UserMessage",userMessage);
		startActivity(intent);
		
		// 如果该消息未读，则将消息置为已读
		if(!userMessage.isRead) {
			setResult(RESULT_OK);
			userMessage.isRead = true;
			mMessageListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDestroy() {
		
		BaseHttpOperation.cancelIfRunning(mMessageListOperation);
		
		super.onDestroy();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		
		if(operation == mMessageListOperation) {
			getMessageListFinished(result);
		}
	}
	
	/**
	 * 获取消息列表完成
	 * 
	 * @param result  操作结果
	 */
	private void getMessageListFinished(OperationResult result) {
		
		// The pull indicator is stopped first, so it ends in every branch, including failures.
		mListView.onRefreshComplete();
		
		if(result != null) {
			if(result.succ) {
				if(result.data instanceof ArrayList<?>) {
					
					@SuppressWarnings("unchecked")
					ArrayList<UserMessage> userMessages = (ArrayList<UserMessage>) result.data;
					// Page 1 replaces the list and later pages append to it. The adapter wraps
					// this same list object, so it is created once and afterwards only notified.
					if(mPageIndex == 1) {
						mMessageList.clear();
					}
					mMessageList.addAll(userMessages);
					
					if(mMessageListAdapter == null) {
						mMessageListAdapter = new MessageListAdapter(this, mMessageList);
						mListView.setAdapter(mMessageListAdapter);
					} else {
						mMessageListAdapter.notifyDataSetChanged();
					}
					
					// Pulling stays enabled only while pages remain. With totalPage 3, loading
					// page 3 leaves mPageIndex at 3, so 3 <= 3 disables pulling; after page 1 the
					// mode is PULL_FROM_END.
					if(result.totalPage <= mPageIndex) {
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						if(mListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}
					}
					
					mPageIndex += 1;
					
					// 加载消息数据完成
					mLoadingView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
				// 消息数据为空
				if(mMessageList.size() == 0) {
					mLoadingView.showNoDataHint();
					mLoadingView.setVisibility(View.VISIBLE);
				}
			} else {
				// On failure mPageIndex is unchanged, so tapping the failure face retries the same
				// page.
				if(result.error != null) {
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
	public void onTitleRightClick() {}
}
