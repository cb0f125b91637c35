/*
 * Binds a phone number to the logged-in user in two stages: SMS code verification through SMSSDK,
 * then a server bind operation. Without a stored user id it redirects to LoginActivity and
 * finishes. Requesting a code locks the phone field and starts a countdown driven by delayed
 * MSG_COUNT_DOWN messages. SMS callbacks arrive through OnSMSListener, registered on the
 * application object, and post MSG_SUBMIT_SUCC or MSG_SUBMIT_FAIL to the handler. Success there
 * calls bindPhoneNum, whose HTTP result goes to bindPhoneNumFinished. The flags mIsSubmit and
 * mIsPhoneVerified, the captured mPhoneNum and the shared mProgressDialog carry state across these
 * steps.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.user.BindPhoneNumOperation;
import com.privefen.tienalmusic.listeners.OnSMSListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

/**
 * 绑定手机号码界面。
 */
public class BindPhoneNumActvity extends VelvanorActivity implements View.OnClickListener, HttpOperationListener, WeakHandler.WeakHandlerHolder, OnSMSListener {
    /**
     * Handler message codes: countdown tick, code rejected, code accepted.
     */
    private final static int MSG_COUNT_DOWN = 0;
    private final static int MSG_SUBMIT_FAIL = 1;
    private final static int MSG_SUBMIT_SUCC = 2;

    private VelvanorHttpOperation mBindPhoneNumOperation = null;

    private EditText mPhoneEditText = null;
    private EditText mCodeEditText = null;

    private VelvanorPreferencesSetting mPreferencesSetting = null;
    private UserInfo mUserInfo = null;

