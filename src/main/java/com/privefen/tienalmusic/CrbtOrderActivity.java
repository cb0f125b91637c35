/*
 * Lets the user order one tone, received by intent or restored from saved state, through one of
 * two paths chosen by the application's open API type. With type 3 it queries tone details by
 * uToneID and orders with a stored auth token. Otherwise it shows a fixed price, requests an SMS
 * code with a 60-second resend countdown driven by the WeakHandler, checks that the number is a
 * ring user, and then places an order by tToneID. Every HTTP operation reports to
 * onHttpOperationFinished, which routes the result by comparing the operation with the field that
 * holds it. A small sum question guards every submission, and child activities for the token or
 * for opening the service report back through onActivityResult.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.data.UnicomAuthToken;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.crbt.CheckIsRingUserOperation;
import com.privefen.tienalmusic.http.operation.crbt.CrbtTelecomOrderOperation;
import com.privefen.tienalmusic.http.operation.crbt.SmsCodeOperation;
import com.privefen.tienalmusic.http.unicom.UnicomCrbtOrderByTokenOperation;
import com.privefen.tienalmusic.http.unicom.UnicomRingIdQueryOperation;
import com.privefen.tienalmusic.http.unicom.UnicomSmsCodeOperation;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;

public class CrbtOrderActivity extends VelvanorActivity implements View.OnClickListener, WeakHandler.WeakHandlerHolder, HttpOperationListener {
	
	/**
	 * The only message handleMessage acts on; each one is one tick of the SMS resend countdown.
	 */
	private static final int MSG_COUNT_DOWN = 0;
	
	private WeakHandler mWeakHandler = null;
	
	/**
	 * Seconds left before the SMS code can be requested again; reset to 60 on each successful
	 * request and counted down to 0.
	 */
	private int mTime = 60;
	
	private ProgressDialog mProgressDialog = null;
	
	private VelvanorToneInfo mVelvanorToneInfo = null;
	
	private TextView mPriceTextView = null;
	private TextView mValidTextView = null;
	private TextView mNameTextView = null;
	private TextView mSingerTextView = null;
	private VelvanorEditText mPhoneNumEditText = null;
	private VelvanorEditText mSmsCodeEditText = null;
	private TextView mSmsCodeButton = null;
	private VelvanorEditText mCodeEditText = null;
	private TextView mCodeText = null;
	
	/**
	 * Operands of the sum question shown in mCodeText; checkInput accepts only their sum.
	 */
	private int mNum1 = 0;
	private int mNum2 = 0;
	
	/**
	 * Set from the phone field by getSmsCode and by checkInput; the ring-user check, the order and
	 * the token activity all read it.
	 */
	private String mPhoneNum = null;
	
	/**
	 * These fields keep the running operation so that its result can be matched by reference and
	 * the operation can be cancelled in onDestroy.
	 */
	private BaseHttpOperation mSmsCodeOperation = null;
	private BaseHttpOperation mCrbtOrderOperation = null;

	private CheckIsRingUserOperation mCheckIsRingUserOperation = null;
	
	// API type 3 is the China Unicom channel
	private int mApiType = 2;
	
	/**
	 * Once true, later orders skip the ring-user check. It is set by a successful check or by an
	 * OK result from the opening activity.
	 */
	private boolean mIsRingUser = false;
	
	/**
	 * Only the non-type-3 path fills this, so type 3 orders pass the empty string.
	 */
	private String mSmsCode = "";

	private LoadingView mLoadingView = null;
	
	private View mContentView = null;
	
	private UnicomRingIdQueryOperation mRingIdQueryOperation = null;
	
	/**
	 * Loaded from preferences at creation and again after the token activity returns OK; type 3
	 * orders send its access_token.
	 */
	private UnicomAuthToken mAuthToken = null;
	
	/**
	 * Request codes that tell onActivityResult whether the opening flow or the token flow
	 * returned.
	 */
	private static final int OPEN_CRBT = 5;
	
	private static final int AUTHTOKEN_REQUEST = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crbt_telecom_order);
		initTitle();
		// Replaces the default of 2, so the field default only matters if setup stops before this
		// line.
		mApiType = VelvanorApplication.getApplication().getOpenApiType();
		
		// A saved state takes priority over the launching intent, so the tone survives recreation.
		if (savedInstanceState != null) {
			mVelvanorToneInfo = (VelvanorToneInfo)savedInstanceState.getSerializable("VelvanorToneInfo");
		} else {
			mVelvanorToneInfo = (VelvanorToneInfo)getIntent().getSerializableExtra("VelvanorToneInfo");
		}
		// A missing tone or one without a name ends setup here, before the handler and the views
		// are bound.
		if (mVelvanorToneInfo == null || mVelvanorToneInfo.toneName == null) {
			velvanorToast(R.string.data_error);
			onTitleBackClick();
			return;
		}
		mWeakHandler = new WeakHandler(this);
		mLoadingView = (LoadingView)findViewById(R.id.crbt_loadingview);
		// Tapping the failure face re-runs the tone query, which shows the loading state again.
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCrbtInfo(mVelvanorToneInfo.uToneID);
			}
		});
		mContentView = findViewById(R.id.crbt_scrollView);
		mPriceTextView = (TextView)findViewById(R.id.crbt_telecom_order_price_tv);
		mValidTextView = (TextView)findViewById(R.id.crbt_telecom_order_valid_tv);
		mNameTextView = (TextView)findViewById(R.id.crbt_telecom_order_name_tv);
		mSingerTextView = (TextView)findViewById(R.id.crbt_telecom_order_singer_tv);
		mPhoneNumEditText = (VelvanorEditText)findViewById(R.id.crbt_telecom_order_phone_num_et);
		mSmsCodeEditText = (VelvanorEditText)findViewById(R.id.crbt_telecom_order_code_et);
		mSmsCodeButton = (TextView)findViewById(R.id.crbt_telecom_order_code_button);
		mCodeText = (TextView)findViewById(R.id.crbt_telecom_order_verification_code_tv);
		mCodeEditText = (VelvanorEditText)findViewById(R.id.crbt_telecom_order_verification_code_et);
		mSmsCodeButton.setOnClickListener(this);
		findViewById(R.id.crbt_telecom_order_btn).setOnClickListener(this);
		mNameTextView.setText(getString(R.string.crbt_name) + "：" + mVelvanorToneInfo.toneName);
		// New operands are drawn each time the activity is created; for example 3 and 4 show
		// "3+4=?" and need the answer 7.
		mNum1 = Common.randomNum10();
		mNum2 = Common.randomNum10();
		mCodeText.setText(mNum1 + "+" + mNum2 + "=?");
		ImageView logo = (ImageView)findViewById(R.id.crbt_telecom_order_logo_iv);
		View unicomOrderHintBtn = findViewById(R.id.crbt_unicom_order_hint_btn);
		String phoneNum = null;
		// Type 3 hides the code container and leaves the price to the tone query. The phone number
		// is pre-filled only from the token's callNumber.
		if (mApiType == 3) {
			findViewById(R.id.crbt_telecom_order_code_container).setVisibility(View.GONE);
			mAuthToken = VelvanorPreferencesSetting.getInstance().getUnicomAuthToken();
			logo.setImageResource(R.drawable.logo_unicom);
			getCrbtInfo(mVelvanorToneInfo.uToneID);
			unicomOrderHintBtn.setVisibility(View.GONE);
			if (mAuthToken != null) {
				phoneNum = mAuthToken.callNumber;
			}
		} else {
			logo.setImageResource(R.drawable.logo_tent);
			initCrbtView(mVelvanorToneInfo, false);
			unicomOrderHintBtn.setVisibility(View.GONE);
		}
		// Other types fall back to the saved phone number, then to the user info's number. Type 3
		// without a token leaves the field empty.
		if (mApiType != 3 && TextUtils.isEmpty(phoneNum)) {
			VelvanorPreferencesSetting settings = VelvanorPreferencesSetting.getInstance();
			phoneNum = settings.getPhoneNum();
			if (TextUtils.isEmpty(phoneNum)) {
				UserInfo userInfo = settings.getUserInfo();
				if (userInfo != null) {
					phoneNum = userInfo.phoneNum;
				}
			}
		}
		mPhoneNumEditText.setText(phoneNum);
	}
	
	/**
	 * Passes the last validated number, if any, to the token activity; its result arrives under
	 * AUTHTOKEN_REQUEST.
	 */
	private void getAuthToken() {
		Intent intent = new Intent(CrbtOrderActivity.this, UnicomAuthTokenActivity.class);
		if (!TextUtils.isEmpty(mPhoneNum)) {
			intent.putExtra("phoneNum", mPhoneNum);
		}
		startActivityForResult(intent, AUTHTOKEN_REQUEST);
	}
	
	/**
	 * Hides the content until getRingInfoFinished decides between showing the tone and showing an
	 * error on the loading view.
	 */
	private void getCrbtInfo(String toneId) {
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		mContentView.setVisibility(View.GONE);
		mRingIdQueryOperation = UnicomRingIdQueryOperation.create(toneId);
		mRingIdQueryOperation.addOperationListener(this);
		mRingIdQueryOperation.start();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (mVelvanorToneInfo != null) {
			outState.putSerializable("VelvanorToneInfo", mVelvanorToneInfo);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crbt_telecom_order_code_button:
			getSmsCode();
			break;
		case R.id.crbt_telecom_order_btn:
			orderCrbt();
			break;
		case R.id.crbt_unicom_order_hint_btn:
			launchUnicomVelvanorPackage();
			break;
		default:
			break;
		}
	}
	
	private void launchUnicomVelvanorPackage() {
		Intent intent = new Intent(CrbtOrderActivity.this, UnicomVelvanorPackageActivity.class);
		String phoneNum = mPhoneNumEditText.getText().toString();
		if (!TextUtils.isEmpty(phoneNum)) {
			intent.putExtra("phoneNum", phoneNum);
		}
		startActivity(intent);
	}
	
	/**
	 * The number must be exactly 11 characters. The phone field stays locked until the request
	 * fails or the countdown ends, so the coded number cannot be edited meanwhile. The two types
	 * call different operations.
	 */
	private void getSmsCode() {
		String phoneNum = mPhoneNumEditText.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			velvanorToast(R.string.input_my_phonenum_hint);
			return;
		} else if (phoneNum.length() != 11) {
			velvanorToast(R.string.input_my_phonenum_error);
			return;
		}
		mPhoneNum = phoneNum;
		mPhoneNumEditText.setEnabled(false);
		mProgressDialog = ProgressDialog.show(this, "提示", "短信验证码获取中", false, false);
		if (mApiType == 3) {
			mSmsCodeOperation = UnicomSmsCodeOperation.create(phoneNum, 10010, mVelvanorToneInfo.uToneID);
		} else {
			mSmsCodeOperation = SmsCodeOperation.create(phoneNum, 2);
		} 
		mSmsCodeOperation.addOperationListener(this);
		mSmsCodeOperation.start();
	}
	
	/**
	 * On success the button is disabled and shows "[60]"; the first tick follows one second later.
	 * On failure the phone field is unlocked again.
	 */
	private void getSmsCodeFinished(OperationResult result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (result != null && result.succ) {
			mTime = 60;
			mSmsCodeButton.setText(getString(R.string.get_sms_code) + "[" + mTime + "]");
			mSmsCodeButton.setEnabled(false);
			mWeakHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
		} else {
			mPhoneNumEditText.setEnabled(true);
			showError(null, result);
		}
		
	}

	/**
	 * Re-reads mPhoneNum from the field, so an order uses whatever number is shown now. Type 3
	 * needs a token whose callNumber equals that number and offers to fetch one otherwise; other
	 * types need a non-empty SMS code. The sum answer must be all digits. For example "07" parses
	 * to 7 and passes for 3+4, "7a" fails, and a digit string too long for an int throws, which is
	 * caught and falls through to the error toast.
	 */
	private boolean checkInput() {
		mPhoneNum = mPhoneNumEditText.getText().toString();
		if (TextUtils.isEmpty(mPhoneNum)) {
			velvanorToast(R.string.input_my_phonenum_hint);
			return false;
		} else {
			if (mApiType == 3) {
				if (mAuthToken == null || !mAuthToken.callNumber.equals(mPhoneNum)) {
					velvanorToast(R.string.unicom_user_authToken_unable);
					new MessageDialog(this, getString(R.string.get_token_msg)).setOkbtn(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getAuthToken();
						}
					}).show();
					return false;					
				}
			} else {
				mSmsCode = mSmsCodeEditText.getText().toString();
				if (TextUtils.isEmpty(mSmsCode)) {
					velvanorToast(R.string.input_sms_code_hint);
					return false;
				}
			}
		}
		String verificationCode = mCodeEditText.getText().toString();
		if (TextUtils.isEmpty(verificationCode)) {
			velvanorToast(R.string.input_verification_code_hint);
			return false;
		} else if (TextUtils.isDigitsOnly(verificationCode)) {
			try {
				if (Integer.valueOf(verificationCode).intValue() == (mNum1 + mNum2)) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		velvanorToast(R.string.input_verification_code_error);
		return false;
	}
	
	/**
	 * The progress dialog opens before any asynchronous step. Type 3 orders at once; other types
	 * check ring-user status first unless an earlier check already succeeded.
	 */
	private void orderCrbt() {
		if (!checkInput()) {
			return;
		} 
		mProgressDialog = ProgressDialog.show(this, "提示", "彩铃订购中...", false, false);
		if (mApiType == 3) {
			doOrderCrbtBox(mPhoneNum, mSmsCode);
		} else {
			if (mIsRingUser) {
				doOrderCrbtBox(mPhoneNum, mSmsCode);
			} else {
				checkIsRingUser();
			}
		}
	}
	
	@SuppressWarnings("unused")
	private void orderCrbtEx() {
		if (TextUtils.isEmpty(mPhoneNum)) {
			mPhoneNum = mPhoneNumEditText.getText().toString();
		}
		if (TextUtils.isEmpty(mPhoneNum)) {
			velvanorToast(R.string.input_my_phonenum_hint);
			return;
		}
		if (mApiType != 3) {
			mSmsCode = mSmsCodeEditText.getText().toString();
			if (TextUtils.isEmpty(mSmsCode)) {
				velvanorToast(R.string.input_sms_code_hint);
				return;
			}
		}
		String verificationCode = mCodeEditText.getText().toString();
		if (TextUtils.isEmpty(verificationCode)) {
			velvanorToast(R.string.input_verification_code_hint);
			return;
		} else if (TextUtils.isDigitsOnly(verificationCode)) {
			try {
				if (Integer.valueOf(verificationCode).intValue() == (mNum1 + mNum2)) {
					mProgressDialog = ProgressDialog.show(this, "提示", "彩铃订购中...", false, false);
					if (mApiType == 3) {
						doOrderCrbtBox(mPhoneNum, mSmsCode);
					} else {
						if (mIsRingUser) {
							doOrderCrbtBox(mPhoneNum, mSmsCode);
						} else {
							checkIsRingUser();
						}
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		velvanorToast(R.string.input_verification_code_error);
	}
	
	/**
	 * The result goes to checkRingUserFinish, which continues to the order on success while the
	 * progress dialog stays open.
	 */
	private void checkIsRingUser() {
		mCheckIsRingUserOperation = CheckIsRingUserOperation.create(mPhoneNum);
		mCheckIsRingUserOperation.addOperationListener(this);
		mCheckIsRingUserOperation.start();
	}

	/**
	 * Type 3 ignores both arguments and orders by token and uToneID; other types send tToneID, the
	 * phone number and the SMS code.
	 */
	private void doOrderCrbtBox(String phoneNum, String smsCode) {
		if (mApiType == 3){
			mCrbtOrderOperation = UnicomCrbtOrderByTokenOperation.create(mAuthToken.access_token, 1, mVelvanorToneInfo.uToneID);
		} else {
			mCrbtOrderOperation = CrbtTelecomOrderOperation.create(mVelvanorToneInfo.tToneID, phoneNum, smsCode);
		}
		mCrbtOrderOperation.addOperationListener(this);
		mCrbtOrderOperation.start();		
	}
	
	/**
	 * On success, statistics are uploaded and a dialog finishes the activity when confirmed. For
	 * type 3 failures, code 301001 offers to open the service, an expired token shows its message
	 * and fetches a new token, and code 400032 opens a modal dialog. That dialog leads to
	 * MyCrbtActivity if a stored token is still valid, or to the token activity otherwise. Every
	 * other failure shows a generic order error.
	 */
	private void orderCrbtFinished(OperationResult result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (result != null && result.succ) {
			VelvanorUserSyncManager.getInstance().uploadCrbtStatistics(mVelvanorToneInfo);
			new MessageDialog(this, getResources().getString(R.string.crbt_order_succ)).setOkbtn(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}).show();
		} else {
			if (mApiType == 3 && result != null && result.error != null) {
				if ("301001".equals(result.error.code)) {
					openCrbt();
				} else if (OperationResult.isUnicomTokenExp(result)) {
					velvanorToast(result.error.msg);
					getAuthToken();
				} else if ("400032".equals(result.error.code)) {
					new MessageDialog(this, getString(R.string.exceed_crbt_num)).setCancelbtn(null).setOkbtn(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UnicomAuthToken authToken = VelvanorPreferencesSetting.getInstance().getUnicomAuthToken();
							if (authToken != null && !authToken.isExpiration()) {
								startActivity(new Intent(CrbtOrderActivity.this, MyCrbtActivity.class));
							} else {
								Intent intent = new Intent(CrbtOrderActivity.this, UnicomAuthTokenActivity.class);
								startActivityForResult(intent, AUTHTOKEN_REQUEST);
							}
						}
					}).setModalStyle().show();
				} else {
					showError(null, result, R.string.crbt_order_failed);
				}
			} else {
				showError(null, result, R.string.crbt_order_failed);
			}
		}
	}
	
	/**
	 * A null result only shows an unknown-error toast. A failure with code "0009" offers to open
	 * the service, and any other failure shows its error. Each of these paths dismisses the
	 * progress dialog because no order follows.
	 */
	private void checkRingUserFinish(OperationResult result) {
		if (result != null) {
			if (result.succ) {
				mIsRingUser = true;
				doOrderCrbtBox(mPhoneNum, mSmsCode);
			} else {
				mIsRingUser = false;
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (result.error != null && "0009".equals(result.error.code)) {
					openAiyinyueCrbt();
				} else {
					showError(null, result);
				}
			}
		} else {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			velvanorToast(getResources().getString(R.string.unknown_error));
		}
	}

	/**
	 * Confirming starts the opening activity under OPEN_CRBT. An OK result only marks the user as
	 * a ring user, so the user must submit the order again.
	 */
	private void openAiyinyueCrbt() {
		final MessageDialog dialog = new MessageDialog(this, getResources().getString(R.string.ask_aiyinyue_crbt_open));
		dialog.setOkbtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivityForResult(new Intent(CrbtOrderActivity.this, AiYinyueOpenCrbtActivity.class), OPEN_CRBT);
			}
		}).setCancelbtn(null).show();
	}

	private void openCrbt() {
		final MessageDialog dialog = new MessageDialog(this, getResources().getString(R.string.ask_unicom_crbt_open));
		dialog.setOkbtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivityForResult(new Intent(CrbtOrderActivity.this, UnicomOpenCrbtActivity.class), OPEN_CRBT);	
			}
		}).setCancelbtn(null).show();
	}
	
	/**
	 * The countdown ticks once per second. Starting from 60, the text shows [59] after the first
	 * second and [0] after sixty. The next tick finds 0 and re-enables the button and the phone
	 * field without rescheduling.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_COUNT_DOWN) {
			if (mTime == 0) {
				mSmsCodeButton.setEnabled(true);
				mPhoneNumEditText.setEnabled(true);
				mSmsCodeButton.setText(getString(R.string.get_sms_code));
			} else {
				mTime--;
				mSmsCodeButton.setText(getString(R.string.get_sms_code) + "[" + mTime + "]");
				mWeakHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
			}
		}
	}

	/**
	 * Passes all four operation fields to cancelIfRunning; fields for operations never started are
	 * still null here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseHttpOperation.cancelIfRunning(mSmsCodeOperation);
		BaseHttpOperation.cancelIfRunning(mCrbtOrderOperation);
		BaseHttpOperation.cancelIfRunning(mCheckIsRingUserOperation);
		BaseHttpOperation.cancelIfRunning(mRingIdQueryOperation);
	}

	/**
	 * Matching is by reference against the current fields. If a newer operation has replaced an
	 * older one in its field, the older one's result matches no branch and is dropped.
	 */
	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if (operation == mSmsCodeOperation) {
			getSmsCodeFinished(result);
		} else if (operation == mCrbtOrderOperation) {
			orderCrbtFinished(result);
		} else if (operation == mCheckIsRingUserOperation) {
			checkRingUserFinish(result);
		} else if (operation == mRingIdQueryOperation) {
			getRingInfoFinished(result);
		}
	}
	
	/**
	 * On success the queried tone replaces the one from the intent and is shown with its own
	 * price; on failure the error appears on the loading view, whose failure face retries.
	 */
	private void getRingInfoFinished(OperationResult result) {
		if (result.succ && result.data instanceof VelvanorToneInfo) {
			mVelvanorToneInfo = (VelvanorToneInfo)result.data;
			initCrbtView(mVelvanorToneInfo, true);
		} else {
			showError(mLoadingView, result);
		}
	}
	
	/**
	 * With setPrice the price comes from mVelvanorToneInfo, which is the same object the only
	 * caller passing true hands in. An empty valid-day value hides that row. The loading view is
	 * hidden and the content shown even when toneInfo is null.
	 */
	private void initCrbtView(VelvanorToneInfo toneInfo, boolean setPrice) {
		if (toneInfo != null) {
			mNameTextView.setText(getString(R.string.crbt_name) + "：" + toneInfo.toneName);
			if (setPrice) {
				mPriceTextView.setText(getString(R.string.crbt_price) + "：" + mVelvanorToneInfo.price + getString(R.string.yuan));
			} else {
				mPriceTextView.setText(getString(R.string.crbt_price) + "：2.00" + getString(R.string.yuan));
			}
			mSingerTextView.setText(getString(R.string.crbt_singer_name) + "：" + toneInfo.singerName);
			if (TextUtils.isEmpty(toneInfo.toneValidDay)) {
				mValidTextView.setVisibility(View.GONE);
			} else {
				mValidTextView.setText(getString(R.string.crbt_valid) + "：" + toneInfo.toneValidDay);
			}
		}
		mLoadingView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
	}

	/**
	 * An OK from the opening flow marks the user as a ring user. An OK from the token flow reloads
	 * the token and, if it carries a number, puts that number in the phone field so that
	 * checkInput's number match can pass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == OPEN_CRBT) {
			if (resultCode == RESULT_OK) {
				mIsRingUser = true;
			}
		} else if (requestCode == AUTHTOKEN_REQUEST) {
			if (resultCode == RESULT_OK) {
				mAuthToken = VelvanorPreferencesSetting.getInstance().getUnicomAuthToken();
				if (mAuthToken != null && !TextUtils.isEmpty(mAuthToken.callNumber)) {
					mPhoneNumEditText.setText(mAuthToken.callNumber);
				}
			}
		}
	}
}
