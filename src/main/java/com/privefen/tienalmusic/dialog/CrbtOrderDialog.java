/*
 * Collects a phone number, an SMS code and the answer to a small addition puzzle, then subscribes
 * the number to mProductId through two asynchronous HTTP operations. getSmsCode starts the code
 * request and locks the phone field. Its result returns through onHttpOperationFinished, which
 * tells the two operations apart by reference, and a success starts a once-per-second countdown
 * run by mWeakHandler and handleMessage. orderCrbt checks the inputs and starts the subscription.
 * orderCrbtFinished closes the dialog on success, offers to open a separate activity for one error
 * code, and otherwise reports failure; the caller hears 1 for success and 0 for failure through
 * OnDataClickListener.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.UnicomOpenCrbtActivity;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.unicom.UnicomSmsCodeOperation;
import com.privefen.tienalmusic.http.unicom.UnicomSubProductOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

/**
 * 订购彩铃对话框
 */
public class CrbtOrderDialog extends Dialog implements View.OnClickListener, HttpOperationListener, WeakHandler.WeakHandlerHolder {

    /**
     * Message id for the one-second countdown tick on the SMS-code button.
     */
    private static final int MSG_COUNT_DOWN = 0;

    private OnDataClickListener mOnDataClickListener = null;

    private VelvanorEditText mPhoneNumEditText = null;

    private VelvanorEditText mSmsCodeEditText = null;
    private TextView mSmsCodeButton = null;

    private VelvanorEditText mCodeEditText = null;
    private TextView mCodeText = null;

    /**
     * Operands of the addition puzzle shown in mCodeText; orderCrbt accepts only their sum.
     */
    private int mNum1 = 0;
    private int mNum2 = 0;

    /**
     * Number used for the order: taken from the constructor argument, then overwritten by
     * getSmsCode once a number passes its checks.
     */
    private String mPhoneNum = null;

    private BaseHttpOperation mSmsCodeOperation = null;

    private Activity mActivity = null;

    private ProgressDialog mProgressDialog = null;

    /**
     * Seconds left before the SMS-code button is enabled again; getSmsCodeFinished resets it to 60
     * on each successful code request.
     */
    private int mTime = 60;
    private WeakHandler mWeakHandler = null;

    private String mSmsCode = null;

    private UnicomSubProductOperation mSubProductOperation = null;

    private String mPackageName = null;
    private String mProductId = null;

    public CrbtOrderDialog(Activity activity, String phoneNum, String packageName, String productId, OnDataClickListener listener) {
        super(activity, R.style.style_dialog);

        this.setContentView(R.layout.dialog_crbt_order);

        mActivity = activity;
        mPackageName = packageName;
        mProductId = productId;
        mPhoneNum = phoneNum;
        mOnDataClickListener = listener;

        mWeakHandler = new WeakHandler(this);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is 90 percent of the screen width, e.g. 972 px on a display 1080 px wide.
        lp.width = (int) (dm.widthPixels * 0.9);
        dialogWindow.setAttributes(lp);

        mPhoneNumEditText = (VelvanorEditText) this.findViewById(R.id.dialog_order_phone_num_et);
        mSmsCodeEditText = (VelvanorEditText) this.findViewById(R.id.dialog_order_code_et);
        mSmsCodeButton = (TextView) this.findViewById(R.id.dialog_order_code_button);
        mCodeText = (TextView) this.findViewById(R.id.dialog_order_verification_code_tv);
        mCodeEditText = (VelvanorEditText) this.findViewById(R.id.dialog_order_verification_code_et);

        mSmsCodeButton.setOnClickListener(this);

        this.findViewById(R.id.dialog_order_btn).setOnClickListener(this);
        this.findViewById(R.id.dialog_order_close_btn).setOnClickListener(this);

        // For example, 3 and 4 give the prompt "3+4=?", and only the answer 7 is accepted.
        mNum1 = Common.randomNum10();
        mNum2 = Common.randomNum10();
        mCodeText.setText(mNum1 + "+" + mNum2 + "=?");

        mPhoneNumEditText.setText(mPhoneNum);

        TextView titleView = (TextView) this.findViewById(R.id.dialog_order_title_tv);
        titleView.setText(mPackageName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_order_code_button: {
                getSmsCode();
                break;
            }
            case R.id.dialog_order_btn: {
                orderCrbt();
                break;
            }
            case R.id.dialog_order_close_btn: {
                this.dismiss();
                break;
            }
        }
    }

    private void getSmsCode() {
        String phoneNum = mPhoneNumEditText.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            VelvanorToast.makeText(mActivity, R.string.input_my_phonenum_hint);
            return;
        }
        // Only the length is checked, so any 11-character entry gets past this point.
        if (phoneNum.length() != 11) {
            VelvanorToast.makeText(mActivity, R.string.input_my_phonenum_error);
            return;
        }
        mPhoneNum = phoneNum;
        // The field stays locked while a code is pending or counting down, so the number that
        // received the code is the one ordered. getSmsCodeFinished unlocks it on failure, and
        // handleMessage unlocks it when the countdown ends.
        mPhoneNumEditText.setEnabled(false);

