/*
 * Runs a two-step form to open the Crbt service for a phone number. The user enters an
 * 11-character number and requests an SMS code through SmsCodeOperation. A success starts a
 * 60-second countdown, driven by WeakHandler messages, that locks the code button and the phone
 * field. The user then enters the SMS code and the answer to a sum of two random numbers; a
 * correct answer starts AiYinYueOpenCrbtOperation. Both operations report to
 * onHttpOperationFinished, which dispatches by object identity and shares one progress dialog.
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
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.crbt.AiYinYueOpenCrbtOperation;
import com.privefen.tienalmusic.http.operation.crbt.SmsCodeOperation;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;

public class AiYinyueOpenCrbtActivity extends VelvanorActivity implements View.OnClickListener, WeakHandler.WeakHandlerHolder, HttpOperationListener {

	/**
	 * The "what" value of each countdown tick message.
	 */
	private static final int MSG_COUNT_DOWN = 0;
	private WeakHandler mWeakHandler = null;
	/**
	 * Seconds left before the SMS code can be requested again.
	 */
	private int mTime = 60;

	
	private ProgressDialog mProgressDialog = null;
	private VelvanorEditText mPhoneNumEditText = null;
	private VelvanorEditText mSmsCodeEditText = null;
	private TextView mSmsCodeButton = null;
	private VelvanorEditText mCodeEditText = null;
	private TextView mCodeText = null;

	/**
	 * The two addends of the sum challenge, drawn once per onCreate.
	 */
	private int mNum1 = 0;
	private int mNum2 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aiyinyue_open_crbt);
		
		initTitle();
		
		mWeakHandler = new WeakHandler(this);

		mPhoneNumEditText = findViewById(R.id.unicom_open_crbt_phone_num_et);
		mSmsCodeEditText = findViewById(R.id.unicom_open_crbt_code_et);
		mSmsCodeButton = findViewById(R.id.unicom_open_crbt_code_button);

		mCodeText = findViewById(R.id.unicom_open_crbt_verification_code_tv);
		mCodeEditText = findViewById(R.id.unicom_open_crbt_verification_code_et);

		mSmsCodeButton.setOnClickListener(this);
		findViewById(R.id.unicom_open_crbt_btn).setOnClickListener(this);

		mNum1 = Common.randomNum10();
		mNum2 = Common.randomNum10();
		mCodeText.setText(mNum1 + "+" + mNum2 + "=?");
		
		// Prefills the phone field from the saved phone number, or else from the stored user info.
		VelvanorPreferencesSetting prefs = VelvanorPreferencesSetting.getInstance();
		String phone = prefs.getPhoneNum();
		if(TextUtils.isEmpty(phone)) {
			UserInfo info = prefs.getUserInfo();
			if(info != null)
				phone = info.phoneNum;
		}
		mPhoneNumEditText.setText(phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unicom_open_crbt_btn:
			orderCrbt();
			break;
		case R.id.unicom_open_crbt_code_button:
			getSmsCode();
			break;
		}
	}

	/**
	 * Number captured when the SMS code was requested. The open request uses this value, not the
	 * field's current text.
	 */
	private String mPhoneNum = null;
	private void getSmsCode() {
		String phone = mPhoneNumEditText.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			velvanorToast(R.string.input_my_phonenum_hint);
			return;
		}

		// Only the length is checked; the characters are not checked to be digits.
		if (phone.length() != 11) {
			velvanorToast(R.string.input_my_phonenum_error);
			return;
		}

		mPhoneNum = phone;

		//正在获取短信验证码的时候不允许再修改号码
		mPhoneNumEditText.setEnabled(false);

		mProgressDialog = ProgressDialog.show(this, "提示", "短信验证码获取中", false, false);
		//获取短信验证码
		mSmsCodeOperation = SmsCodeOperation.create(phone, 2);
		mSmsCodeOperation.addOperationListener(this);
		mSmsCodeOperation.start();
	}

	/******************************** SmsCode Operation ***********************************/
	private SmsCodeOperation mSmsCodeOperation = null;

	/**
	 * On failure or cancellation, re-enables the phone field and shows the error. On success,
	 * starts the countdown.
	 */
	private void getSmsCodeFinished(OperationResult ret) {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();

		if (ret == null || !ret.succ) {
			//获取短信验证码失败或者取消获取，仍然恢复到手机号输入的可编辑状态
			mPhoneNumEditText.setEnabled(true);
			showError(null, ret);
			return;
		}

		//获取短信验证码功能暂时仍然锁定
		mTime = 60;
		mSmsCodeButton.setText(getString(R.string.get_sms_code) + "[" + mTime + "]");
		mSmsCodeButton.setEnabled(false);

		// The first tick arrives after one second.
		mWeakHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
	}



	/**
	 * Checks that the SMS code and the challenge answer are both non-empty and that the answer
	 * equals the sum. For example, "3+7=?" accepts "10".
	 */
	private void orderCrbt() {
		String smsCode = mSmsCodeEditText.getText().toString();
		if (TextUtils.isEmpty(smsCode)) {
			velvanorToast(R.string.input_sms_code_hint);
			return;
		}

		String codeStr = mCodeEditText.getText().toString();
		if (TextUtils.isEmpty(codeStr)) {
			velvanorToast(R.string.input_verification_code_hint);
			return;
		}
		// isDigitsOnly rejects signs. A digit string too long for an int makes valueOf throw; that
		// is caught and ends in the error toast.
		if (TextUtils.isDigitsOnly(codeStr)) {
			try {
				int code = Integer.valueOf(codeStr);
				if (code == (mNum1 + mNum2)) {
					doOpenCrbt(mPhoneNum, smsCode);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		velvanorToast(R.string.input_verification_code_error);
	}


	/******************************** OpenCrbt Operation ***********************************/
	private AiYinYueOpenCrbtOperation mAiyinyueOpenCrbtOperation = null;

	private void doOpenCrbt(String phone, String smsCode) {
		mProgressDialog = ProgressDialog.show(this, "提示", "正在开通彩铃，请稍后...", false, false);
		mAiyinyueOpenCrbtOperation = AiYinYueOpenCrbtOperation.create(phone, smsCode);
		mAiyinyueOpenCrbtOperation.addOperationListener(this);
		mAiyinyueOpenCrbtOperation.start();
	}

	private void openCrbtFinished(OperationResult ret) {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();

		// On success, RESULT_OK is set and a toast shows at once; the dialog's OK button then
		// closes the screen.
		if (ret != null && ret.succ) {
			//Event: as for success
			final MessageDialog dialog = new MessageDialog(this, getResources().getString(R.string.open_unicom_crbt_succ));
			dialog.setOkbtn(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			}).show();

			velvanorToast(R.string.open_unicom_crbt_succ);

			setResult(RESULT_OK);
			return;
		}
		//Event: as for fail
		showError(null, ret, R.string.open_unicom_crbt_failed);
	}


	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_COUNT_DOWN:
				// Each tick lowers mTime and schedules the next. Starting from 60 the label counts
				// [59] down to [0], and one more tick restores the button and the phone field,
				// about 61 seconds in all.
				if(mTime == 0){
					mSmsCodeButton.setEnabled(true);
					//取消获取短信验证码功能，可以重新更改手机号码
					mPhoneNumEditText.setEnabled(true);
					mSmsCodeButton.setText(getString(R.string.get_sms_code));
				}else{
					--mTime;
					mSmsCodeButton.setText(getString(R.string.get_sms_code) + "[" + mTime + "]");
					mWeakHandler.sendEmptyMessageDelayed(0, 1000);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels either operation that is still running when the screen is destroyed.
		BaseHttpOperation.cancelIfRunning(mSmsCodeOperation);
		BaseHttpOperation.cancelIfRunning(mAiyinyueOpenCrbtOperation);
	}


	@Override
	public void onHttpOperationFinished(BaseHttpOperation op, OperationResult ret) {
		// The finished operation is matched by reference against the two stored operations.
		if(op == mSmsCodeOperation)
			getSmsCodeFinished(ret);
		else if(op == mAiyinyueOpenCrbtOperation)
			openCrbtFinished(ret);
	}

}
