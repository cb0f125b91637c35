/*
 * Orders the tone passed in as VelvanorToneInfo, either from saved state or from the launching
 * intent. When the API type is 3, onCreate reads a stored UnicomAuthToken and queries the tone's
 * details before showing the form. Tapping order runs checkInput and then a product query, whose
 * result picks a free order or a token order. Each network operation reports to
 * onHttpOperationFinished, which routes the result by comparing it with the fields holding the
 * current operations. Token problems send the user to UnicomAuthTokenActivity, and
 * onActivityResult restarts the product check with the new token.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.data.UnicomAuthToken;
import com.privefen.tienalmusic.data.UnicomProductInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.unicom.UnicomCrbtOrderByTokenOperation;
import com.privefen.tienalmusic.http.unicom.UnicomFreeCrbtOrderOperation;
import com.privefen.tienalmusic.http.unicom.UnicomMyProductOperation;
import com.privefen.tienalmusic.http.unicom.UnicomRingIdQueryOperation;
import com.privefen.tienalmusic.http.unicom.UnicomSmsCodeOperation;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * Acts as its own click listener, as the holder for the SMS countdown handler, and as the listener
 * for every HTTP operation it starts.
 */
public class UnicomCrbtOrderActivity extends VelvanorActivity implements android.view.View.OnClickListener,
WeakHandler.WeakHandlerHolder, HttpOperationListener {
	/**
	 * Request code for UnicomAuthTokenActivity, used by both getAuthToken and the dialog for the
	 * 400032 error; onActivityResult acts only on this code.
	 */
	private static final int AUTHTOKEN_REQUEST = 6;
	/**
	 * Request code for UnicomOpenCrbtActivity; onActivityResult has no branch for it.
	 */
	private static final int OPEN_CRBT = 5;
	private static final int MSG_COUNT_DOWN = 0;

	private WeakHandler mWeakHandler = null;
	/**
	 * Seconds left in the SMS resend countdown. It is reset to 60 after each successful code
	 * request and counted down by handleMessage.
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
	 * Operands of the arithmetic check shown to the user. With 3 and 7 the label reads "3+7=?" and
	 * only the answer 10 passes.
	 */
	private int mNum1 = 0, mNum2 = 0;

	/**
	 * Set by getSmsCode and checkInput from the phone field. freeOrderCrbt uses it, and
	 * getAuthToken passes it on as a prefill.
	 */
	private String mPhoneNum = null;
	private BaseHttpOperation mSmsCodeOperation = null;
	private BaseHttpOperation mCrbtOrderOperation = null;
	/**
	 * Overwritten in onCreate from the application; the value 3 selects the token-based flow
	 * throughout this class.
	 */
	private int mApiType = 2;
	private String mSmsCode = "";

	private LoadingView mLoadingView = null;
	private View mContentView = null;
	private UnicomRingIdQueryOperation mRingIdQueryOperation = null;
	private UnicomAuthToken mAuthToken = null;
	private UnicomMyProductOperation mUnicomMyProductOperation = null;
	/**
	 * Becomes true once the product list holds the fixed id checked in getProductFinished, and
	 * then selects freeOrderCrbt over orderCrbt.
	 */
	private boolean mIsOrderFiveBox = false;
	private UnicomFreeCrbtOrderOperation mUnicomFreeCrbtOrderOperation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crbt_telecom_order);
		initTitle();
		mApiType = VelvanorApplication.getApplication().getOpenApiType();
		// Saved state takes priority, so a tone replaced by the query result survives recreation
		// instead of reverting to the intent extra.
		if (savedInstanceState != null) {
			mVelvanorToneInfo = (VelvanorToneInfo) savedInstanceState.getSerializable("VelvanorToneInfo");
		} else {
			mVelvanorToneInfo = (VelvanorToneInfo) getIntent().getSerializableExtra("VelvanorToneInfo");
		}

		// Without a tone name there is nothing to order. The return also skips handler and view
		// setup, so none of the view fields are assigned.
		if (mVelvanorToneInfo == null || mVelvanorToneInfo.toneName == null) {
			velvanorToast(R.string.data_error);
			onTitleBackClick();
			return;
		}

		// Created only after the guard; getSmsCodeFinished and handleMessage post countdown ticks
		// through it.
		mWeakHandler = new WeakHandler(this);

		mLoadingView = (LoadingView) findViewById(R.id.crbt_loadingview);
		// Retrying re-runs the query with the current tone's uToneID.
		mLoadingView.setOnFailureFaceClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCrbtInfo(mVelvanorToneInfo.uToneID);
			}
		});
		mContentView = findViewById(R.id.crbt_scrollView);
		mPriceTextView = (TextView) findViewById(R.id.crbt_telecom_order_price_tv);
		mValidTextView = (TextView) findViewById(R.id.crbt_telecom_order_valid_tv);
		mNameTextView = (TextView) findViewById(R.id.crbt_telecom_order_name_tv);
		mSingerTextView = (TextView) findViewById(R.id.crbt_telecom_order_singer_tv);
		mPhoneNumEditText = (VelvanorEditText) findViewById(R.id.crbt_telecom_order_phone_num_et);
		mSmsCodeEditText = (VelvanorEditText) findViewById(R.id.crbt_telecom_order_code_et);
		mSmsCodeButton = (TextView) findViewById(R.id.crbt_telecom_order_code_button);
		mCodeText = (TextView) findViewById(R.id.crbt_telecom_order_verification_code_tv);
		mCodeEditText = (VelvanorEditText) findViewById(R.id.crbt_telecom_order_verification_code_et);
		mSmsCodeButton.setOnClickListener(this);
		findViewById(R.id.crbt_telecom_order_btn).setOnClickListener(this);
		mNameTextView.setText(getString(R.string.crbt_name) + "：" + mVelvanorToneInfo.toneName);
		// A fresh pair is drawn on each creation, so a recreated screen shows a new sum.
		mNum1 = Common.randomNum10();
		mNum2 = Common.randomNum10();
		mCodeText.setText(mNum1 + "+" + mNum2 + "=?");
		String phone = null;
		ImageView logoView = (ImageView)findViewById(R.id.crbt_telecom_order_logo_iv);
		View unicomOrderHintButton = findViewById(R.id.crbt_unicom_order_hint_btn);
		// Only type 3 hides the SMS code input, loads the token and starts the tone query. For
		// other types the phone field is set to null and the content stays as laid out.
		if (mApiType == 3) {
			findViewById(R.id.crbt_telecom_order_code_container).setVisibility(View.GONE);
			mAuthToken = VelvanorPreferencesSetting.getInstance().getUnicomAuthToken();
			logoView.setImageResource(R.drawable.logo_unicom);
			getCrbtInfo(mVelvanorToneInfo.uToneID);
			unicomOrderHintButton.setOnClickListener(this);
			if (mAuthToken != null) {
				phone = mAuthToken.callNumber;
			}
		}
		mPhoneNumEditText.setText(phone);
	}

	/**
	 * The result comes back in onActivityResult under AUTHTOKEN_REQUEST; the phone number is
	 * passed along only when one was captured earlier.
	 */
	private void getAuthToken() {
		Intent intent = new Intent(this, UnicomAuthTokenActivity.class);
		if (!TextUtils.isEmpty(mPhoneNum)) {
			intent.putExtra("phoneNum", mPhoneNum);
		}
		startActivityForResult(intent, AUTHTOKEN_REQUEST);
	}

	/**
	 * First step of ordering. The progress dialog opened here stays up through the product query
	 * and the order call, and is dismissed by getProductFinished on failure or by
	 * orderCrbtFinished.
	 */
	private void getProductList() {
		if (checkInput()) {
			mProgressDialog = ProgressDialog.show(this, "提示", "彩铃订购中...", false, false);
			mUnicomMyProductOperation = UnicomMyProductOperation.create(mAuthToken.access_token);
			mUnicomMyProductOperation.addOperationListener(this);
			mUnicomMyProductOperation.start();
		}
	}

	/**
	 * Shows the loading view and hides the form until getRingInfoFinished either fills the form or
	 * shows the error on the loading view.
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
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.crbt_telecom_order_code_button:
			getSmsCode();
			break;

		case R.id.crbt_telecom_order_btn:
			getProductList();
			break;
			
		case R.id.crbt_unicom_order_hint_btn:
			launchUnicomVelvanorPackage();
			break;

		default:
			break;
		}
	}

	/**
	 * Forwards the number currently typed, not mPhoneNum, so unsaved edits are carried over.
	 */
	private void launchUnicomVelvanorPackage() {
		Intent intent = new Intent(this, UnicomVelvanorPackageActivity.class);
		String phoneNum = mPhoneNumEditText.getText().toString();
		if (!TextUtils.isEmpty(phoneNum)) {
			intent.putExtra("phoneNum", phoneNum);
		}
		startActivity(intent);
	}

	/**
	 * Requires exactly 11 characters. The phone field is then locked, so the number cannot change
	 * while a code is pending; getSmsCodeFinished unlocks it on failure and handleMessage unlocks
	 * it when the countdown ends.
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
		mSmsCodeOperation = UnicomSmsCodeOperation.create(phoneNum, 10010, mVelvanorToneInfo.uToneID);
		mSmsCodeOperation.addOperationListener(this);
		mSmsCodeOperation.start();
	}

	/**
	 * On success the button shows "[60]", is disabled, and the first tick is posted one second
	 * later.
	 */
	private void getSmsCodeFinished(OperationResult result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (result == null || !result.succ) {
			mPhoneNumEditText.setEnabled(true);
			showError(null, result);
		} else {
			mTime = 60;
			mSmsCodeButton.setText(getString(R.string.get_sms_code) + "[" + mTime + "]");
			mSmsCodeButton.setEnabled(false);
			mWeakHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
		}
	}

	/**
	 * Captures mPhoneNum, then checks in order: for type 3, a token whose callNumber equals the
	 * typed number, offering to fetch one otherwise; for other types, a non-empty SMS code;
	 * finally the sum. With operands 4 and 5, "9" and "09" both pass, "9a" fails isDigitsOnly, and
	 * an overlong digit string makes Integer.valueOf throw, which is caught and reported as a
	 * wrong answer.
	 */
	private boolean checkInput() {
		mPhoneNum = mPhoneNumEditText.getText().toString();
		if (TextUtils.isEmpty(mPhoneNum)) {
			velvanorToast(R.string.input_my_phonenum_hint);
			return false;
		}
		if (mApiType == 3) {
			// A typed number differing from the token's number counts as no token, because the
			// order is placed with that token.
			if (mAuthToken == null || !mAuthToken.callNumber.equals(mPhoneNum)) {
				velvanorToast(R.string.unicom_user_authToken_unable);
				new MessageDialog(this, getString(R.string.get_token_msg)).setOkbtn(new OnClickListener() {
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

		String code = mCodeEditText.getText().toString();
		if (TextUtils.isEmpty(code)) {
			velvanorToast(R.string.input_verification_code_hint);
			return false;
		}
		if (TextUtils.isDigitsOnly(code)) {
			try {
				int value = Integer.valueOf(code);
				if (value == (mNum1 + mNum2)) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		velvanorToast(R.string.input_verification_code_error);
		return false;
	}
	
	private void orderCrbt() {
		doOrderCrbtBox(mPhoneNum, mSmsCode);
	}
	
	/**
	 * Uses the stored access token, the captured phone number and the tone id. Its result shares
	 * orderCrbtFinished with the token order.
	 */
	private void freeOrderCrbt() {
		mUnicomFreeCrbtOrderOperation = UnicomFreeCrbtOrderOperation.create(mAuthToken.access_token, mPhoneNum, mVelvanorToneInfo.uToneID);
		mUnicomFreeCrbtOrderOperation.addOperationListener(this);
		mUnicomFreeCrbtOrderOperation.start();
	}

	/**
	 * Repeats the checks of checkInput inline and opens the progress dialog once the sum is
	 * correct, then starts the token order only when the API type is 3.
	 */
	private void orderCrbtEx() {
		if (TextUtils.isEmpty(mPhoneNum)) {
			mPhoneNum = mPhoneNumEditText.getText().toString();
		}
		if (TextUtils.isEmpty(mPhoneNum)) {
			velvanorToast(R.string.input_my_phonenum_hint);
			return;
		}

		//如果不是联通, 则检查短信验证码
		if (mApiType != 3) {
			mSmsCode = mSmsCodeEditText.getText().toString();
			if (TextUtils.isEmpty(mSmsCode)) {
				velvanorToast(R.string.input_sms_code_hint);
				return;
			}
		}

		String code = mCodeEditText.getText().toString();
		if (TextUtils.isEmpty(code)) {
			velvanorToast(R.string.input_verification_code_hint);
			return;
		}
		if (TextUtils.isDigitsOnly(code)) {
			try {
				int value = Integer.valueOf(code);
				if (value == (mNum1 + mNum2)) {
					mProgressDialog = ProgressDialog.show(this, "提示", "彩铃订购中...", false, false);
					if (mApiType == 3) {
						doOrderCrbtBox(mPhoneNum, mSmsCode);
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
	 * For type 3 this builds a fresh token order, and reassigning the field makes
	 * onHttpOperationFinished match only the newest one.
	 */
	private void doOrderCrbtBox(String phone, String smsCode) {
		if (mApiType == 3) {
			mCrbtOrderOperation = UnicomCrbtOrderByTokenOperation.create(mAuthToken.access_token, 1, mVelvanorToneInfo.uToneID);
		}
		mCrbtOrderOperation.addOperationListener(this);
		mCrbtOrderOperation.start();
	}

	/**
	 * Dismisses the dialog first in every branch. Success uploads statistics and shows a dialog
	 * whose OK closes this screen. For type 3 failures, 301001 offers to open the service, an
	 * expired token re-authorizes, and 400032 shows a modal choice; all other failures show a
	 * generic error.
	 */
	private void orderCrbtFinished(OperationResult result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (result != null && result.succ) {
			VelvanorUserSyncManager.getInstance().uploadCrbtStatistics(mVelvanorToneInfo);
			new MessageDialog(this , getResources().getString(R.string.crbt_order_succ)).setOkbtn(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UnicomCrbtOrderActivity.this.finish();
					}
				}).show();
		} else if(mApiType == 3 && result != null && result.error != null) {
			if("301001".equals(result.error.code)){
				openCrbt();
			} else if(OperationResult.isUnicomTokenExp(result)) {
				velvanorToast(result.error.msg);
				getAuthToken();
			} else if("400032".equals(result.error.code)) {
				new MessageDialog(this, getString(R.string.exceed_crbt_num))
				.setCancelbtn(null)
				.setOkbtn(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//检查本地是否有token存在，如果有，且未过期，进彩铃管理
                        //否则，转到自己的token管理界面
                        UnicomAuthToken token = VelvanorPreferencesSetting.getInstance().getUnicomAuthToken();
                        if(token!=null && !token.isExpiration()){
                            startActivity(new Intent(UnicomCrbtOrderActivity.this, MyCrbtActivity.class));
                        }else{
                            Intent intent = new Intent(UnicomCrbtOrderActivity.this, UnicomAuthTokenActivity.class);
                            startActivityForResult(intent, AUTHTOKEN_REQUEST);
                        }						
					}
				})
				.setModalStyle()
				.show();
			} else {
				showError(null, result, R.string.crbt_order_failed);
			}
		}else {
			showError(null, result, R.string.crbt_order_failed);
		}
	}

	/**
	 * The dialog is dismissed before starting UnicomOpenCrbtActivity, so it does not stay behind
	 * that screen.
	 */
	private void openCrbt() {
		final MessageDialog messageDialog = new MessageDialog(this ,
				getResources().getString(R.string.ask_unicom_crbt_open));
		messageDialog.setOkbtn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
				startActivityForResult(new Intent(UnicomCrbtOrderActivity.this, 
						UnicomOpenCrbtActivity.class),OPEN_CRBT);
			}
		}).setCancelbtn(null).show();
	}

	/**
	 * Each tick lowers the count and reposts itself. Starting from 60, the 60th tick shows "[0]",
	 * and the 61st sees 0, re-enables both controls and stops, so the lock lasts about 61 seconds.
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
	 * Cancels each operation field so that no callback arrives for a destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseHttpOperation.cancelIfRunning(mSmsCodeOperation);
		BaseHttpOperation.cancelIfRunning(mCrbtOrderOperation);
		BaseHttpOperation.cancelIfRunning(mRingIdQueryOperation);
		BaseHttpOperation.cancelIfRunning(mUnicomMyProductOperation);
		BaseHttpOperation.cancelIfRunning(mUnicomFreeCrbtOrderOperation);
    }

	/**
	 * Routing is by reference, so the result of an operation whose field has since been reassigned
	 * matches no branch and is dropped.
	 */
	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		if (operation == mSmsCodeOperation) {
			getSmsCodeFinished(result);
		} else if (operation == mCrbtOrderOperation || operation == mUnicomFreeCrbtOrderOperation) {
			orderCrbtFinished(result);
		} else if (operation == mRingIdQueryOperation) {
			getRingInfoFinished(result);
		} else if (operation == mUnicomMyProductOperation) {
			getProductFinished(result);
		}
	}

	/**
	 * On failure the dialog is closed, and an expired token leads straight back to authorization.
	 * On success the dialog stays open because an order call follows at once.
	 */
	private void getProductFinished(OperationResult result) {
		if (result == null || !result.succ) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (OperationResult.isUnicomTokenExp(result)) {
				velvanorToast(result.error.msg);
				getAuthToken();
			} else {
				showError(null, result, R.string.order_fail);
			}
			return;
		}
		// Any data that is not an ArrayList counts as a failed order.
		if (result.data instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<UnicomProductInfo> productInfoList = (ArrayList<UnicomProductInfo>) result.data;
			if (productInfoList != null && productInfoList.size()>0) {
				for (int i=0;i<productInfoList.size();i++) {
					UnicomProductInfo info = productInfoList.get(i);
					// Stops at the first match; an empty or null list leaves the flag as it was,
					// so orderCrbt runs.
					if (info.id.equals("0000001845")) {
						mIsOrderFiveBox = true;
						break;
					}
				}
			}
			
			if (mIsOrderFiveBox) {
				freeOrderCrbt();
			} else {
				orderCrbt();
			}
		} else {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			VelvanorToast.makeText(this, R.string.order_fail);
		}
	}

	/**
	 * The queried tone replaces the one passed in, so later orders and saved state use its fields.
	 */
	private void getRingInfoFinished(OperationResult result) {
		if (result != null && result.succ && result.data instanceof VelvanorToneInfo) {
			mVelvanorToneInfo = (VelvanorToneInfo) result.data;
			initCrbtView(mVelvanorToneInfo, true);
		} else {
			showError(mLoadingView, result);
		}
	}

	/**
	 * With free set, the price line reads from mVelvanorToneInfo and appends the free-user note;
	 * without it, a fixed 2.00 is shown. The loading view is hidden even when toneInfo is null.
	 */
	private void initCrbtView(VelvanorToneInfo toneInfo, boolean free) {
		if (toneInfo != null) {
			mNameTextView.setText(getString(R.string.crbt_name) + "：" + toneInfo.toneName);
			if (free) {
				mPriceTextView.setText(getString(R.string.crbt_price) + "：" + mVelvanorToneInfo.price + getString(R.string.yuan) + 
						getString(R.string.five_box_user_free));
			} else {
				mPriceTextView.setText(getString(R.string.crbt_price) + "：2.00" + getString(R.string.yuan));
			}
			mSingerTextView.setText(getString(R.string.crbt_singer_name) + "：" + toneInfo.singerName);
			// A tone without a validity period hides the validity row entirely.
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
	 * Only a successful return from authorization counts. It reloads the token, fills the phone
	 * field, and re-runs getProductList, which repeats checkInput before ordering.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AUTHTOKEN_REQUEST && resultCode == RESULT_OK) {
			mAuthToken = VelvanorPreferencesSetting.getInstance().getUnicomAuthToken();
			if (mAuthToken != null) {
				if (!TextUtils.isEmpty(mAuthToken.callNumber)) {
					mPhoneNumEditText.setText(mAuthToken.callNumber);
				}
				//取得授权成功后，首先检查版本，只有5元包版本可以免费设置彩铃
				getProductList();
			}
		}
	}
}