    private TextView mSmsCodeButton = null;
    private WeakHandler mWeakHandler = null;
    /**
     * Seconds left before a new code may be requested; reset to 60 on each request.
     */
    private int mTime = 60;
    private ProgressDialog mProgressDialog = null;
    /**
     * True only while a code submission is pending, so smsResultError posts MSG_SUBMIT_FAIL only
     * for submission errors and not for failed code requests.
     */
    private boolean mIsSubmit = false;
    /**
     * The number captured when the code was requested; verification and binding use it rather than
     * the field's current text.
     */
    private String mPhoneNum = null;
    /**
     * Set only when SMS verification succeeds; cleared on a new code request, a new submission or
     * a rejected code.
     */
    private boolean mIsPhoneVerified = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phonenum);
        this.initTitle();

        mPreferencesSetting = VelvanorPreferencesSetting.getInstance();
        mUserInfo = mPreferencesSetting.getUserInfo();

        // With no user id there is nothing to bind to, so the screen hands off to login and
        // returns before any views or the handler are set up.
        if(null == mUserInfo || TextUtils.isEmpty(mUserInfo.id)) {
            VelvanorToast.makeText(this, R.string.login_first);
            this.startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        findViewById(R.id.bind_phone_num_button).setOnClickListener(this);
        mSmsCodeButton = (TextView) findViewById(R.id.bind_phone_num_code_button);
        mSmsCodeButton.setOnClickListener(this);
        mPhoneEditText = (EditText) findViewById(R.id.bind_phone_num_et);
        mCodeEditText = (EditText) findViewById(R.id.bind_phone_num_code_et);

        VelvanorImageView headerView = (VelvanorImageView) findViewById(R.id.bind_phone_num_header_iv);
        TextView nameView = (TextView) findViewById(R.id.bind_phone_num_name_tv);

        // The nickname is only filled in when a header image URL is present.
        if(!TextUtils.isEmpty(mUserInfo.headerImgUrl)) {
            headerView.setImagePath(mUserInfo.headerImgUrl);
            nameView.setText(mUserInfo.nickName);
        }

        mWeakHandler = new WeakHandler(this);
        // Registers for SMS callbacks; onDestroy unregisters.
        VelvanorApplication.getApplication().setSMSListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_phone_num_button://绑定或者校验短信验证码
                SubmitCode();
                break;
            case R.id.bind_phone_num_code_button://获取验证码
                getSmsCode();
                break;
        }
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult operationResult) {
        // Matches the callback to the bind operation by reference, so results from any other
        // operation are ignored.
        if (operation == mBindPhoneNumOperation) {
            bindPhoneNumFinished(operationResult);
        }
    }

    private void getSmsCode() {

        mPhoneNum = mPhoneEditText.getText().toString();
        mIsPhoneVerified = false;

        // Only 11-character input proceeds; any other length is ignored without a message. The
        // phone field and button stay disabled until the countdown ends.
        if (mPhoneNum.length() == 11) {
            mTime = 60;
            mIsSubmit = false;
            mPhoneEditText.setEnabled(false);
            mSmsCodeButton.setText(getString(R.string.get_sms_code) + "[" + mTime + "]");
            mSmsCodeButton.setEnabled(false);
            SMSSDK.getVerificationCode("+86", mPhoneNum);
            mWeakHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
        }
    }


    private void SubmitCode() {
        // When the number was already verified and the field still holds it, binding retries
        // directly without a new code; otherwise a non-empty code must be submitted.
        if(mIsPhoneVerified && mPhoneEditText.getText().toString().equals(mPhoneNum)) {
            bindPhoneNum();
        }else {
            String sms = mCodeEditText.getText().toString();
            if (TextUtils.isEmpty(sms)) {
                //短信验证码为空
                VelvanorToast.makeText(this,R.string.input_sms_code_hint);
                return;
            }
            mIsPhoneVerified = false;
            mIsSubmit = true;
            mProgressDialog = ProgressDialog.show(this,
                    getString(R.string.prompt), getString(R.string.loading_submit), false, false);
            // Verifies against mPhoneNum with the fixed country code +86; the result comes back
            // through submitVerificationCode or smsResultError.
            SMSSDK.submitVerificationCode("+86", mPhoneNum, sms);
        }
    }

    /**
     * 绑定手机号码
     */
    private void bindPhoneNum() {
        // Reuses the dialog still showing from the code submission, so only one progress dialog is
        // on screen.
        if(null == mProgressDialog || !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialog.show(BindPhoneNumActvity.this, "提示", "正在绑定，请稍后...", false, false);
        }
        mBindPhoneNumOperation = BindPhoneNumOperation.create(mUserInfo.id, mPhoneNum);
        mBindPhoneNumOperation.addOperationListener(this);
        mBindPhoneNumOperation.start();
    }

    private void bindPhoneNumFinished(OperationResult operationResult) {
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Success requires the data to be a UserInfo. On failure the server's message is shown if
        // present, otherwise a default string, each both as a toast and as a dialog.
        if(operationResult.succ && operationResult.data instanceof UserInfo) {
            this.setResult(RESULT_OK);
            bindDone((UserInfo) operationResult.data);
        }else {
            if(null != operationResult.error && !TextUtils.isEmpty(operationResult.error.msg)) {
                VelvanorToast.makeText(this, operationResult.error.msg);
                MessageDialog dialog = new MessageDialog(this, operationResult.error.msg);
                dialog.show();
            } else {
                VelvanorToast.makeText(this, R.string.bind_phone_num_failed);
                MessageDialog dialog = new MessageDialog(this, getString(R.string.bind_phone_num_failed));
                dialog.show();
            }
        }
    }

    /**
     * 绑定成功，保存服务器返回的用户数据
     * @param userInfo 服务器返回的用户数据
     */
    private void bindDone(UserInfo userInfo) {
        // Saves the returned user before showing the dialog; the activity only finishes when the
        // user presses the dialog's OK button.
        VelvanorPreferencesSetting.getInstance().saveUserInfo(userInfo);
        final MessageDialog dialog = new MessageDialog(this,getString(R.string.bind_phone_num_succ));
        dialog.setOkbtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneNumActvity.this.setResult(RESULT_OK);
                BindPhoneNumActvity.this.finish();
            }
        });
        dialog.show();
        VelvanorToast.makeText(this, R.string.bind_phone_num_succ);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Worked trace: getSmsCode shows [60] and schedules a tick. Each tick decrements the
            // count and reschedules, so the 60th tick shows [0]. The 61st tick sees 0 and
            // re-enables the button and phone field, about 61 seconds after the request.
            case MSG_COUNT_DOWN:
                if (mTime == 0) {
                    mSmsCodeButton.setEnabled(true);
                    mSmsCodeButton.setText(getString(R.string.get_sms_code));
                    mPhoneEditText.setEnabled(true);
                    break;
                }
                mTime--;
                mSmsCodeButton.setText(getString(R.string.get_sms_code) + "[" + mTime + "]");
                mWeakHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                break;
            case MSG_SUBMIT_FAIL:
                mIsPhoneVerified = false;
                if ((null != mProgressDialog) && (mProgressDialog.isShowing())) {
                    mProgressDialog.dismiss();
                }
                VelvanorToast.makeText(this, R.string.sms_code_error);
                break;
            case MSG_SUBMIT_SUCC:
                mIsPhoneVerified = true;
                bindPhoneNum();
                break;
        }
    }

    @Override
    public void submitVerificationCode(Object o) {
        mWeakHandler.sendEmptyMessage(MSG_SUBMIT_SUCC);
    }

    @Override
    public void getSupportedCountries(Object o) {

    }

    @Override
    public void getVerificationCode(Object o) {
    }

    @Override
    public void smsResultError(Object o) {
        if((null != mProgressDialog) && (mProgressDialog.isShowing())) {
            mProgressDialog.dismiss();
        }
        if(mIsSubmit) {
            //key error
            mWeakHandler.sendEmptyMessage(MSG_SUBMIT_FAIL);
        }
    }
    @Override
    protected void onDestroy() {
        VelvanorApplication.getApplication().setSMSListener(null);
        VelvanorHttpOperation.cancelIfRunning(mBindPhoneNumOperation);
        if (mWeakHandler != null) {
            mWeakHandler.removeMessages(MSG_COUNT_DOWN);
        }
        super.onDestroy();
    }
}
