/*
 * Shows one message's title, date and detail, and tells the server that the message has been read.
 * The message comes from the saved state when the activity is recreated and from the launching
 * intent otherwise; onSaveInstanceState writes it back under the same "UserMessage" key.
 */
package com.privefen.tienalmusic;

import android.os.Bundle;
import android.widget.TextView;

import com.privefen.tienalmusic.data.UserMessage;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.msg.MessageDetailOperation;

/**
 * 消息详情页面
 */
public class MessageDetailActivity extends VelvanorActivity implements HttpOperationListener {

	private MessageDetailOperation mMessageDetailOperation = null;
	private UserMessage mUserMessage = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		
		initTitle();
		
		if(savedInstanceState != null) {
			mUserMessage = (UserMessage) savedInstanceState.getSerializable("UserMessage");
		} else {
			mUserMessage = (UserMessage) getIntent().getSerializableExtra("UserMessage");
		}
		
		// A missing message only shows a toast: the activity stays open with empty text views, and
		// no read notice is sent.
		if(mUserMessage == null) {
			velvanorToast(R.string.data_error);
		} else {
			((TextView)findViewById(R.id.message_detail_title_tv)).setText(mUserMessage.title);
			((TextView)findViewById(R.id.message_detail_date_tv)).setText(mUserMessage.date);
			((TextView)findViewById(R.id.message_detail_detail_tv)).setText(mUserMessage.detail);
			// 向服务器发送消息已读通知
			mMessageDetailOperation = MessageDetailOperation.create(mUserMessage.msgId);
			// The completion callback ignores the result, so a failed read notice is neither
			// retried nor reported.
			mMessageDetailOperation.addOperationListener(this);
			mMessageDetailOperation.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		VelvanorHttpOperation.cancelIfRunning(mMessageDetailOperation);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(mUserMessage != null) {
			outState.putSerializable("UserMessage", mUserMessage);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// nothing to do
	}
	
	@Override
	public void onTitleRightClick() {}
}
