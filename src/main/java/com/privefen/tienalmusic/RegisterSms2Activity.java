/*
 * Verifies a phone number with an SMS code before handing off to RegisterPwdActivity. onCreate
 * registers the activity as the application's SMS listener and requests a code at once, which
 * starts a 60-second countdown on the code button driven by delayed MSG_COUNT_DOWN messages
 * through a WeakHandler. next() submits the typed code. The SMS callbacks post MSG_SUBMIT_SUCC or
 * MSG_SUBMIT_FAIL, and handleMessage does the UI work for all three messages. When the password
 * screen returns RESULT_OK, this screen passes that result on and closes.
 */
package com.privefen.tienalmusic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.listeners.OnSMSListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class RegisterSms2Activity extends VelvanorActivity implements View.OnClickListener, WeakHandler.WeakHandlerHolder, OnSMSListener {

	private final static int MSG_COUNT_DOWN = 0;
	private final static int MSG_SUBMIT_FAIL = 1;
	private final static int MSG_SUBMIT_SUCC = 2;
	/**
	 * Request code for RegisterPwdActivity; onActivityResult acts only on results under this code.
	 */
	private final static int REQ_RESET_PWD = 987;
	
	private VelvanorTextView mSmsCodeButton = null;
	private EditText mEditText = null;
	private String mPhoneNum = null;
	private WeakHandler mWeakHandler = null;
	/**
	 * Seconds left before the code button is re-enabled; reset to 60 on each request.
	 */
	private int mTime = 60;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Set when a code is submitted and cleared when one is requested, so smsResultError can tell a
	 * failed submission from a failed request.
	 */
	private boolean mIsSubmit = false;
	private boolean mIsFindPwd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register_sms2);
		this.initTitle();
		if (savedInstanceState != null) {
			this.mPhoneNum = savedInstanceState.getString("phoneNum");
			this.mIsFindPwd = savedInstanceState.getBoolean("IsFindPwd");
		} else {
			this.mPhoneNum = this.getIntent().getStringExtra("phoneNum");
			this.mIsFindPwd = this.getIntent().getBooleanExtra("IsFindPwd", false);
		}
		if (mIsFindPwd && mTitleView != null) {
			this.mTitleView.setTitle(R.string.find_pwd);
		}
		this.findViewById(R.id.register_sms2_next_button).setOnClickListener(this);
		mSmsCodeButton = (VelvanorTextView)this.findViewById(R.id.register_sms2_code_button);
		mSmsCodeButton.setOnClickListener(this);
		TextView tv = (TextView)this.findViewById(R.id.register_sms2_phonenum_et);
		tv.setText(mPhoneNum);
		mEditText = (EditText)this.findViewById(R.id.register_sms2_code_et);
		mWeakHandler = new WeakHandler(this);
		VelvanorApplication.getApplication().setSMSListener(this);
		getSmsCode();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (this.mPhoneNum != null) {
			outState.putString("phoneNum", mPhoneNum);
			outState.putBoolean("IsFindPwd", mIsFindPwd);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_sms2_next_button:
			next();
			break;
		case R.id.register_sms2_code_button:
			this.getSmsCode();
			break;
		}
	}

	private void next() {
		String smsCode = mEditText.getText().toString();
		if (TextUtils.isEmpty(smsCode)) {
			VelvanorToast.makeText(this, R.string.input_sms_code_hint);
			return;
		}
		this.mIsSubmit = true;
		// The dialog cannot be cancelled. handleMessage dismisses it on any message other than a
		// countdown tick, and smsResultError dismisses it as well.
		this.mProgressDialog = ProgressDialog.show(this, this.getString(R.string.prompt), this.getString(R.string.loading_submit), false, false);
		SMSSDK.submitVerificationCode("+86", mPhoneNum, smsCode);
	}
	
	private void getSmsCode() {
		this.mTime = 60;
		this.mIsSubmit = false;
		// The button stays disabled during the countdown, so a new code cannot be requested until
		// the countdown ends.
		mSmsCodeButton.setText(this.getString(R.string.get_sms_code) + "[" + mTime + "]");
		mSmsCodeButton.setEnabled(false);
		SMSSDK.getVerificationCode("+86", mPhoneNum);
		// Starts the tick chain; each tick schedules the next one until the count reaches zero.
		this.mWeakHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
	}

	@Override
	public void handleMessage(Message msg) {
		// Any message other than a countdown tick closes the progress dialog.
		if (msg.what != MSG_COUNT_DOWN && this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
			this.mProgressDialog.dismiss();
		}
		switch(msg.what) {
		case MSG_COUNT_DOWN:{
			// Example: starting at 60, the ticks at 1 s through 60 s count the label down to [0].
			// The tick after that finds 0, stops rescheduling and restores the plain, enabled
			// button.
			if (mTime == 0) {
				mSmsCodeButton.setEnabled(true);
				mSmsCodeButton.setText(this.getString(R.string.get_sms_code));
			} else {
				mTime--;
				mSmsCodeButton.setText(this.getString(R.string.get_sms_code) + "[" + mTime + "]");
				this.mWeakHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
			}
			break;
		}
		case MSG_SUBMIT_FAIL:{
			VelvanorToast.makeText(this, R.string.sms_code_error);
			break;
		}
		case MSG_SUBMIT_SUCC:{
			Intent intent = new Intent(this, RegisterPwdActivity.class);
			intent.putExtra("phoneNum", mPhoneNum);
			intent.putExtra("IsFindPwd", mIsFindPwd);
			// The result is awaited under REQ_RESET_PWD so that a successful password step also
			// closes this screen.
			intent.putExtra("type", 0);
			this.startActivityForResult(intent, REQ_RESET_PWD);
			break;
		}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VelvanorApplication.getApplication().setSMSListener(null);
		// Pending ticks are removed so the countdown stops once the activity is gone, just as the
		// SMS listener is cleared above.
		this.mWeakHandler.removeMessages(MSG_COUNT_DOWN);
	}
	@Override
	public void getSupportedCountries(Object object) {
		
	}

	@Override
	public void getVerificationCode(Object object) {
		
	}

	@Override
	public void submitVerificationCode(Object object) {
		// Success is not handled here directly; it is posted as MSG_SUBMIT_SUCC so that
		// handleMessage starts the password screen.
		this.mWeakHandler.sendEmptyMessage(MSG_SUBMIT_SUCC);
	}

	@Override
	public void smsResultError(Object object) {
		if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
			this.mProgressDialog.dismiss();
		}
		// Errors during a code request only dismiss the dialog; the error toast appears only after
		// a submission.
		if (this.mIsSubmit) {
			this.mWeakHandler.sendEmptyMessage(MSG_SUBMIT_FAIL);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_RESET_PWD && resultCode == Activity.RESULT_OK) {
			this.setResult(Activity.RESULT_OK);
			this.finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
