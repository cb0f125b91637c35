/*
 * Get() returns a new GET request for "version/get", built from the Version prefix, with no
 * parameters given to the base constructor.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

public class VersionApi extends BaseApi {

    public static String Version = "version";

    public VersionApi(Object... os) {
        super(os);
    }

    //版本列表
    public static String Get = Version + "/get";
    public static Api Get() {
        VersionApi api = new VersionApi();
        api.method = GET;
        api.address = Get;
        return api;
    }

}
