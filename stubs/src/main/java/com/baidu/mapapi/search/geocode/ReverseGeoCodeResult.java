// Stand-in for the Baidu map SDK's ReverseGeoCodeResult; the stand-in answers RESULT_NOT_FOUND with no address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    public String getAddress() {
        return null;
    }
}
