/*
 * Collects a phone number, an SMS code and the answer to a random sum, then asks the Unicom
 * backend to open the ring-back service (彩铃) for that number. Tapping the code button checks the
 * number, locks the number field and starts an SMS-code request. Its result, routed through
 * onHttpOperationFinished, either starts a one-second countdown driven by the weak handler or
 * unlocks the field. Tapping the open button checks both codes and the sum before starting the
 * open request, whose success dialog closes the screen. Both requests share one progress dialog
 * field and are cancelled in onDestroy.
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
import com.privefen.tienalmusic.http.unicom.UnicomOpenCrbtOperation;
import com.privefen.tienalmusic.http.unicom.UnicomSmsCodeOperation;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;

/**
 * 联通开通彩铃
 */
public class UnicomOpenCrbtActivity extends VelvanorActivity
implements View.OnClickListener, WeakHandler.WeakHandlerHolder, HttpOperationListener{
    /**
     * Message code for countdown ticks; handleMessage reposts it every second until mTime reaches
     * 0.
     */
    private static final int MSG_COUNT_DOWN = 0;
    private WeakHandler mWeakHandler = null;
    /**
     * 重新获取短信验证码倒计时  
     */
    private int mTime = 60;
    private ProgressDialog mProgressDialog = null;
    private VelvanorEditText mPhoneNumEditText = null;
    private VelvanorEditText mSmsCodeEditText = null;
    private TextView mSmsCodeButton = null;
    private VelvanorEditText mCodeEditText = null;
    private TextView mCodeText = null;
    /**
     * 随即产生的数字 
     */
    private int mNum1 = 0;
    private int mNum2 = 0;
    /**
     * 已经获取了短信验证码的手机号 
     */
    private String mPhoneNum = null;
    /**
     * Both operation fields are compared by identity in onHttpOperationFinished to route results,
     * and each new request replaces the old reference.
     */
    private UnicomOpenCrbtOperation mUnicomOpenCrbtOperation = null;
    private UnicomSmsCodeOperation mUnicomSmsCodeOperation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unicom_open_crbt);
        initTitle();
        mWeakHandler = new WeakHandler(this);
        mPhoneNumEditText = (VelvanorEditText)findViewById(R.id.unicom_open_crbt_phone_num_et);
        mSmsCodeEditText = (VelvanorEditText)findViewById(R.id.unicom_open_crbt_code_et);
        mSmsCodeButton = (TextView)findViewById(R.id.unicom_open_crbt_code_button);
        mCodeText = (TextView)findViewById(R.id.unicom_open_crbt_verification_code_tv);
        mCodeEditText = (VelvanorEditText)findViewById(R.id.unicom_open_crbt_verification_code_et);
        mSmsCodeButton.setOnClickListener(this);
        findViewById(R.id.unicom_open_crbt_btn).setOnClickListener(this);
        mNum1 = Common.randomNum10();
        mNum2 = Common.randomNum10();
        mCodeText.setText(mNum1 + "+" + mNum2 + "=?");
        // The prefill prefers the stored phone number and falls back to the saved user's number;
        // if neither exists, the field is set to whatever empty or null value remains.
        VelvanorPreferencesSetting pres = VelvanorPreferencesSetting.getInstance();
        String phoneNum = pres.getPhoneNum();
        if(TextUtils.isEmpty(phoneNum)){
            UserInfo userInfo = pres.getUserInfo();
            if(userInfo != null){
                phoneNum = userInfo.phoneNum;
            }
        }
        mPhoneNumEditText.setText(phoneNum);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.unicom_open_crbt_code_button://获取短信验证码
            getSmsCode();
            break;
        case R.id.unicom_open_crbt_btn://立即开通
            orderCrbt();
            break;
        }
    }

    private void getSmsCode(){
        String phoneNum = mPhoneNumEditText.getText().toString();
        if(TextUtils.isEmpty(phoneNum)){
            velvanorToast(R.string.input_my_phonenum_hint);
            return;
        }
        // Length is the only format rule applied here: any text of exactly 11 characters passes.
        if(phoneNum.length() != 11){
            velvanorToast(R.string.input_my_phonenum_error);
            return;
        }
        mPhoneNum = phoneNum;
        // Locking the field keeps the visible number equal to mPhoneNum until the countdown ends
        // or the request fails.
        mPhoneNumEditText.setEnabled(false);
        mProgressDialog = ProgressDialog.show(this, "提示", "短信验证码获取中", false, false);
        mUnicomSmsCodeOperation = UnicomSmsCodeOperation.create(phoneNum, 10001, null);
        mUnicomSmsCodeOperation.addOperationListener(this);
        mUnicomSmsCodeOperation.start();
    }

    private void getSmsCodeFinished(OperationResult result){
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        // On success the button reads e.g. "…[60]" and is disabled, and the first tick arrives one
        // second later.
        if(result != null && result.succ){
            mTime = 60;
            mSmsCodeButton.setText(getString(R.string.get_sms_code) + "[" + mTime + "]");
            mSmsCodeButton.setEnabled(false);
            mWeakHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
        }else{
            // A failure, including a null result, unlocks the number so it can be corrected and
            // requested again.
            mPhoneNumEditText.setEnabled(true);
            showError(null,result);
        }
    }

    private void orderCrbt(){
        String smsCode = mSmsCodeEditText.getText().toString();
        if(TextUtils.isEmpty(smsCode)){
            velvanorToast(R.string.input_sms_code_hint);
            return;
        }
        String verificationCode = mCodeEditText.getText().toString();
        if(TextUtils.isEmpty(verificationCode)){
            velvanorToast(R.string.input_verification_code_hint);
            return;
        }
        // isDigitsOnly rejects signs and spaces. A digit string too big for int makes valueOf
        // throw, which is caught and falls through to the error toast, as does a wrong sum.
        // Example: with "3+4=?" shown, "7" or "07" reaches doOpenCrbt and "8" gets the toast.
        if(TextUtils.isDigitsOnly(verificationCode)){
            try{
                int codeNum = Integer.valueOf(verificationCode);
                if(codeNum == mNum1+mNum2){
                    // If no SMS code was ever requested, mPhoneNum is null and the current field
                    // text is used.
                    doOpenCrbt(mPhoneNum != null ? mPhoneNum : mPhoneNumEditText.getText().toString(),smsCode);
                    return;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        velvanorToast(R.string.input_verification_code_error);
    }
    /**
     * 开通彩铃
     * @param phoneNum
     */
    private void doOpenCrbt(String phoneNum,String smsCode){
        // Replaces mProgressDialog; openCrbtFinished dismisses it.
        mProgressDialog = ProgressDialog.show(this, "提示", "正在开通炫铃，请稍后...", false, false);
        mUnicomOpenCrbtOperation = UnicomOpenCrbtOperation.create(phoneNum,smsCode);
        mUnicomOpenCrbtOperation.addOperationListener(this);
        mUnicomOpenCrbtOperation.start();
    }

    private void openCrbtFinished(OperationResult result){
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        if(result != null && result.succ){
            // Pressing OK on the success dialog finishes the activity; the toast repeats the same
            // message.
            final MessageDialog dialog = new MessageDialog(this,getResources().getString(R.string.open_unicom_crbt_succ));
            dialog.setOkbtn(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    UnicomOpenCrbtActivity.this.finish();
                }
            }).show();
            velvanorToast(R.string.open_unicom_crbt_succ);
        }else{
            showError(null,result,R.string.open_unicom_crbt_failed);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
        case MSG_COUNT_DOWN:
            // Trace: after a successful request mTime is 60. Each tick decrements it and reposts,
            // so the label reads [0] about 60 seconds in. The next tick, about 61 seconds in,
            // re-enables the button and the phone field and posts nothing more.
            if(mTime == 0){
                mSmsCodeButton.setEnabled(true);
                mPhoneNumEditText.setEnabled(true);
                mSmsCodeButton.setText(getString(R.string.get_sms_code));
            }else{
                mTime--;
                mSmsCodeButton.setText(getString(R.string.get_sms_code)+"[" + mTime + "]");
                mWeakHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either field may still be null here if that request never started.
        BaseHttpOperation.cancelIfRunning(mUnicomSmsCodeOperation);
        BaseHttpOperation.cancelIfRunning(mUnicomOpenCrbtOperation);
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
        // Because routing is by identity, a result from an operation since replaced by a newer one
        // matches neither branch and is dropped.
        if(op == mUnicomSmsCodeOperation){
            getSmsCodeFinished(result);
        }else if(op == mUnicomOpenCrbtOperation){
            openCrbtFinished(result);
        }
    }
}
