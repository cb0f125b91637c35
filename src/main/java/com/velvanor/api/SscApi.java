/*
 * Builds a single parameterless GET descriptor whose address, "ssc/group", is concatenated from
 * the Ssc prefix at class initialization.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

public class SscApi extends BaseApi{

	public SscApi(Object... parameter) { super(parameter); }

	public static String Ssc             = "ssc";
	public static String Group           = Ssc + "/group";

	public static Api Group() {
		SscApi api = new SscApi(); api.method = GET; api.address = Group; return api;}

}
