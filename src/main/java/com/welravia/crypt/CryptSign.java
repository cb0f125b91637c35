package com.welravia.crypt;

/**
 * 支付校验数据的签名，交给 Pay.UpcheckValidata。
 */
public class CryptSign {

}
