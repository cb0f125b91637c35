/*
 * Lets the user change their password by entering the old one and the new one twice. onClick
 * handles two controls: the eye icon switches all three fields together between visible and masked
 * input, and the submit button validates the input locally before changePassWord sends a
 * ChangePasswordOperation. A non-cancelable progress dialog covers the request until
 * changeFinished dismisses it. The screen then closes on success or stays open with a toast.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.user.ChangePasswordOperation;
import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class ChangePasswordActivity extends VelvanorActivity implements
		View.OnClickListener,HttpOperationListener {

	private ProgressDialog mProgressDialog = null;
	private VelvanorEditText mTextOld;
	private VelvanorEditText mTextNew;
	private VelvanorEditText mTextNewRepeat;
	private VelvanorTextView mButton;
	private ImageView mImageView = null;
	private ChangePasswordOperation mPasswordOperation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		initTitle();

		mTextOld = (VelvanorEditText) findViewById(R.id.change_password_old);
		mTextNew = (VelvanorEditText) findViewById(R.id.change_password_new);
		mTextNewRepeat = (VelvanorEditText) findViewById(R.id.change_password_new_repeat);
		mButton = (VelvanorTextView) findViewById(R.id.change_password_btn);
		mButton.setOnClickListener(this);
		mImageView = (ImageView) findViewById(R.id.change_password_show_pwd);
		mImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The old field's input type decides the toggle and all three fields are set together, so
		// after the first tap they share one mode.
		case R.id.change_password_show_pwd:
			// 145: visible password text, 129: hidden password text
			if (mTextOld.getInputType() == 145) {
				mTextOld.setInputType(129);
				mTextNew.setInputType(129);
				mTextNewRepeat.setInputType(129);
				mImageView.setImageResource(R.drawable.password_hide);
			} else {
				mTextOld.setInputType(145);
				mTextNew.setInputType(145);
				mTextNewRepeat.setInputType(145);
				mImageView.setImageResource(R.drawable.password_show);
			}
			break;
		case R.id.change_password_btn:
			String old = mTextOld.getText().toString();
			String newPwd = mTextNew.getText().toString();
			String newPwdRepeat = mTextNewRepeat.getText().toString();

			// Checks run in order and stop at the first failure: empty fields, then mismatched new
			// entries, then a new password shorter than six characters. For example, "abc12" has
			// length 5 and is rejected.
			if (TextUtils.isEmpty(old) || TextUtils.isEmpty(newPwd)
					|| TextUtils.isEmpty(newPwdRepeat)) {
				VelvanorToast.makeText(this, getResources().getString(R.string.change_password_null));
				break;
			}
			if (!newPwd.equals(newPwdRepeat)) {
				VelvanorToast.makeText(this, getResources().getString(R.string.change_password_different));
				break;
			}

			if (mTextNew.length() < 6) {
				VelvanorToast.makeText(this, R.string.input_pwd_rule);
				break;
			}

			changePassWord(old, newPwd);

			break;
		default:
			break;
		}
	}

	private void changePassWord(String old, String newpwd) {
		// A submit while a request is running only shows a wait toast and sends nothing.
		if (mPasswordOperation != null && mPasswordOperation.isRunning()) {
			velvanorToast(R.string.loading_wait);
			return;
		}
		// The last false makes the dialog non-cancelable, so the user waits until changeFinished
		// dismisses it.
		mProgressDialog = ProgressDialog.show(this, "提示", "正在提交...", false,
				false);
		mPasswordOperation=ChangePasswordOperation.create(old, newpwd);
		mPasswordOperation.addOperationListener(this);
		mPasswordOperation.start();

	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if (operation==mPasswordOperation) {
			changeFinished(result);
		}
	}
	
	private void changeFinished(OperationResult result){
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// A null result only dismisses the dialog; no message is shown and the screen stays open.
		if (result!=null) {
			if (result.succ) {
				velvanorToast(getResources().getString(R.string.change_password_succeed));
				// On success the activity finishes right after the toast, so the entered passwords
				// are not kept on screen.
				finish();
				return;
			} else if (result.error != null) {
				velvanorToast(result.error.msg);
			} else {
				velvanorToast(getResources().getString(R.string.change_password_fail));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so that any request still in flight is handed to
		// cancelIfRunning while the activity is finishing.
		BaseHttpOperation.cancelIfRunning(mPasswordOperation);
		super.onDestroy();
	}
}
