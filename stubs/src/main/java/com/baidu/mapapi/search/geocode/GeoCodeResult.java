// Stand-in for the Baidu map SDK's GeoCodeResult; the stand-in answers RESULT_NOT_FOUND with no point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    public LatLng getLocation() {
        return null;
    }
}
