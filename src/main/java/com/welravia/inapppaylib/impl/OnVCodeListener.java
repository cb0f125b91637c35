package com.welravia.inapppaylib.impl;

/**
 * 刷新校验码（Pay.UprefreshVCode）的结果回调。
 */
public interface OnVCodeListener {

}
