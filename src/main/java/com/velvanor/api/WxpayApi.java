/*
 * Builds two GET requests under the "wxpay" prefix, notify and createorder, and each carries the
 * caller's user id as a "user_id" entry in a map handed to the base constructor.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class WxpayApi extends BaseApi {

    public static String Wxpay = "wxpay";

    public WxpayApi(Object... os) {
        super(os);
    }

    //回调
    public static String Notify = Wxpay + "/notify";
    public static Api Notify(String  userid) {
        // Each call makes its own map, so every request keeps separate parameters, and HashMap
        // stores a null userid unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userid);
        WxpayApi api = new WxpayApi(params);
        api.method = GET;
        api.address = Notify;
        return api;
    }

    //下单
    public static String Createorder = Wxpay + "/createorder";
    public static Api Createorder(String userid) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userid);
        WxpayApi api = new WxpayApi(params);
        api.method = GET;
        api.address = Createorder;
        return api;
    }

}
