// Stand-in for the China Mobile music SDK's UserManagerInterface (operator sign-in and user info): not opened, sign-in fails.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.init.SmsLoginInfoRsp;

public class UserManagerInterface {
    public static GetUserInfoRsp getUserInfo(Context context) {
        return Result.notOpened(new GetUserInfoRsp());
    }

    public static SmsLoginInfoRsp smsAuthLoginValidate(Context context) {
        return Result.notOpened(new SmsLoginInfoRsp());
    }

    public static void smsAuthLogin(Context context, CMMusicCallback<Result> callback) {
        Answers.post(callback, Result.notOpened(new Result()));
    }
}
