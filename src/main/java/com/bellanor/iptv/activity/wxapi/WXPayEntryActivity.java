/*
 * Receives WeChat Open SDK callbacks and reports a payment result for the order whose id is held
 * in SdkManager.orderId. onCreate reads the app id from manifest meta-data into PayConfig.appId,
 * builds the API object with it and hands the launch intent to it. onNewIntent does the same for
 * intents re-delivered to a live instance. onResp reports 1 only for ERR_OK and 0 for every other
 * code, then closes the screen.
 */
package com.bellanor.iptv.activity.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norvotra.util.AppUtils;
import com.norvotra.config.PayConfig;
import com.norvotra.sdk.SdkManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static Context sContext;

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Static field, overwritten by each new instance of this screen.
		sContext = this;

		// Must be set before createWXAPI below, which receives it.
		PayConfig.appId = AppUtils.getMetaDataString(this, "VC_PHONEPAY_THIRD_WC_APPID");

		wxApi = WXAPIFactory.createWXAPI(sContext, PayConfig.appId);

		// handleIntent parses the intent and calls back onReq or onResp on this object.
		wxApi.handleIntent(this.getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() pointing at the newest intent.
		setIntent(intent);

		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("phonepay", "wechat onResp, errCode = " + resp.errCode);
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			SdkManager.sendResult(SdkManager.orderId, 1);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			SdkManager.sendResult(SdkManager.orderId, 0);
		} else {
			SdkManager.sendResult(SdkManager.orderId, 0);
		}
		finish();
	}
}
