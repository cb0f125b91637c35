package com.norvotra.config;

/**
 * 支付配置：微信支付的 appId，由 WXPayEntryActivity 从 meta-data 读入。
 *
 */
public class PayConfig {

	/**
	 * A public, mutable static, so every reader sees whatever value was written last.
	 */
	public static String appId = "";

}
