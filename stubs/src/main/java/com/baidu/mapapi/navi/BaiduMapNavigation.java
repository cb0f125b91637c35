// Stand-in for the Baidu map SDK's BaiduMapNavigation: the Baidu Map app is not on this host, so a route request is refused; without one nothing happens.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        if (option != null) {
            throw new BaiduMapAppNotSupportNaviException("Baidu Map app not installed");
        }
    }
}
