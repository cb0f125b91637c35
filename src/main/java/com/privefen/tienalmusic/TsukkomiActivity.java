/*
 * Sends a feedback message together with a phone number. The send button requires at least 3
 * characters of content and a phone number exactly 11 characters long, then shows a blocking
 * progress dialog and starts AddTsukkomiOperation with the user id. onHttpOperationFinished
 * dismisses the dialog and either finishes with a success toast or stays open with an error toast.
 * The activity also watches the content box itself to cap its length at 1000 characters.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.tsukkomi.AddTsukkomiOperation;
import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class TsukkomiActivity extends VelvanorActivity implements View.OnClickListener, HttpOperationListener, TextWatcher {
	private VelvanorEditText mContentEdit;
	private VelvanorEditText mPhoneEdit;
	private VelvanorTextView mButton;
	private AddTsukkomiOperation mTsukkomiOperation;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Last text seen by onTextChanged; afterTextChanged checks its length against the cap.
	 */
	private CharSequence temp;
	private int editStart;
	private int editEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tsukkomi);
		initTitle();

		mContentEdit = (VelvanorEditText) findViewById(R.id.tsukkomi_content);
		mPhoneEdit = (VelvanorEditText) findViewById(R.id.tsukkomi_phonenum);
		mButton = (VelvanorTextView) findViewById(R.id.tsukkomi_send);
		mButton.setOnClickListener(this);
		
		mContentEdit.addTextChangedListener(this);
	}
	
	@Override
	public void onClick(View view) {
		String content = mContentEdit.getText().toString();
		String phone = mPhoneEdit.getText().toString();
		
		// Content of 0 to 2 characters is refused before the phone number is checked.
		if(content.length() < 3) {
			VelvanorToast.makeText(this,(getResources().getString(R.string.tsukkomi_content_error)));
			return;
		}
		if(TextUtils.isEmpty(phone)) {
			VelvanorToast.makeText(this,getResources().getString(R.string.tsukkomi_phone_null));
			return;
		}
		//限制电话格式 目前以11位判断
		if(phone.length() != 11) {
			VelvanorToast.makeText(this,getResources().getString(R.string.tsukkomi_phone_error));
			return;
		}
		// An unset user id is sent as an empty string.
		String userId = VelvanorApplication.USERID;
		if(TextUtils.isEmpty(userId)) {
			userId = "";
		} 
		if(TextUtils.isEmpty(phone)) {
			phone = "";
		} 
		
		// The dialog cannot be cancelled, so the screen stays blocked until
		// onHttpOperationFinished dismisses it.
		mProgressDialog = ProgressDialog.show(this, "提示", "正在发表...", false, false);
		mTsukkomiOperation = AddTsukkomiOperation.create(userId, content, phone);
		mTsukkomiOperation.addOperationListener(this);
		mTsukkomiOperation.start();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
		if (op == mTsukkomiOperation) {
			mProgressDialog.dismiss();
			
			if(result.succ) {
				VelvanorToast.makeText(this, getResources().getString(R.string.BBs_send_ok));
				finish();
			}else {
				// Appends the server's message to the failure text when one is present.
				if(result.error != null && !TextUtils.isEmpty(result.error.msg)) {
					VelvanorToast.makeText(this, getResources().getString(R.string.BBs_send_cancle) + result.error.msg);
				}else {
					VelvanorToast.makeText(this, getResources().getString(R.string.BBs_send_cancle));
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		BaseHttpOperation.cancelIfRunning(mTsukkomiOperation);
		super.onDestroy();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		temp = s;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	/**
	 * Once the text exceeds 1000 characters, the range from one before the selection start to the
	 * selection end is deleted. The text is then set again with the cursor at the old start, and a
	 * limit toast is shown.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		editStart = mContentEdit.getSelectionStart();
		editEnd = mContentEdit.getSelectionEnd();
		if(temp.length() > 1000){
			s.delete(editStart - 1, editEnd);
			int tempSelection = editStart;
			mContentEdit.setText(s);
			mContentEdit.setSelection(tempSelection);
			VelvanorToast.makeText(this,(getResources().getString(R.string.tsukkomi_content_limit)));
		}
	}
}
