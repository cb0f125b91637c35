/*
 * Produces GET request descriptors for the analysis endpoints, one static factory per path
 * constant. Four factories pass nothing to the BaseApi constructor, while GrowthList and
 * MemberLocationList wrap a single size entry in a HashMap. Method and address are set on the
 * object after construction, and each call builds a new instance.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

import java.util.HashMap;
import java.util.Map;

public class AnalysisApi extends BaseApi {
	/**
	 * Prefix concatenated into each path below when the class initializes, so MemberLocationList
	 * becomes "analysis/member/location/list".
	 */
	public static String Analysis = "analysis";

	/* generate award list **/
	public static String Awardanalysisgenerate = Analysis + "/awardanalysisgenerate";
	/* 分享记录，转换为比率 **/
	public static String R = Analysis + "/r";
	/* 今日增长数量 **/
	public static String GrowthList = Analysis + "/growth/list";
	/* 分析测试接口 **/
	public static String Test = Analysis + "/test";
	/* generate vip list **/
	public static String Vipgenerate = Analysis + "/vipgenerate";
	/* 今日用户地址记录 **/
	public static String MemberLocationList = Analysis + "/member/location/list";

	public AnalysisApi(Object... objects) {
		super(objects);
	}

	/**
	 * generate award list *
	 */
	public static Api Awardanalysisgenerate() {
		AnalysisApi api = new AnalysisApi();
		api.method = GET;
		api.address = Awardanalysisgenerate;
		return api;
	}

	/**
	 * 分享记录，转换为比率 *
	 */
	public static Api R() {
		AnalysisApi api = new AnalysisApi();
		api.method = GET;
		api.address = R;
		return api;
	}

	/**
	 * 今日增长数量 *
	 */
	public static Api GrowthList(String size) {
		Map<String, Object> map = new HashMap<String, Object>();
		// size is passed through as a String with no parsing or range check, and a null argument
		// is kept in the map under the size key.
		map.put("size", size);
		AnalysisApi api = new AnalysisApi(map);
		api.method = GET;
		api.address = GrowthList;
		return api;
	}

	/**
	 * 分析测试接口 *
	 */
	public static Api Test() {
		AnalysisApi api = new AnalysisApi();
		api.method = GET;
		api.address = Test;
		return api;
	}

	/**
	 * generate vip list *
	 */
	public static Api Vipgenerate() {
		AnalysisApi api = new AnalysisApi();
		api.method = GET;
		api.address = Vipgenerate;
		return api;
	}

	/**
	 * 今日用户地址记录 *
	 */
	public static Api MemberLocationList(String size) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("size", size);
		AnalysisApi api = new AnalysisApi(map);
		api.method = GET;
		api.address = MemberLocationList;
		return api;
	}

}
