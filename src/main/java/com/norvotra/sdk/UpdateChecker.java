/*
 * Sends the device's update data to UrlConfig.UPDATE_URL. When that data cannot be built, it posts
 * HTTP_EXCEPTION with an error text instead, so SdkMessageHandler still continues init.
 */
package com.norvotra.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norvotra.net.DeviceInfo;
import com.norvotra.net.NetLauncher;

/**
 * 用来做启动时检测软件升级类
 */
public class UpdateChecker {

	public void checkUpdate(Context context, Handler handler) {
		String strParam = "";
		strParam = DeviceInfo.buildUpdateData(context);
		if (strParam == null || strParam.equals("")) {
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = SdkManager.HTTP_EXCEPTION;
				msg.obj = "请求数据错误！";
				msg.sendToTarget();
			}
			return;
		}
		// The server's reply comes back asynchronously as HTTP_TYPE from PostTask.
		NetLauncher.postJson(strParam, UrlConfig.UPDATE_URL, handler);
	}

}
