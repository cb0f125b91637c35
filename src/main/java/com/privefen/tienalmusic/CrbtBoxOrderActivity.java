/*
 * Lets the user order one RingBox for a phone number, with separate flows chosen by the box's
 * operationType. onCreate loads the box from saved state or the launching Intent, fills the views,
 * draws an addition puzzle and pre-fills the phone number. The order button may first offer login,
 * then runs checkInput and dispatches: type 3 orders with a stored UnicomAuthToken, type 2 may
 * first check ring-user status, and any other type orders with an SMS code. Every HTTP operation
 * reports to onHttpOperationFinished, which routes by matching the operation against the stored
 * fields. After a successful order, boxes with VIP months refresh user info or upload a VIP
 * record, then orderRingSucc finishes with RESULT_OK.
 */
package com.privefen.tienalmusic;

import android.app.Activity;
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
import com.privefen.tienalmusic.data.CrbtBoxUserId;
import com.privefen.tienalmusic.data.RingBox;
import com.privefen.tienalmusic.data.UnicomAuthToken;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.crbt.CheckIsRingUserOperation;
import com.privefen.tienalmusic.http.operation.crbt.CrbtBoxOpenVipOperation;
import com.privefen.tienalmusic.http.operation.crbt.CrbtBoxOrderOperation;
import com.privefen.tienalmusic.http.operation.crbt.SmsCodeOperation;
import com.privefen.tienalmusic.http.operation.user.UserInfoOperation;
import com.privefen.tienalmusic.http.unicom.UnicomCrbtOrderByTokenOperation;
import com.privefen.tienalmusic.http.unicom.UnicomSmsCodeOperation;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;

import java.util.Date;

