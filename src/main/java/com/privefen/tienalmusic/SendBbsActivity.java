/*
 * Lets a logged-in user write a forum post with a title and a body, then submits it through an
 * asynchronous AddBbsOperation. A title watcher keeps a live character count and trims the title
 * to 20 characters as it is typed. A tap on the send button checks both fields and sends the user
 * to LoginActivity when no user ID is set. Otherwise it starts the operation behind a blocking
 * progress dialog, and the finish callback closes that dialog, reports the outcome and ends the
 * screen with RESULT_OK on success. onDestroy cancels any request still running.
 */
package com.privefen.tienalmusic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.privefen.tienalmusic.data.BbsInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.bbs.AddBbsOperation;
import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class SendBbsActivity extends VelvanorActivity implements View.OnClickListener,
		TextWatcher,HttpOperationListener {

	private VelvanorEditText mTitle;
	private VelvanorEditText mContent;
	private TextView mTitleSize;
	private VelvanorTextView mButton;

	private BbsInfo mBbsInfo;

	/**
	 * Text captured in onTextChanged so afterTextChanged can measure it; editStart and editEnd
	 * hold the cursor range read there.
	 */
	private CharSequence temp;
	private int editStart;
	private int editEnd;
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_bbs);
		initTitle();
		mBbsInfo = new BbsInfo();
		mTitle = (VelvanorEditText) findViewById(R.id.send_bbs_title);
		mContent = (VelvanorEditText) findViewById(R.id.send_bbs_content);
		mTitleSize = (TextView) findViewById(R.id.send_bbs_title_size);
		mButton = (VelvanorTextView) findViewById(R.id.send_bbs_send);
		mButton.setOnClickListener(this);
		mTitle.addTextChangedListener(this);
		mTitleView.setBackgroundColor(getResources().getColor(
				R.color.bbs_title_color));
	}

	@Override
	public void onClick(View v) {
		String title = mTitle.getText().toString();
		String content = mContent.getText().toString();
		// 请求仍在进行中则提示等待
		if (mAddBbsOperation != null && mAddBbsOperation.isRunning()) {
			velvanorToast(R.string.loading_wait);
			return;
		}
		if (title.length() < 3) {
			// 标题长度不得小于3
			VelvanorToast.makeText(this, R.string.BBs_send_title_null);
		} else if (content.length() < 5) {
			// 内容长度不得小于5
			VelvanorToast.makeText(this, R.string.BBs_send_content_null);
		} else {
			// 没有登陆进入登陆页面
			if (TextUtils.isEmpty(VelvanorApplication.USERID)) {
				Intent intent = new Intent(SendBbsActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				// The dialog is not cancelable, so it stays up until onHttpOperationFinished
				// dismisses it.
				mProgressDialog = ProgressDialog.show(this, "提示", "正在发表...",
						false, false);
				mAddBbsOperation = AddBbsOperation.create(
						VelvanorApplication.USERID, title, content);
				// The listener is registered before start() so the result reaches
				// onHttpOperationFinished, which matches it against mAddBbsOperation.
				mAddBbsOperation.addOperationListener(this);
				mAddBbsOperation.start();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		temp = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		editStart = mTitle.getSelectionStart();
		editEnd = mTitle.getSelectionEnd();
		mTitleSize.setText("" + temp.length());
		// 标题最多20个字符，超出部分删除
		if (temp.length() > 20) {
			// Removes the character just before the cursor, which is the one just typed: with the
			// cursor at 21 after the 21st character, the range 20..21 is deleted, leaving 20.
			s.delete(editStart - 1, editEnd);
			int tempSelection = editStart;
			// Setting the text again runs this watcher once more, and the 20-character length then
			// refreshes the count without trimming.
			mTitle.setText(s);
			mTitle.setSelection(tempSelection);

		}
	}
	@Override
	public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
		// Only this post's operation is handled; results of any other operation are ignored.
		if (op == mAddBbsOperation) {
			mProgressDialog.dismiss();
			if (result.succ) {
				VelvanorToast.makeText(this, R.string.BBs_send_ok);
				// RESULT_OK tells the calling screen that a post was added.
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				// A server message, when present, is appended to the failure prefix; otherwise a
				// generic failure string is shown.
				if (result.error != null && !TextUtils.isEmpty(result.error.msg)) {
    				VelvanorToast.makeText(this, getString(R.string.BBs_send_error) + result.error.msg);
    			} else {
    				VelvanorToast.makeText(this, R.string.BBs_send_cancle);
    			}
			}
		}
	}

	private AddBbsOperation mAddBbsOperation;

	@Override
	protected void onDestroy() {
		// Stops an unfinished post when the screen is destroyed.
		BaseHttpOperation.cancelIfRunning(mAddBbsOperation);
		super.onDestroy();
	}
}
