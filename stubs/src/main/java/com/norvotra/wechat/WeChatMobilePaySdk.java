// Stand-in for the pay SDK's WeChat gateway (billing service); written from the callers only: a payment is answered as cancelled, never paid.
package com.norvotra.wechat;

import com.norvotra.sdk.SdkManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WeChatMobilePaySdk {

    public static String wechatAppid = "";

    public static IWXAPI api = null;

    /**
     * Starts a WeChat payment for orderInfo (JSON); the result would come back through
     * WXPayEntryActivity. This stand-in reports the payment as cancelled (0) at once.
     */
    public static void pay(String orderInfo) {
        SdkManager.sendResult(SdkManager.orderId, 0);
    }
}
