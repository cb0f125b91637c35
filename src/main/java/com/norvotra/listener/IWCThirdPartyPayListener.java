package com.norvotra.listener;

/**
 * 第三方支付开始回调类：payType 2 为支付宝，3 为微信；orderInfo 是网关需要的订单信息。
 *
 */
public interface IWCThirdPartyPayListener {
	/**
	 * payType values other than 2 and 3 have no meaning defined by this interface.
	 */
	void onThirdPartyPayStart(int payType, String orderInfo);
}
