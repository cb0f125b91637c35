// Stand-in for the pay SDK's Alipay gateway (billing service); written from the callers only: it always answers "user cancelled" (resultStatus 6001), never paid.
package com.norvotra.alipay;

import android.content.Context;
import android.os.Message;

import com.norvotra.sdk.SdkManager;

import java.util.HashMap;
import java.util.Map;

public class AliPay {

    /**
     * Starts an Alipay payment for orderInfo; the result reaches SdkManager.thirdPartyPayResultHandler
     * as message 302 carrying the gateway's result map. This stand-in reports a cancelled payment.
     */
    public static void pay(Context context, String orderInfo) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancelled");
        Message msg = SdkManager.thirdPartyPayResultHandler.obtainMessage();
        msg.what = 302;
        msg.obj = result;
        SdkManager.thirdPartyPayResultHandler.sendMessage(msg);
    }
}
