/*
 * Collects a phone number, an SMS code and the answer to a random sum, then requests a Unicom auth
 * token for that number. The SMS request and the token request both run as HTTP operations with
 * this activity as listener, and onHttpOperationFinished tells their results apart by comparing
 * against the stored operation fields. After a successful SMS request, the WeakHandler posts
 * MSG_COUNT_DOWN once a second to keep the SMS button disabled while the counter runs. A
 * successful token request returns RESULT_OK and finishes, and onDestroy cancels both operations
 * if they are still running.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.unicom.UnicomAuthTokenOperation;
import com.privefen.tienalmusic.http.unicom.UnicomLoginSmsCodeOperation;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;

public class UnicomAuthTokenActivity extends VelvanorActivity implements View.OnClickListener
, WeakHandler.WeakHandlerHolder, HttpOperationListener{
	
	private static final int MSG_COUNT_DOWN = 0;
	private WeakHandler mWeakHandler = null;
	/**
	 * Seconds left in the SMS countdown, reset to 60 on each successful SMS request.
	 */
	private int mTime = 60;
	private ProgressDialog mProgressDialog = null;
	
	private VelvanorEditText mPhoneNumEditText = null;
	private VelvanorEditText mSmsCodeEditText = null;
	private TextView mSmsCodeButton = null;
	
	private VelvanorEditText mCodeEditText = null;
	private TextView mCodeText = null;
	/**
	 * Operands of the displayed sum; orderCrbt accepts only their total.
	 */
	private int mNum1 = 0;
	private int mNum2 = 0;
	
	/**
	 * Number sent with the token request: the prefilled value, replaced only when getSmsCode
	 * accepts the field's text.
	 */
	private String mPhoneNum = null;
	
	private UnicomAuthTokenOperation mUnicomAuthTokenOperation = null;
	private UnicomLoginSmsCodeOperation mUnicomLoginSmsCodeOperation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unicom_authtoken);
		initTitle();
		mWeakHandler = new WeakHandler(this);
		
		mPhoneNumEditText = (VelvanorEditText)findViewById(R.id.unicom_user_authToken_phone_num_et);
		mSmsCodeEditText = (VelvanorEditText)findViewById(R.id.unicom_user_authToken_code_et);
		mSmsCodeButton = (TextView)findViewById(R.id.unicom_user_authToken_code_button);
        
        mCodeText = (TextView)findViewById(R.id.unicom_user_authToken_verification_code_tv);
        mCodeEditText = (VelvanorEditText)findViewById(R.id.unicom_user_authToken_verification_code_et);
        
        mSmsCodeButton.setOnClickListener(this);
        
        TextView orderBt = (TextView)findViewById(R.id.unicom_user_authToken_btn);
        orderBt.setText(R.string.authorization);
        orderBt.setOnClickListener(this);
        
        // Simple arithmetic check shown to the user
        mNum1 = Common.randomNum10();
        mNum2 = Common.randomNum10();
        mCodeText.setText(mNum1+"+"+mNum2+"=?");
        
        // Lookup order is the "phoneNum" intent extra, then the saved phone number, then the saved
        // user's phoneNum; if all are empty the field starts empty.
        mPhoneNum = getIntent().getStringExtra("phoneNum");
        if(TextUtils.isEmpty(mPhoneNum)){
        	VelvanorPreferencesSetting settings = VelvanorPreferencesSetting.getInstance();
        	mPhoneNum = settings.getPhoneNum();
        	if(TextUtils.isEmpty(mPhoneNum)){
        		UserInfo user = settings.getUserInfo();
        		if(null != user){
        			mPhoneNum = user.phoneNum;
        		}
        	}
        }
        mPhoneNumEditText.setText(mPhoneNum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unicom_user_authToken_code_button:
			getSmsCode();
			break;
		case R.id.unicom_user_authToken_btn:
			orderCrbt();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rejects empty text and text whose length is not 11 before any request. The phone field is
	 * then locked and stays locked through the countdown, so the number shown matches mPhoneNum.
	 */
	private void getSmsCode(){
		String phone = mPhoneNumEditText.getText().toString();
		if(TextUtils.isEmpty(phone)){
			velvanorToast(R.string.input_my_phonenum_hint);
			return;
		}
		if(phone.length() != 11){
			velvanorToast(R.string.input_my_phonenum_error);
			return;
		}
		mPhoneNum = phone;
		mPhoneNumEditText.setEnabled(false);
		mProgressDialog = ProgressDialog.show(this, "提示", "短信验证码获取中", false, false);
		mUnicomLoginSmsCodeOperation = UnicomLoginSmsCodeOperation.create(phone);
		mUnicomLoginSmsCodeOperation.addOperationListener(this);
		mUnicomLoginSmsCodeOperation.start();
	}
	
	/**
	 * The progress dialog is dismissed in both cases. A failure unlocks the phone field so another
	 * number can be entered and requested again.
	 */
	private void getSmsCodeFinished(OperationResult result){
		if(null != mProgressDialog && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		if(result != null && result.succ){
			mTime = 60;
			mSmsCodeButton.setText(getString(R.string.get_sms_code)+"["+mTime+"]");
			mSmsCodeButton.setEnabled(false);
			mWeakHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
		}else{
			mPhoneNumEditText.setEnabled(true);
			showError(null, result);
		}
	}
	
	/**
	 * Both the SMS code and a correct sum are required; for "3+7=?" only "10" calls
	 * doOrderCrbtBox. Non-digit input, or a digit string too large for an int (valueOf throws and
	 * is caught), falls through to the error toast.
	 */
	private void orderCrbt(){
        String code = mSmsCodeEditText.getText().toString();
        if(TextUtils.isEmpty(code)){
        	velvanorToast(R.string.input_sms_code_hint);
        	return;
        }
        String verifyCode = mCodeEditText.getText().toString();
        if(TextUtils.isEmpty(verifyCode)){
        	velvanorToast(R.string.input_verification_code_hint);
        	return;
        }
        if(TextUtils.isDigitsOnly(verifyCode)){
        	try {
        		Integer i = Integer.valueOf(verifyCode);
        		if(i.intValue() == (mNum1+mNum2)){
        			doOrderCrbtBox(mPhoneNum, code);
        			return;
        		}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        velvanorToast(R.string.input_verification_code_error);
	}
	
	private void doOrderCrbtBox(String phoneNum, String smsCode){
		mProgressDialog = ProgressDialog.show(this, "提示", "正在获取用户授权...", false, false);
		mUnicomAuthTokenOperation = UnicomAuthTokenOperation.create(phoneNum, smsCode);
		mUnicomAuthTokenOperation.addOperationListener(this);
		mUnicomAuthTokenOperation.start();
	}
	
	/**
	 * On failure the activity stays open and showError is given a fallback message.
	 */
	private void orderCrbtFinished(OperationResult result){
		if(null != mProgressDialog && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		if(result != null && result.succ){
			velvanorToast(R.string.unicom_get_user_authToken_succ);
			setResult(RESULT_OK);
			finish();
		}else{
			showError(null, result, R.string.unicom_get_user_authToken_failed);
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == MSG_COUNT_DOWN){
			if(mTime == 0){
				mSmsCodeButton.setEnabled(true);
				mPhoneNumEditText.setEnabled(true);
				mSmsCodeButton.setText(getString(R.string.get_sms_code));
			}else{
				mTime--;
				mSmsCodeButton.setText(getString(R.string.get_sms_code)+"["+mTime+"]");
				mWeakHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Either request may still be pending when the activity closes, so both are passed to
		// cancelIfRunning.
		BaseHttpOperation.cancelIfRunning(mUnicomLoginSmsCodeOperation);
		BaseHttpOperation.cancelIfRunning(mUnicomAuthTokenOperation);
	}
	
	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Results are routed by identity. A result from an earlier operation whose field has since
		// been replaced by a newer request matches neither branch and is ignored.
		if(operation == mUnicomLoginSmsCodeOperation){
			getSmsCodeFinished(result);
		}else if(operation == mUnicomAuthTokenOperation){
			orderCrbtFinished(result);
		}
	}
}
