package com.welravia.inapppaylib.bean;

/**
 * 网络配置 <Code>NetConfig</Code>
 *
 **/
public class NetConfig {


    public static final String URL = "http://203.0.113.4:8083/iapSms/ws";
    public static final String UP_SDK = "https://oauth.api.pay.example/iapSms/ws/emp/sdk/version";

    //校验数据
    public static final String URL_CHECK_VALIDATA = URL + "/v3.0.1/emp/validate";

    //刷新校验码
    public static final String URL_VERIFY = URL + "/v3.0.1/emp/refreshVerifyCode";

    //下单接口
    public static final String URL_PAY = URL + "/v3.0.1/emp/billing";
}
