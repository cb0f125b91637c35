package com.welravia.inapppaylib.impl;

/**
 * 确认支付（Pay.UpconfirmPayment）的结果回调。
 */
public interface OnPayListener {

}
