// Stand-in for the Baidu map SDK's NaviParaOption (navigation start/end); written from the callers only.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {
    public NaviParaOption endName(String name) {
        return this;
    }

    public NaviParaOption endPoint(LatLng point) {
        return this;
    }

    public NaviParaOption startPoint(LatLng point) {
        return this;
    }
}
