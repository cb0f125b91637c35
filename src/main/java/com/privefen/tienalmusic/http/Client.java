/*
 * Adds the common request parameters to the client's Api when init() runs: locale and skin, source
 * and operator type, user id and device identifier, language flag, app version code and device
 * build details.
 */
package com.privefen.tienalmusic.http;

import android.os.Build;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.ApiCallback;
import cn.fenlalin.api.BaseClient;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.tools.Common;

public class Client extends BaseClient<Api>{

    public Client(){
        super();
    }

    public Client(Api api, ApiCallback callback){
        super(api, callback);
    }

    /**
     * Does nothing when no Api was supplied. Values are read from application state at the moment
     * init runs, so they are not refreshed later.
     */
    @Override
    public void init() {
        Api api = getApi();
        if(api != null){
            api.addParameter("locale", getLanguage());
            api.addParameter("theme", VelvanorApplication.getApplication().getSkinKey());

            api.addParameter("common.source", "android");
            int openApiType = VelvanorApplication.getApplication().getOpenApiType();
            api.addParameter("common.operator", String.valueOf(openApiType));
            api.addParameter("statistics_member_id", VelvanorApplication.USERID);
            api.addParameter("common.imei", VelvanorApplication.IMEI);
            api.addParameter("common.language", (VelvanorApplication.mLanguage == 1) ? "1" : "0");
            api.addParameter("common.version", String.valueOf(Common.getVersionCode(VelvanorApplication.getApplication())));
            api.addParameter("model", Build.MODEL);
            api.addParameter("rel", Build.VERSION.RELEASE);
            api.addParameter("sdk", Build.VERSION.SDK);

            api.addParameter("dc", "velvanor_online_download");
        }
    }

    /**
     * A language setting of 1 selects bo_CN; any other value selects zh_CN.
     */
    private String getLanguage(){
        if(VelvanorPreferencesSetting.getInstance().getLanguageSetting() == 1){
            return "bo_CN";
        }else {
            return "zh_CN";
        }
    }
}
