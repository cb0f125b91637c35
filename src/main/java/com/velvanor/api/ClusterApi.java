/*
 * Builds a single GET request descriptor for "cluster/refresh", constructed with no parameters and
 * given its method and address after construction.
 */
package com.velvanor.api;

import cn.fenlalin.api.Api;
import cn.fenlalin.api.BaseApi;

public class ClusterApi extends BaseApi {
	public static String Cluster = "cluster";

	public static String Refresh = Cluster + "/refresh";

	public ClusterApi(Object... objects) {
		super(objects);
	}

	public static Api Refresh() {
		ClusterApi api = new ClusterApi();
		api.method = GET;
		api.address = Refresh;
		return api;
	}

}
