/*
 * Receives the SDK init outcome: SdkManager passes code 1 with "suc" on success and code 2 on
 * failure.
 */
package com.norvotra.listener;

/**
 * 支付SDK初始化接口回调类
 *
 */
public interface IWCPayInitCallBack {
	void onInitFinish(int code, String msg);
}
