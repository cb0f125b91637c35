/*
 * Handles signing in, either with an account and password or through WeChat authorization, then
 * stores the returned user and closes the screen. Both paths end in one HTTP operation held in
 * mLoginOperation, whose completion returns through onHttpOperationFinished to loginFinished. The
 * WeChat path first asks ShareSDK for the user profile; its callbacks become messages for
 * mHandler, which reads the profile and starts the WeChat login operation. The title bar's right
 * action opens RegisterActivity, and a successful registration result also closes this screen as a
 * success.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.user.LoginOperation;
import com.privefen.tienalmusic.http.operation.user.WeiXinLoginOperation;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends VelvanorActivity implements HttpOperationListener, View.OnClickListener, PlatformActionListener {
    /**
     * Shared by the password and WeChat flows: the isRunning check stops a second login from
     * starting, and onHttpOperationFinished compares against it to accept only the latest
     * operation.
     */
    private VelvanorHttpOperation mLoginOperation = null;
    /**
     * Reassigned by each flow and dismissed by whichever of loginFinished, mHandler, onStop or
     * onDestroy runs first.
     */
    private ProgressDialog mProgressDialog = null;
    private EditText mAccountEditText = null;
    private EditText mPwdEditText = null;
    private VelvanorPreferencesSetting mPreferencesSetting = null;
    private ImageView mImageView = null;
    private Message mMessage = null;
    /**
     * Kept so onDestroy can detach this activity as the platform's listener.
     */
    private Platform mPlatform = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initTitle();
        mPreferencesSetting = VelvanorPreferencesSetting.getInstance();
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_forget_pwd_btn).setOnClickListener(this);
        findViewById(R.id.login_weixin_btn).setOnClickListener(this);
        mImageView = (ImageView) findViewById(R.id.login_show_pwd);
        mImageView.setOnClickListener(this);
        UserInfo userInfo = mPreferencesSetting.getUserInfo();
        mAccountEditText = (EditText) findViewById(R.id.login_account_et);
        mPwdEditText = (EditText) findViewById(R.id.login_pwd_et);
        // Prefills only the phone number from the saved user; the password field is always left
        // empty.
        if (userInfo != null) {
            mAccountEditText.setText(userInfo.phoneNum);
        }
    }

    @Override
    public void onTitleRightClick() {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Request code 156 is matched in onActivityResult, where a RESULT_OK from registration
        // closes this screen as a successful login.
        startActivityForResult(intent, 156);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.login_forget_pwd_btn:
                findPwd();
                break;
            case R.id.login_show_pwd:
                // The toggle checks for the exact visible-password combination; any other input
                // type, including the layout's initial one, falls to the else branch and makes the
                // password visible.
                if (mPwdEditText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    mPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mImageView.setImageResource(R.drawable.password_hide);
                } else {
                    mPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mImageView.setImageResource(R.drawable.password_show);
                }
                break;
            case R.id.login_weixin_btn:
                authorize();
                break;
        }
    }

    /**
     * Only starts the profile request; the result arrives later through onComplete, onError or
     * onCancel.
     */
    private void authorize() {//通过ShareSDK获取微信用户资料
        mPlatform = ShareSDK.getPlatform(this, Wechat.NAME);
        if(mPlatform == null) {
            velvanorToast(R.string.weixin_get_platform_fail);
            return;
        }
        // The last argument makes this dialog cancelable, so the user can back out of a stalled
        // authorization, unlike the login dialogs.
        mProgressDialog = ProgressDialog.show(this, "提示", "正在获取微信授权...", false, true);
        // 设置获取用户资料的回调接口
        mPlatform.setPlatformActionListener(this);
        //获取用户资料
        mPlatform.showUser(null);
    }

    @Override
    protected void onStop() {
        // Dismissing here keeps a dialog from staying on screen after the activity is no longer
        // visible.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        super.onStop();
    }

    private void findPwd() {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Reuses the registration screen in password-recovery mode; it is started without a
        // result, so returning from it leaves this screen open.
        intent.putExtra("IsFindPwd", true);
        startActivity(intent);
    }

    private void login() {
        // A login already in flight gets only a wait toast instead of a second request.
        if (mLoginOperation != null && mLoginOperation.isRunning()) {
            velvanorToast(R.string.loading_wait);
            return;
        }
        String account = mAccountEditText.getText().toString();
        // Both fields are checked before any dialog is shown, so an empty account or password
        // never reaches the network.
        if(TextUtils.isEmpty(account)) {
            velvanorToast(R.string.login_account_empty_hint);
            return;
        }
        String pwd = mPwdEditText.getText().toString();
        if(TextUtils.isEmpty(pwd)) {
            velvanorToast(R.string.login_pwd_empty_hint);
            return;
        }
        // Not cancelable, so the dialog stays until loginFinished, onStop or onDestroy dismisses
        // it.
        mProgressDialog = ProgressDialog.show(this, "提示", "正在登录...", false, false);
        mLoginOperation = LoginOperation.create(account, pwd);
        mLoginOperation.addOperationListener(this);
        mLoginOperation.start();
    }

    private void weiXinLogin(String openid, String sex, String nickname, String headimgurl, String unionid) {
        if (mLoginOperation != null && mLoginOperation.isRunning()) {
            velvanorToast(R.string.loading_wait);
            return;
        }
        mProgressDialog = ProgressDialog.show(this, "提示", "正在登录...", false, false);
        mLoginOperation = WeiXinLoginOperation.create(openid, sex, nickname, headimgurl, unionid);
        mLoginOperation.addOperationListener(this);
        mLoginOperation.start();
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        // Results from an operation other than the current one are ignored.
        if(operation == mLoginOperation) {
            loginFinished(result);
        }
    }

    private void loginFinished(OperationResult result) {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        // A null result only dismisses the dialog and shows nothing.
        if (result != null) {
            // Success needs both the succ flag and a UserInfo payload; succ with any other data
            // type takes the failure branch.
            if (result.succ && (result.data instanceof UserInfo)) {
                velvanorToast(R.string.login_succ);
                UserInfo userInfo = (UserInfo) result.data;
                mPreferencesSetting.saveUserInfo(userInfo);
                // The event is a plain string, so subscribers must match this same resource text.
                EventBus.getDefault().post(getResources().getString(R.string.event_bus_userinfo_changed));
                // The one second delay leaves the success toast visible before the activity
                // finishes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goBack(true);
                    }
                }, 1000);
            } else {
                // The server's error message is preferred; the generic failure text is shown only
                // when no error object came back.
                if(result.error != null) {
                    velvanorToast(result.error.msg);
                } else {
                    velvanorToast(R.string.login_fail);
                }
            }
        }
    }

    private void goBack(boolean succ) {
        // Success gives result code 10011, failure 10111; within this activity goBack is only
        // called with true.
        setResult(succ ? 10011 : 10111);
        finish();
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        if (requestcode == 156 && resultcode == RESULT_OK) {
            goBack(true);
        }
        super.onActivityResult(requestcode, resultcode, data);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Each SDK callback becomes a message for mHandler: what is 1 for complete, 2 for error
        // and 3 for cancel, with the map, throwable or platform carried in obj.
        mMessage = new Message();
        mMessage.what = 1;
        mMessage.arg2 = action;
        mMessage.obj = res;
        mHandler.sendMessage(mMessage);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        mMessage = new Message();
        mMessage.what = 2;
        mMessage.arg2 = action;
        mMessage.obj = throwable;
        mHandler.sendMessage(mMessage);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        mMessage = new Message();
        mMessage.what = 3;
        mMessage.arg2 = action;
        mMessage.obj = platform;
        mHandler.sendMessage(mMessage);
    }

    /**
     * 处理微信授权回调的结果
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A null profile map counts as a failed authorization and stops before any login
                // starts.
                case 1: { //用户资料返回
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    //获取用户信息,先取出信息
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    if(map == null) {
                        velvanorToast(R.string.unicom_get_user_authToken_failed);
                        return;
                    }
                    velvanorToast(R.string.unicom_get_user_authToken_succ);
                    String openId = map.get("openid").toString();
                    String unionId = map.get("unionid").toString();
                    // Only "1" maps to "M"; every other value, for example "2" or "0", becomes
                    // "W".
                    String sex = map.get("sex").toString().equals("1") ? "M" : "W";
                    String nickName = map.get("nickname").toString();
                    String headIMG = map.get("headimgurl").toString();

                    // Goes through the same in-flight guard as password login, so this is dropped
                    // with a wait toast if a login is already running.
                    weiXinLogin(openId, sex, nickName, headIMG, unionId);
                }
                break;
                case 2: { //错误处理
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    // Errors are told apart by the exception's simple class name; both named cases
                    // show the same unavailable-app message, and anything else shows the generic
                    // authorization failure.
                    if ("WechatClientNotExistException".equals(msg.obj.getClass()
                            .getSimpleName())) {
                        VelvanorToast.makeText(LoginActivity.this, R.string.wechat_app_inavailable);
                    } else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass()
                            .getSimpleName())) {
                        VelvanorToast.makeText(LoginActivity.this, R.string.wechat_app_inavailable);
                    } else {
                        velvanorToast(R.string.unicom_get_user_authToken_failed);
                    }
                }
                break;
                case 3: { //取消操作
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    velvanorToast(R.string.cancel);
                }
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels any login still running, and the listener is cleared so the SDK no longer refers
        // to this activity once it is destroyed.
        BaseHttpOperation.cancelIfRunning(mLoginOperation);
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if(mPlatform != null) {
            mPlatform.setPlatformActionListener(null);
        }
        super.onDestroy();
    }


}
