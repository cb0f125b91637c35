// Stand-in for the Baidu map SDK's PoiInfo (one point of interest found); the stand-in search finds none.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String uid;
    public LatLng location;
}
