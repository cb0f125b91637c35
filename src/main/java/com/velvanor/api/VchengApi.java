/*
 * Notify() returns a new POST request for "vcheng/notify", built from the Vcheng prefix, with no
 * parameters given to the base constructor.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

public class VchengApi extends BaseApi {

    public static String Vcheng = "vcheng";

    public VchengApi(Object... os) {
        super(os);
    }

    //回调
    public static String Notify = Vcheng+"/notify";
    public static Api Notify() {
        VchengApi api = new VchengApi();
        api.method = POST;
        api.address = Notify;
        return api;
    }


}
