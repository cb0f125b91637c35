// Stand-in for the Baidu map SDK's PoiDetailSearchOption (detail search of one place); written from the callers only.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
    public PoiDetailSearchOption poiUid(String uid) {
        return this;
    }
}
