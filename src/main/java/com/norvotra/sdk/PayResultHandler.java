/*
 * A Handler for the Alipay result in message 302, acting only when the user's last pay type was 2.
 * It turns the result status into a code of 1, 0 or 2. It sends that code to the loaded core
 * plugin through sendThirdPartyResultToCore, and to the merchant Handler with the stored orderId.
 */
package com.norvotra.sdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norvotra.alipay.PayResult;

import java.util.Map;

/**
 * 功能：主线程Handler回调类
 */

final class PayResultHandler extends Handler {
	PayResultHandler() {

	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 302: {
			// Results that arrive while the last chosen pay type is not 2 are ignored.
			if (SdkManager.payTypeFromUser == 2) {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResultInfo();
				// The status picks the code sent below: "9000" gives 1, "6001" gives 0, and any
				// other status gives 2. For example, "4000" reports 2 to both the core and the
				// merchant.
				String resultStatus = payResult.getResultStatus();

				Log.i("phonepay", "ali result:" + resultInfo + ":"
						+ resultStatus);

				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					SdkManager.sendThirdPartyResultToCore(SdkManager.mCtx,
							1);
					SdkManager.sendResult(SdkManager.orderId, 1);
				} else if (TextUtils.equals(resultStatus, "6001")) {
					SdkManager.sendThirdPartyResultToCore(SdkManager.mCtx,
							0);
					SdkManager.sendResult(SdkManager.orderId, 0);
				} else {
					SdkManager.sendThirdPartyResultToCore(SdkManager.mCtx,
							2);
					SdkManager.sendResult(SdkManager.orderId, 2);
				}
			}

		}
			break;

		default:
			break;
		}

	}
}
