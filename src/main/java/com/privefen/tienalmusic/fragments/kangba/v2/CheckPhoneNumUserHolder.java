/*
 * Checks that the app's current user is logged in and has a bound phone number before an action
 * goes ahead, and reports the outcome to a listener. checkPhoneNumUser reads the user from the
 * application object. With no user id, it shows a login prompt and reports null at once. With no
 * phone number, it shows a modal choice: binding reports null, and declining reports the user id.
 * Otherwise it reports the user id straight away. The tag comes back unchanged so a caller can
 * tell which request finished.
 */
package com.privefen.tienalmusic.fragments.kangba.v2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.privefen.tienalmusic.BindPhoneNumActvity;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

/**
 * 检验用户是否登录和手机号验证
 */

public class CheckPhoneNumUserHolder {

    /**
     * 检验手机号的回调接口
     */
    public interface CheckListener {
        /**
         * A null userId means the caller must not proceed; a non-null one means it may.
         */
        void onCheckFinsh(String userId, Object tag);
    }

    private CheckListener mCheckListen = null;

    public CheckPhoneNumUserHolder(CheckListener listener) {
        mCheckListen = listener;
    }

    public void checkPhoneNumUser(final Activity activity, String toLoginMsg, String notBindPhoneNumMsg, final Object tag) {
        // 检验用户信息
        final UserInfo userInfo = VelvanorApplication.getApplication().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.id)) {
            final MessageDialog dialog = new MessageDialog(activity, activity.getString(R.string.prompt), toLoginMsg);
            dialog.setOkbtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            });
            // The listener is told of the failure before the dialog appears, not on click, so the
            // caller hears back even if the prompt is dismissed.
            if (mCheckListen != null)
                mCheckListen.onCheckFinsh(null, tag);
            dialog.show();
            return;
        }
        // 检验用户手机号

        if (TextUtils.isEmpty(userInfo.phoneNum)) {
            final MessageDialog dialog = new MessageDialog(activity, activity.getString(R.string.prompt), notBindPhoneNumMsg);
            dialog.setOkbtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCheckListen != null)
                        mCheckListen.onCheckFinsh(null, tag);
                    dialog.dismiss();
                    activity.startActivity(new Intent(activity, BindPhoneNumActvity.class));
                }
            });
            dialog.setCancelbtn(activity.getString(R.string.select_not_bind), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining to bind still lets the action proceed with the logged-in user's
                    // id.
                    if (mCheckListen != null)
                        mCheckListen.onCheckFinsh(userInfo.id, tag);
                    dialog.dismiss();
                }
            });
            dialog.setModalStyle().show();
            // A toast with the same message is shown alongside the modal dialog.
            VelvanorToast.makeText(activity, notBindPhoneNumMsg);
            return;
        } else {
            if (mCheckListen != null) {
                mCheckListen.onCheckFinsh(userInfo.id, tag);
            }
        }
    }


}
