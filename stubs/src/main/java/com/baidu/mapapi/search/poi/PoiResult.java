// Stand-in for the Baidu map SDK's PoiResult (answer of a place search); the stand-in answers RESULT_NOT_FOUND with empty lists.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    public List<PoiInfo> getAllPoi() {
        return new ArrayList<PoiInfo>();
    }

    public List<CityInfo> getSuggestCityList() {
        return new ArrayList<CityInfo>();
    }
}