public class CrbtBoxOrderActivity extends VelvanorActivity
        implements View.OnClickListener, WeakHandler.WeakHandlerHolder, HttpOperationListener {
    /**
     * Message code for the once-per-second SMS resend countdown that handleMessage handles.
     */
    private static final int MSG_COUNT_DOWN = 0;
    private WeakHandler mWeakHandler = null;
    /**
     * Seconds left in the countdown. It is reset to 60 on each successful SMS request and counts
     * down to 0, at which point the button is enabled again.
     */
    private int mTime = 60;
    /**
     * Shared by the SMS request and the order flow. Each path that finishes checks isShowing
     * before it dismisses the dialog, because another step may already have closed it.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Box being ordered. onCreate leaves the activity unless this and its toneList are non-null,
     * so later methods read it without checks.
     */
    private RingBox mRingBox = null;

    private TextView mPriceTextView = null;
    private TextView mVipHintTextView = null;
    private TextView mNumTextView = null;
    private TextView mValidTextView = null;
    private TextView mNameTextView = null;
    private ImageView mImageView = null;

    private VelvanorEditText mPhoneNumEditText = null;
    private VelvanorEditText mSmsCodeEditText = null;
    private TextView mSmsCodeButton = null;

    private VelvanorEditText mCodeEditText = null;
    private TextView mCodeText = null;
    /**
     * Operands of the addition puzzle drawn in onCreate. checkInput accepts only their sum, so for
     * 3 and 4 the user must type "7".
     */
    private int mNum1 = 0;
    private int mNum2 = 0;
    /**
     * Starts as a pre-filled number. getSmsCode and checkInput overwrite it with the edited text
     * before it is used for ordering or the ring-user check.
     */
    private String mPhoneNum = null;

    /**
     * onHttpOperationFinished compares the finished operation against these references. Each new
     * request must be stored here before start() is called, or its result is ignored.
     */
    private BaseHttpOperation mSmsCodeOperation = null;
    private BaseHttpOperation mCrbtBoxOrderOperation = null;
    private UserInfoOperation mUserInfoOperation = null;
    private CrbtBoxOpenVipOperation mCrbtBoxOpenVipOperation = null; // 上传彩铃盒是否开通会员到服务器
    private CheckIsRingUserOperation mCheckIsRingUserOperation = null;

    /**
     * Lets type 2 skip the ring-user check. It is set by a successful check or by RESULT_OK from
     * an OPEN_CRBT activity.
     */
    private boolean mIsRingUser = false;
    /**
     * Stays empty on the type 3 path, because checkInput reads the SMS field only for other types.
     */
    private String mSmsCode = "";

    /**
     * Token read from preferences. checkInput requires its callNumber to equal the typed phone
     * number.
     */
    private UnicomAuthToken mAuthToken = null;

    /**
     * Counts retries of the VIP-record upload. After 3 further attempts the record is handed to
     * VelvanorUserSyncManager.
     */
    private int mUploadOpenVipFailIndex = 0; // 上传彩铃盒会员购买记录失败次数
    /**
     * Request codes that onActivityResult tells apart.
     */
    private static final int OPEN_CRBT = 5;
    private static final int AUTHTOKEN_REQUEST = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crbt_box_order);
        initTitle();

        // Prefers the copy kept by onSaveInstanceState, so a recreated activity keeps the same box
        // even if the Intent is stale.
        if (savedInstanceState != null) {
            mRingBox = (RingBox) savedInstanceState.getSerializable("RingBox");
        } else {
            mRingBox = (RingBox) getIntent().getSerializableExtra("RingBox");
        }

        if (mRingBox != null && mRingBox.toneList != null) {
            mWeakHandler = new WeakHandler(this);

            mPriceTextView = (TextView) findViewById(R.id.crbt_box_order_price_tv);
            mVipHintTextView = (TextView) findViewById(R.id.crbt_box_order_vip_tv);
            mNumTextView = (TextView) findViewById(R.id.crbt_box_order_num_tv);
            mImageView = (ImageView) findViewById(R.id.crbt_box_order_logo_iv);
            mValidTextView = (TextView) findViewById(R.id.crbt_box_order_valid_tv);
            mNameTextView = (TextView) findViewById(R.id.crbt_box_order_name_tv);
            mPhoneNumEditText = (VelvanorEditText) findViewById(R.id.crbt_box_order_phone_num_et);
            mSmsCodeEditText = (VelvanorEditText) findViewById(R.id.crbt_box_order_code_et);
            mSmsCodeButton = (TextView) findViewById(R.id.crbt_box_order_code_button);
            mCodeText = (TextView) findViewById(R.id.crbt_box_order_verification_code_tv);
            mCodeEditText = (VelvanorEditText) findViewById(R.id.crbt_box_order_verification_code_et);

            mVipHintTextView.setOnClickListener(this);
            mSmsCodeButton.setOnClickListener(this);
            findViewById(R.id.crbt_box_order_btn).setOnClickListener(this);

            mNameTextView.setText(getString(R.string.crbt_box_name) + "：" + mRingBox.name);
            mPriceTextView.setText(getString(R.string.crbt_box_price) + "：" + mRingBox.price
                    + getString(R.string.yuan));
            // toneList was checked just above, so this always takes the size branch.
            int num = mRingBox.toneList != null ? mRingBox.toneList.size() : 0;
            mNumTextView.setText(getString(R.string.crbt_box_crbt_num) + "：" + num
                    + getString(R.string.unit_crbt));
            // The hint shows only when the box includes VIP months. Clicking it opens
            // VipIntroActivity.
            if (mRingBox.vipMonth > 0) {
                mVipHintTextView.setText(getString(R.string.order_crbt_box_vip_hint1)
                        + String.valueOf(mRingBox.vipMonth)
                        + getString(R.string.order_crbt_box_vip_hint2));
            } else {
                mVipHintTextView.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(mRingBox.validTime)) {
                mValidTextView.setVisibility(View.GONE);
            } else {
                mValidTextView.setText(getString(R.string.crbt_box_valid) + "："
                        + mRingBox.validTime);
            }

            // Operands are redrawn each time the activity is created, so the puzzle changes after
            // recreation.
            mNum1 = Common.randomNum10();
            mNum2 = Common.randomNum10();
            mCodeText.setText(mNum1 + "+" + mNum2 + "=?");

            if (mRingBox.operationType == 2) {
                mImageView.setImageResource(R.drawable.logo_tent);
            }else if (mRingBox.operationType == 3){
                mImageView.setImageResource(R.drawable.logo_unicom);
                // Unicom orders hide the SMS-code container. The arithmetic code is still read in
                // checkInput.
                findViewById(R.id.crbt_box_order_code_container).setVisibility(View.GONE);
                // For type 3 the only source of the phone number is the token's callNumber.
                mAuthToken = VelvanorPreferencesSetting.getInstance().getUnicomAuthToken();
                if (mAuthToken != null) {
                    mPhoneNum = mAuthToken.callNumber;
                }
            }else {
               mImageView.setImageResource(R.drawable.logo_migu);
            }

            // For other types the number falls back to the saved phone number, then to the stored
            // UserInfo, and may stay null.
            if (mRingBox.operationType != 3
                    && TextUtils.isEmpty(mPhoneNum)) {
                VelvanorPreferencesSetting setting = VelvanorPreferencesSetting.getInstance();
                mPhoneNum = setting.getPhoneNum();
                if (TextUtils.isEmpty(mPhoneNum)) {
                    UserInfo userInfo = setting.getUserInfo();
                    if (userInfo != null) {
                        mPhoneNum = userInfo.phoneNum;
                    }
                }
            }
            mPhoneNumEditText.setText(mPhoneNum);
        } else {
            // Without a usable box the screen shows a data error and leaves through the title-back
            // path.
            velvanorToast(R.string.data_error);
            onTitleBackClick();
        }

    }

    /**
     * 获取联通的认证信息
     */
    private void getAuthToken() {
        // Opens UnicomAuthTokenActivity, hinting the current number. On RESULT_OK,
        // onActivityResult reloads the token from preferences.
        Intent intent = new Intent(CrbtBoxOrderActivity.this,
                UnicomAuthTokenActivity.class);
        if (!TextUtils.isEmpty(mPhoneNum)) {
            intent.putExtra("phoneNum", mPhoneNum);
        }
        startActivityForResult(intent, AUTHTOKEN_REQUEST);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-null box is saved, so restoring reads null otherwise, and onCreate then
        // exits.
        if (mRingBox != null) {
            outState.putSerializable("RingBox", mRingBox);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crbt_box_order_vip_tv:
                Intent intent2 = new Intent(this, VipIntroActivity.class);
                startActivity(intent2);
                break;
            case R.id.crbt_box_order_btn:
                // A VIP box ordered while no user id exists asks first. OK opens login without
                // resuming the order, while cancel orders anyway without the VIP step.
                if (mRingBox.vipMonth > 0
                        && TextUtils.isEmpty(VelvanorApplication.getApplication().getUserId_2())) {
                    final MessageDialog dialog = new MessageDialog(this, getResources()
                            .getString(R.string.order_ringbox_with_out_login));
                    dialog.setOkbtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            login();
                        }
                    }).setCancelbtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            orderCrbtBox();
                        }
                    }).show();
                } else {
                    orderCrbtBox();
                }
                break;
            case R.id.crbt_box_order_code_button:
                getSmsCode();
                break;
        }
    }

    /**
     * Checks only that the number is non-empty and 11 characters long. It then requests a code,
     * using UnicomSmsCodeOperation with the box code for type 3 or SmsCodeOperation with the
     * operationType otherwise.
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
        // Locks the number while a code is pending. It is unlocked on failure or when the
        // countdown ends.
        mPhoneNumEditText.setEnabled(false);
        mProgressDialog = ProgressDialog.show(this, "提示", "短信验证码获取中...", false, false);
        if (mRingBox.operationType == 3) {
            mSmsCodeOperation = UnicomSmsCodeOperation.create(phoneNum, 10010,mRingBox.code) ;
            mSmsCodeOperation.addOperationListener(this);
            mSmsCodeOperation.start();
        }else {
            mSmsCodeOperation = SmsCodeOperation.create(phoneNum,mRingBox.operationType);
            mSmsCodeOperation.addOperationListener(this);
            mSmsCodeOperation.start();
        }


    }

    /**
     * On success it starts the countdown. From 60, each 1000 ms tick lowers mTime and the tick
     * after it reaches 0 re-enables the button, so the wait is about 61 seconds. Failure,
     * including a null result, unlocks the number and shows the error.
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
     * Validates in order and stops at the first failure with a toast: phone, then the token match
     * for type 3 or the SMS code for others, then the puzzle. It also refreshes mPhoneNum and
     * mSmsCode as side effects.
     */
    private boolean checkInput() {
        mPhoneNum = mPhoneNumEditText.getText().toString();

        if (TextUtils.isEmpty(mPhoneNum)) {
            velvanorToast(R.string.input_my_phonenum_hint);
            return false;
        }



        if (mRingBox.operationType == 3) {
            // 联通铃音盒校验认证信息
            if (mAuthToken == null || !mAuthToken.callNumber.equals(mPhoneNum)) {
                velvanorToast(R.string.unicom_user_authToken_unable);
                final MessageDialog dialog = new MessageDialog(this, getString(R.string.get_token_msg));
                dialog.setOkbtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAuthToken();
                    }
                }).show();
                return false;
            }
        }else {
            mSmsCode = mSmsCodeEditText.getText().toString();
            if (TextUtils.isEmpty(mSmsCode)) {
                velvanorToast(R.string.input_sms_code_hint);
                return false;
            }
        }

        String phone = mCodeEditText.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            velvanorToast(R.string.input_verification_code_hint);
            return false;
        }
        boolean can = false;
        // isDigitsOnly rejects signs and spaces. A digit string too long for int, such as
        // "99999999999", throws, the exception is caught, and can stays false.
        if (TextUtils.isDigitsOnly(phone)) {
            try {
                int verificationCode = Integer.valueOf(phone);
                if (verificationCode == mNum1 + mNum2) {
                    can = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (!can) {
            velvanorToast(R.string.input_verification_code_error);
            return false;
        }

        return true;
    }

    /**
     * The progress dialog is shown before any branch. For type 2 it stays up through
     * checkIsRingUser until checkRingUserFinish either orders or dismisses it.
     */
    private void orderCrbtBox() {
        if (checkInput()) {
            mProgressDialog = ProgressDialog.show(CrbtBoxOrderActivity.this, "提示",
                    "彩铃订购中...", false, false);
           if(mRingBox.operationType == 3){
               // 如果是联通的直接起订就好
               doOrderCrbtBox(mPhoneNum,mSmsCode);
           }else if (mRingBox.operationType == 2){
               if(mIsRingUser){
                   doOrderCrbtBox(mPhoneNum,mSmsCode);
               }else {
                   checkIsRingUser();//是否是爱音悦用户
               }
           }else {

               doOrderCrbtBox(mPhoneNum,mSmsCode);
           }
        }
    }

    /**
     * userId is only read for non-type-3 orders and may be empty. The type 3 order uses the
     * token's access_token and the box code instead of phone and SMS code.
     */
    private void doOrderCrbtBox(String phoneNum,String smsCode) {
        String userId = null;
        if(mRingBox.operationType == 3){
            // 联通铃音盒起订
            mCrbtBoxOrderOperation = UnicomCrbtOrderByTokenOperation.create(mAuthToken.access_token,2,mRingBox.code);
        }else {
            userId = VelvanorApplication.getApplication().getUserId_2();
            mCrbtBoxOrderOperation = CrbtBoxOrderOperation.create(mRingBox.code,phoneNum,smsCode,userId,mRingBox.operationType);
        }
        mCrbtBoxOrderOperation.addOperationListener(this);
        mCrbtBoxOrderOperation.start();
    }

    private void login() {
        Intent intent = new Intent(CrbtBoxOrderActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * The result arrives in checkRingUserFinish through the mCheckIsRingUserOperation match.
     */
    private void checkIsRingUser(){

        mCheckIsRingUserOperation = CheckIsRingUserOperation.create(mPhoneNum);
        mCheckIsRingUserOperation.addOperationListener(this);
        mCheckIsRingUserOperation.start();

    }

    /**
     * Success marks the user and continues to the order under the same progress dialog. A failure
     * with error code -4 shows a network toast, and any other code offers the open-service dialog.
     * A failure without a code only dismisses the progress dialog, and a null result shows an
     * unknown error.
     */
    private void checkRingUserFinish(OperationResult result) {
        if (result != null) {
            if (result.succ) {
                mIsRingUser = true;
                // 直接购买
                doOrderCrbtBox(mPhoneNum,mSmsCode);
            } else {
                mIsRingUser = false;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (result.error != null && !TextUtils.isEmpty(result.error.code)) {
                    int code = Integer.parseInt(result.error.code);
                    if (code == -4) {
                        velvanorToast(getResources().getString(R.string.network_not_available));
                    }else {
                        openAiyinyueCrbt() ;

                    }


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
     * Records that this user opened VIP through the box. uploadCrbtBoxOpenVipFinihed later reads
     * the userId back from the operation.
     */
    private void uploadCrbtBoxOpenVip(String userId) {
        mCrbtBoxOpenVipOperation = CrbtBoxOpenVipOperation.create(mRingBox.id, userId);
        mCrbtBoxOpenVipOperation.addOperationListener(this);
        mCrbtBoxOpenVipOperation.start();
    }

    /**
     * On success, a VIP box with a logged-in user stays in progress: type 3 uploads the VIP
     * record, and other types fetch UserInfo to show the expiry. Otherwise the success dialog
     * appears at once. On failure, "301001" for type 3 offers opening the service and returns. An
     * expired token toasts, asks for a new token and still falls through to showError.
     */
    private void orderCrbtBoxFinished(OperationResult result) {
        if (result.succ) {
            String userId = VelvanorApplication.getApplication().getUserId_2();
            if (mRingBox.vipMonth > 0 && !TextUtils.isEmpty(userId)) {
                // 开通会员
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    // The dialog may already be gone, for example if this step follows a path that
                    // dismissed it, so a new one is created then.
                    mProgressDialog.setMessage("铃音包订购成功，结果确认中...");
                } else {
                    mProgressDialog = ProgressDialog.show(CrbtBoxOrderActivity.this, "提示", "铃音包订购成功，结果确认中...",
                            false, false);
                }
                if(mRingBox.operationType == 3){
                    // 联通铃音盒 开通会员后的处理
                    uploadCrbtBoxOpenVip(userId);
                }else {
                    mUserInfoOperation = UserInfoOperation.create(userId);
                    mUserInfoOperation.addOperationListener(this);
                    mUserInfoOperation.start();
                }
            } else {
                // 彩铃盒订购成功
                orderRingSucc(null);
            }
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if(mRingBox.operationType == 3 && result.error != null){

                if("301001".equals(result.error.code)) {
                    // 未开通彩铃功能 需先开通彩铃
                    openCrbt();
                    return;
                }else if (OperationResult.isUnicomTokenExp(result)) {
                    velvanorToast(result.error.msg);
                    getAuthToken();
                }

            }
            showError(null, result);
        }
    }

    /**
     * 开通彩铃
     */
    private void openCrbt() {
        // OK opens UnicomOpenCrbtActivity under OPEN_CRBT. RESULT_OK only sets mIsRingUser, so the
        // user must press order again.
        final MessageDialog dialog = new MessageDialog(CrbtBoxOrderActivity.this, getResources().getString(R.string.ask_unicom_crbt_open));
        dialog.setOkbtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent=new Intent(CrbtBoxOrderActivity.this, UnicomOpenCrbtActivity.class);
                startActivityForResult(intent,OPEN_CRBT);
            }
        }).setCancelbtn(null).show();
    }
    /**
     * Uses the same OPEN_CRBT code as openCrbt, so either activity returning RESULT_OK marks the
     * user as a ring user.
     */
    private void openAiyinyueCrbt() {
        final MessageDialog dialog = new MessageDialog(CrbtBoxOrderActivity.this, getResources().getString(R.string.ask_aiyinyue_crbt_open));
        dialog.setOkbtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent=new Intent(CrbtBoxOrderActivity.this, AiYinyueOpenCrbtActivity.class);
                startActivityForResult(intent,OPEN_CRBT);
            }
        }).setCancelbtn(null).show();
    }

    /**
     * The expiry line is added only for a VIP UserInfo. OK returns RESULT_OK to the caller and
     * closes the screen.
     */
    private void orderRingSucc(UserInfo userInfo) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        String message = getString(R.string.ringbox_order_succ);
        if (userInfo != null && userInfo.isVip) {
            message += "\n" + getString(R.string.vip_end_time)
                    + Common.converDayTime(new Date(userInfo.vipOverdueDate));
        }
        final MessageDialog dialog = new MessageDialog(this, message);
        dialog.setOkbtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
            }
        }).show();
    }

    /**
     * The order has already succeeded, so a failed lookup still shows success, just without the
     * VIP end time.
     */
    private void getUserInfoFinished(OperationResult result) {
        if (result != null && result.succ && result.data instanceof UserInfo) {
            VelvanorPreferencesSetting setting = VelvanorPreferencesSetting.getInstance();
            UserInfo userInfo = (UserInfo) result.data;
            setting.saveUserInfo(userInfo);
            orderRingSucc(userInfo);
        } else {
            // 获取会员到期时间失败
           orderRingSucc(null);
        }
    }

    /**
     * With a non-empty userId, failures at counter 0, 1 and 2 each retry. The fourth failure saves
     * the record for VelvanorUserSyncManager, resets the counter and still reports success. An
     * empty userId skips retries.
     */
    private void uploadCrbtBoxOpenVipFinihed(OperationResult result, String userId) {
        if (result != null && result.succ && result.data instanceof UserInfo) {

            VelvanorPreferencesSetting setting = VelvanorPreferencesSetting.getInstance();
            UserInfo userInfo = (UserInfo) result.data;
            setting.saveUserInfo(userInfo);
            orderRingSucc(userInfo);
        } else {
            if (!TextUtils.isEmpty(userId) && mUploadOpenVipFailIndex < 3) {
                mUploadOpenVipFailIndex++;
                uploadCrbtBoxOpenVip(userId);
            } else {
                // 多次失败后保存起来，交给同步管理上传到服务器
                VelvanorPreferencesSetting setting = VelvanorPreferencesSetting.getInstance();
                setting.saveCrbtBoxOpenVip(userId,
                        new CrbtBoxUserId(userId, mRingBox.id));
                VelvanorUserSyncManager.getInstance().uploadCrbtBoxOpenVip(userId);
                mUploadOpenVipFailIndex = 0;
                orderRingSucc(null);
            }
        }
    }

    /**
     * Each tick either re-enables input once mTime is 0, or decrements and schedules the next
     * tick. The sequence runs 60, 59 … 0, then unlocks.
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
     * The other operations are cancelled if still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A VIP upload cut off here is handed to the sync manager, as after repeated failures.
        if (mCrbtBoxOpenVipOperation != null && mCrbtBoxOpenVipOperation.isRunning()) {
            mCrbtBoxOpenVipOperation.cancel();
            String userId = mCrbtBoxOpenVipOperation.getUserId();
            VelvanorPreferencesSetting.getInstance().saveCrbtBoxOpenVip(userId,
                    new CrbtBoxUserId(userId, mRingBox.id));
            VelvanorUserSyncManager.getInstance().uploadCrbtBoxOpenVip(userId);
        }
        BaseHttpOperation.cancelIfRunning(mSmsCodeOperation);
        BaseHttpOperation.cancelIfRunning(mCrbtBoxOrderOperation);
        BaseHttpOperation.cancelIfRunning(mUserInfoOperation);
        BaseHttpOperation.cancelIfRunning(mCheckIsRingUserOperation);
    }

    /**
     * Operations that match no current field, such as a replaced earlier request, are ignored.
     */
    @Override
    public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
        if (op == mSmsCodeOperation) {
            getSmsCodeFinished(result);
        } else if (op == mCrbtBoxOrderOperation) {
            orderCrbtBoxFinished(result);
        } else if (op == mUserInfoOperation) {
            getUserInfoFinished(result);
        } else if (op == mCheckIsRingUserOperation){
            checkRingUserFinish(result);
        }else if (op == mCrbtBoxOpenVipOperation) {
            uploadCrbtBoxOpenVipFinihed(result, mCrbtBoxOpenVipOperation.getUserId());
        }
    }

    /**
     * Other request codes and results are ignored. After a new token, its callNumber is put into
     * the field, so checkInput's number match holds on the next order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == OPEN_CRBT && resultCode == Activity.RESULT_OK){
            mIsRingUser = true;
        }else if(requestCode == AUTHTOKEN_REQUEST && resultCode == Activity.RESULT_OK) {
            mAuthToken = VelvanorPreferencesSetting.getInstance().getUnicomAuthToken();
            if (mAuthToken != null && !TextUtils.isEmpty(mAuthToken.callNumber)) {
                mPhoneNumEditText.setText(mAuthToken.callNumber);
            }
        }
    }

}
