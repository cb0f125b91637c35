package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

public class VelvanorManageApi extends BaseApi {

    /**
     * Prefix shared by every address built in this class, so all language endpoints sit under the
     * same "velvanor_manage" path.
     */
    public static String VelvanorManage = "velvanor_manage";

    public VelvanorManageApi(Object... os) {
        super(os);
    }

    //获取语言
    public static String LanguageGet = VelvanorManage + "/language/get";
    /**
     * Each call returns a new Api instance, so callers may change its fields without affecting
     * other requests.
     */
    public static Api LanguageGet() {
        VelvanorManageApi api = new VelvanorManageApi();
        api.method = GET;
        api.address = LanguageGet;
        return api;
    }

    //上报语言
    public static String LanguagePut = VelvanorManage + "/language/put";
    public static Api LanguagePut() {
        VelvanorManageApi api = new VelvanorManageApi();
        api.method = PUT;
        api.address = LanguagePut;
        return api;
    }

}
