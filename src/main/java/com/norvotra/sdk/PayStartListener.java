/*
 * The listener the core plugin calls to start a third-party payment. Pay type 3 goes to WeChat and
 * type 2 to Alipay. The type is stored first so PayResultHandler knows which result to expect. Any
 * other type only updates that stored value.
 */
package com.norvotra.sdk;

import android.util.Log;

import com.norvotra.alipay.AliPay;
import com.norvotra.listener.IWCThirdPartyPayListener;
import com.norvotra.util.AppUtils;
import com.norvotra.wechat.WeChatMobilePaySdk;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

class PayStartListener implements IWCThirdPartyPayListener {

	@Override
	public void onThirdPartyPayStart(int payType, String orderInfo) {

		SdkManager.payTypeFromUser = payType;

		if (payType == 3) {
			SdkManager.dialog = AppUtils.showProgressDialog(
					SdkManager.mCtx, "正在生成订单...");
			// Result 1 is reported to the core before the WeChat payment is started.
			SdkManager.sendThirdPartyResultToCore(SdkManager.mCtx,
					1);
			
			// If init never created the WeChat API, the appid is taken from the order JSON field
			// "appid" and the API is registered here. A JSON error keeps whatever appid was set
			// before.
			if(WeChatMobilePaySdk.api == null){
				Log.i("phonepay", "WeChatMobilePaySdk.api==null");
				
				try{
					JSONObject jsonObjOrderInfo	= new JSONObject(orderInfo);
					WeChatMobilePaySdk.wechatAppid = jsonObjOrderInfo.getString("appid");
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
				
				WeChatMobilePaySdk.api = WXAPIFactory.createWXAPI(SdkManager.mCtx, null);
				WeChatMobilePaySdk.api.registerApp(WeChatMobilePaySdk.wechatAppid);
			}

			WeChatMobilePaySdk.pay(orderInfo);
			// The "generating order" dialog shown above is dismissed as soon as pay returns.
			SdkManager.dialog.dismiss();
		} else if (payType == 2) {

			AliPay.pay(
					SdkManager.mCtx, orderInfo);

		}

	}

}
