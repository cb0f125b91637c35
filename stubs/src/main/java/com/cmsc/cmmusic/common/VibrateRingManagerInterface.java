// Stand-in for the China Mobile music SDK's VibrateRingManagerInterface (ring downloads): not opened, no download address.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;

public class VibrateRingManagerInterface {
    public static void queryVibrateRingDownloadUrl(Context context, String musicId, CMMusicCallback<OrderResult> callback) {
        Answers.post(callback, Result.notOpened(new OrderResult()));
    }
}
