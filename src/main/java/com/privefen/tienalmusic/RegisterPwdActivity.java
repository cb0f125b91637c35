/*
 * Collects and confirms a new password for the phone account passed in by the caller, then either
 * registers that account or resets its password, depending on the "IsFindPwd" flag. onCreate reads
 * the account and the mode from the saved state or the launching Intent, and onSaveInstanceState
 * writes them back under the same keys. A tap on the submit button runs done(), which validates
 * through getInputPwd, shows a blocking progress dialog and starts one HTTP operation.
 * onHttpOperationFinished matches the finished operation by reference and routes it to
 * registerFinished or resetPwdFinished. On success a dialog that cannot be cancelled appears, and
 * its OK button sets RESULT_OK and closes the screen.
 */
package com.privefen.tienalmusic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.user.RegisterOperation;
import com.privefen.tienalmusic.http.operation.user.ResetPwdOperation;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class RegisterPwdActivity extends VelvanorActivity implements View.OnClickListener, HttpOperationListener {

	private EditText mPwd1ET = null;
	private EditText mPwd2ET = null;

	/**
	 * Phone number the password belongs to; the screen finishes early when it is empty.
	 */
	private String mAccount = null;
	private RegisterOperation mRegisterOperation = null;
	private ResetPwdOperation mResetPwdOperation = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Password accepted by getInputPwd in done(), kept so that the success dialogs can show it to
	 * the user.
	 */
	private String mPwd = null;
	/**
	 * True selects the reset-password flow with its own title and button text; false selects
	 * registration.
	 */
	private boolean mIsFindPwd = false;
	private ImageView mImageView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_pwd);
		initTitle();
		// Saved state wins over the Intent, so a recreated activity keeps the account and mode it
		// started with.
		if (savedInstanceState != null) {
			mAccount = savedInstanceState.getString("phoneNum");
			mIsFindPwd = savedInstanceState.getBoolean("IsFindPwd", false);
		} else {
			mAccount = this.getIntent().getStringExtra("phoneNum");
			mIsFindPwd = this.getIntent().getBooleanExtra("IsFindPwd", false);
		}
		if (TextUtils.isEmpty(mAccount)) {
			VelvanorToast.makeText(this, R.string.data_error);
			this.finish();
		}
		TextView tv = (TextView)this.findViewById(R.id.register_pwd_button);
		tv.setOnClickListener(this);
		this.mImageView = (ImageView)this.findViewById(R.id.register_show_pwd);
		this.mImageView.setOnClickListener(this);
		mPwd1ET = (EditText)this.findViewById(R.id.register_pwd_et);
		mPwd2ET = (EditText)this.findViewById(R.id.register_pwd_et2);
		// In reset mode the title and button switch to the reset text and the registration hint is
		// hidden.
		if (mIsFindPwd) {
			if (this.mTitleView != null) {
				this.mTitleView.setTitle(R.string.reset_pwd);
			}
			tv.setText(R.string.reset_pwd);
			this.findViewById(R.id.register_pwd_hint).setVisibility(View.GONE);
		}
		tv = (TextView)this.findViewById(R.id.register_pwd_account_tv);
		tv.setText(mAccount);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing is saved without an account, so a recreated screen then falls back to the Intent
		// extras.
		if (mAccount != null) {
			outState.putBoolean("IsFindPwd", mIsFindPwd);
			outState.putString("phoneNum", mAccount);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		// Both operations are handed over because either mode may have one in flight when the
		// screen is destroyed.
		BaseHttpOperation.cancelIfRunning(mRegisterOperation);
		BaseHttpOperation.cancelIfRunning(mResetPwdOperation);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_pwd_button:
			done();
			break;
		case R.id.register_show_pwd:
			// Visibility is decided from the first field alone, and both fields are then set to
			// the same input type so they stay in step. Any type other than visible password,
			// including the layout's initial one, falls to the else branch and reveals both
			// fields.
			if (mPwd1ET.getInputType() == (InputType.TYPE_CLASS_TEXT
					 |InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
				mPwd1ET.setInputType(InputType.TYPE_CLASS_TEXT
						 |InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mPwd2ET.setInputType(InputType.TYPE_CLASS_TEXT
						 |InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mImageView.setImageResource(R.drawable.password_hide);
			} else {
				mPwd1ET.setInputType(InputType.TYPE_CLASS_TEXT
						 |InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mPwd2ET.setInputType(InputType.TYPE_CLASS_TEXT
						 |InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mImageView.setImageResource(R.drawable.password_show);
			}
			break;
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Routing is by reference, so only the operation this instance last created reaches either
		// handler.
		if (operation == this.mRegisterOperation) {
			registerFinished(result);
		}else if (operation == this.mResetPwdOperation) {
			resetPwdFinished(result);
		}
	}

	private void registerFinished(OperationResult result) {
		if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
			this.mProgressDialog.dismiss();
		}
		// Success needs both the succ flag and a UserInfo payload. Anything else counts as
		// failure, which shows the server message when present and the generic register_failed
		// text otherwise.
		if (result.succ && result.data instanceof UserInfo) {
			setResult(Activity.RESULT_OK);
			registerDone((UserInfo)result.data);
		} else {
			if (result.error != null
					&& !TextUtils.isEmpty(result.error.msg)) {
				VelvanorToast.makeText(this, result.error.msg);
			} else {
				VelvanorToast.makeText(this, R.string.register_failed);
			}
		}
	}
	
	private void registerDone(final UserInfo userInfo) {
		// User info is stored before the dialog appears, so it is already saved when the user
		// reaches the next screen.
		VelvanorPreferencesSetting.getInstance().saveUserInfo(userInfo);
		String msg = this.getString(R.string.register_succ_hint1) + "\n\n";
		msg += this.getString(R.string.register_succ_account_hint) + userInfo.phoneNum;
		msg = msg + "\n" + this.getString(R.string.register_succ_psw_hint) + this.mPwd;
		// The message lists the registered phone number and the password held in mPwd.
		MessageDialog dlg = new MessageDialog(this, msg);
		dlg.setOkbtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens UserInfoActivity with the new user and IsRegister=true, then closes this
				// screen with RESULT_OK so the caller can finish too.
				Intent intent = new Intent(RegisterPwdActivity.this, UserInfoActivity.class);
				intent.putExtra("UserInfo", userInfo);
				intent.putExtra("IsRegister", true);
				startActivity(intent);
				setResult(Activity.RESULT_OK);
				RegisterPwdActivity.this.finish();
			}
		});
		// With touch-outside and back cancelling both disabled, the OK button is the only way to
		// leave the dialog, so the UserInfoActivity launch always follows.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		VelvanorToast.makeText(this, R.string.register_done);
	}
	
	
	private void resetPwdFinished(OperationResult result) {
		if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
			this.mProgressDialog.dismiss();
		}
		// Unlike registration, only the succ flag is checked and no payload is needed. Failure
		// also falls back to the register_failed text.
		if (result.succ) {
			setResult(Activity.RESULT_OK);
			resetPwdDone();
		} else {
			if (result.error != null
					&& !TextUtils.isEmpty(result.error.msg)) {
				VelvanorToast.makeText(this, result.error.msg);
			} else {
				VelvanorToast.makeText(this, R.string.register_failed);
			}
		}
	}
	
	private void resetPwdDone() {
		VelvanorToast.makeText(this, R.string.reset_pwd_done);
		String msg = this.getString(R.string.reset_pwd_done) + "\n\n";
		msg += this.getString(R.string.reset_psw_succ_hint) + this.mPwd;
		MessageDialog dlg = new MessageDialog(this, msg);
		dlg.setOkbtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				RegisterPwdActivity.this.finish();
			}
		});
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
	}
	
	private String getInputPwd() {
		String pwd1 = mPwd1ET.getText().toString();
		String pwd2 = mPwd2ET.getText().toString();
		// Checks run in order: null checks, then equality, then length, so a mismatch is reported
		// before a short password. Example: "abc12" typed twice passes equality but fails the
		// 6-character minimum, while "abc123" typed twice is returned.
		if (pwd1 == null) {
			VelvanorToast.makeText(this, R.string.input_pwd_hint1);
			this.mPwd1ET.requestFocus();
			return null;
		} else if (pwd2 == null) {
			VelvanorToast.makeText(this, R.string.input_pwd_hint2);
			this.mPwd2ET.requestFocus();
			return null;
		} else if (pwd1.equals(pwd2) == false) {
			VelvanorToast.makeText(this, R.string.input_pwd_different);
			return null;
		} else {
			if (pwd1.length() < 6) {
				VelvanorToast.makeText(this, R.string.input_pwd_rule);
				return null;
			}
			return pwd1;
		}
	}
	
	private void done() {
		// Only a running registration blocks a second tap; in that case the method returns without
		// reading the fields.
		if (this.mRegisterOperation != null && this.mRegisterOperation.isRunning()) {
			VelvanorToast.makeText(this, R.string.loading_submit);
			return;
		}
		this.mPwd = getInputPwd();
		if (mPwd == null) {
			return;
		}
		// The dialog cannot be cancelled, so it stays until the matching finish handler dismisses
		// it.
		this.mProgressDialog = ProgressDialog.show(this, "提示", "正在提交...", false, false);
		if (this.mIsFindPwd) {
			this.mResetPwdOperation = ResetPwdOperation.create(mAccount, mPwd);
			// The listener is added before start so that the finish callback reaches
			// onHttpOperationFinished.
			this.mResetPwdOperation.addOperationListener(this);
			this.mResetPwdOperation.start();
		} else {
			// Registration passes the account, null and the password to RegisterOperation.create.
			this.mRegisterOperation = RegisterOperation.create(mAccount, null, mPwd);
			this.mRegisterOperation.addOperationListener(this);
			this.mRegisterOperation.start();
		}
	}
}
