// Stand-in for the Baidu map SDK's GeoCodeOption (address to point request); written from the callers only.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    public GeoCodeOption city(String city) {
        return this;
    }

    public GeoCodeOption address(String address) {
        return this;
    }
}
