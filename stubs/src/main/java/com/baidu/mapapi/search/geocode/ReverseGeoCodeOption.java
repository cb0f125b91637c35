// Stand-in for the Baidu map SDK's ReverseGeoCodeOption (point to address request); written from the callers only.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    public ReverseGeoCodeOption location(LatLng point) {
        return this;
    }
}