        showProgressDialog("短信验证码获取中");
        // The result comes back through onHttpOperationFinished, matched against
        // mSmsCodeOperation.
        mSmsCodeOperation = UnicomSmsCodeOperation.create(phoneNum, 10021, mProductId);
        mSmsCodeOperation.addOperationListener(this);
        mSmsCodeOperation.start();
    }

    private void getSmsCodeFinished(OperationResult result) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (result != null && result.succ) {
            // The button text starts at "[60]", and the first tick follows one second later.
            mTime = 60;
            mSmsCodeButton.setText(mActivity.getString(R.string.get_sms_code) + "[" + mTime + "]");
            mSmsCodeButton.setEnabled(false);
            mWeakHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
        } else {
            // Unlock the phone field so the user can correct the number and request again.
            mPhoneNumEditText.setEnabled(true);
            if (result != null && result.error != null && !TextUtils.isEmpty(result.error.msg)) {
                VelvanorToast.makeText(mActivity, result.error.msg);
            } else {
                VelvanorToast.makeText(mActivity, "短信验证码获取失败");
            }
        }
    }

    private void showProgressDialog(String msg) {
        // A visible progress dialog is reused instead of stacking a second one. It is created
        // non-cancelable, so the user waits for the operation's result.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(msg);
        } else {
            mProgressDialog = ProgressDialog.show(mActivity, "提示", msg, false, false);
        }
    }

    private void orderCrbt() {
        // A number from the constructor or one locked by getSmsCode takes precedence; the field
        // text is read only when mPhoneNum is empty.
        if(TextUtils.isEmpty(mPhoneNum)) {
            mPhoneNum = mPhoneNumEditText.getText().toString();
        }
        if (TextUtils.isEmpty(mPhoneNum)) {
            VelvanorToast.makeText(mActivity, R.string.input_my_phonenum_hint);
            return;
        }

        mSmsCode = mSmsCodeEditText.getText().toString();
        if (TextUtils.isEmpty(mSmsCode)) {
            VelvanorToast.makeText(mActivity, R.string.input_sms_code_hint);
            return;
        }

        String codeStr = mCodeEditText.getText().toString();
        if (TextUtils.isEmpty(codeStr)) {
            VelvanorToast.makeText(mActivity, R.string.input_verification_code_hint);
            return;
        }

        boolean succ = false;
        // isDigitsOnly rejects signs and spaces. "07" still passes and parses to 7. A digit string
        // too long for int throws NumberFormatException, which is caught and leaves succ false.
        if (TextUtils.isDigitsOnly(codeStr)) {
            try {
                int code = Integer.valueOf(codeStr);
                if (code == mNum1 + mNum2) {
                    succ = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (succ) {
            showProgressDialog("订购中...");
            doOrderCrbtBox(mPhoneNum, mSmsCode);
        } else {
            VelvanorToast.makeText(mActivity, R.string.input_verification_code_error);
        }
    }

    private void doOrderCrbtBox(String phoneNum, String code) {
        // Completion arrives in orderCrbtFinished through onHttpOperationFinished, matched against
        // mSubProductOperation.
        mSubProductOperation = UnicomSubProductOperation.create(phoneNum, code, mProductId);
        mSubProductOperation.addOperationListener(this);
        mSubProductOperation.start();
    }

    private void orderCrbtFinished(OperationResult result) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (result != null && result.succ) {
            VelvanorToast.makeText(mActivity, "订购成功");
            this.dismiss();
            if (mOnDataClickListener != null) {
                // Success is reported as 1, with no view or data.
                mOnDataClickListener.onDataClick(null, 1, null);
            }
        } else {
            // For this error code the dialog stays open and the listener is not called. The
            // progress dialog is already dismissed, and the user is asked instead whether to open
            // a separate activity.
            if(result != null && result.error != null && "301001".equals(result.error.code)) {
                openCrbt();
                return;
            } else if (result != null && result.error != null && !TextUtils.isEmpty(result.error.msg)) {
                VelvanorToast.makeText(mActivity, result.error.msg);
            } else {
                VelvanorToast.makeText(mActivity, "订购失败");
            }
            if (mOnDataClickListener != null) {
                // Every failure other than that error code is reported as 0.
                mOnDataClickListener.onDataClick(null, 0, null);
            }
        }
    }

    private void openCrbt() {
        // The OK button closes the prompt before starting the activity; this order dialog itself
        // is left open.
        final MessageDialog dialog = new MessageDialog(mActivity, mActivity.getResources().getString(R.string.ask_unicom_crbt_open));
        dialog.setOkbtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mActivity.startActivity(new Intent(mActivity, UnicomOpenCrbtActivity.class));
            }
        }).setCancelbtn(null).show();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_COUNT_DOWN: {
                // The ticks take mTime from 60 down to 0, showing [59] through [0]. The tick that
                // finds 0 restores the plain label, unlocks both controls and posts no further
                // tick, about 61 seconds after the code arrived.
                if (mTime == 0) {
                    mSmsCodeButton.setEnabled(true);
                    mPhoneNumEditText.setEnabled(true);
                    mSmsCodeButton.setText(mActivity.getString(R.string.get_sms_code));
                } else {
                    mTime--;
                    mSmsCodeButton.setText(mActivity.getString(R.string.get_sms_code) + "[" + mTime + "]");
                    mWeakHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                }
                break;
            }
        }
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        // Operations are matched by reference, so a result from any other operation is ignored.
        if (operation == mSmsCodeOperation) {
            getSmsCodeFinished(result);
        } else if (operation == mSubProductOperation) {
            orderCrbtFinished(result);
        }
    }
}
