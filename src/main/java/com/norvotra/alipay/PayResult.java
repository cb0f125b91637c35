package com.norvotra.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：网关回传的结果 Map 中 resultStatus 为状态码（9000 成功，6001 用户取消），
 * result 为结果信息。
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			// A null map leaves both fields null, so both getters then return null.
			return;
		}
		// Only the resultStatus and result keys are read; any other key in the map is ignored.
		for (String key : rawResult.keySet()) {
			if ("resultStatus".equals(key)) {
				resultStatus = rawResult.get(key);
			} else if ("result".equals(key)) {
				result = rawResult.get(key);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultInfo() {
		return result;
	}
}
