// Stand-in for the China Mobile music SDK's RingbackManagerInterface (ring-back tone orders): not opened, nothing is bought, the box is empty.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.CrbtPrelistenRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;

public class RingbackManagerInterface {
    public static void buyRingBack(Context context, String musicId, CMMusicCallback<OrderResult> callback) {
        Answers.post(callback, Result.notOpened(new OrderResult()));
    }

    public static Result deletePersonRing(Context context, String crbtId) {
        return Result.notOpened(new Result());
    }

    public static CrbtListRsp getCrbtBox(Context context) {
        return Result.notOpened(new CrbtListRsp());
    }

    public static CrbtPrelistenRsp getCrbtPrelisten(Context context, String musicId) {
        return Result.notOpened(new CrbtPrelistenRsp());
    }
}
