// Stand-in for the Baidu map SDK's PoiDetailResult (answer of a place detail search); the stand-in answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
