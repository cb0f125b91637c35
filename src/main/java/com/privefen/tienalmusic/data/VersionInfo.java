/*
 * Holds one version-update record read from a JSON object: Tibetan and Chinese descriptions, the
 * version code and name as strings, a download URL and an int flag.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo implements Serializable {
	public String zangDescription; // 藏文介绍
	public String description; // 中文介绍
	public String versionCode; // 版本号
	public String versionName; // 版本名
	public String downUrl;
	public int triple;

	/**
	 * Builds a fresh instance field by field, passing each value through the Common helpers, so
	 * how a missing key is handled depends on them; versionCode stays a string, so a numeric
	 * comparison needs a parse first.
	 */
	public static VersionInfo decodeWithJSON(JSONObject jsonObject) throws JSONException {
		VersionInfo versionInfo = new VersionInfo();
		versionInfo.zangDescription = Common.decodeJSONString(jsonObject, "description_tib");
		versionInfo.description = Common.decodeJSONString(jsonObject, "description");
		versionInfo.versionCode = Common.decodeJSONString(jsonObject, "version_code");
		versionInfo.versionName = Common.decodeJSONString(jsonObject, "version_name");
		versionInfo.downUrl = Common.decodeJSONString(jsonObject, "url");
		// triple is read from the triple_url key as an int, not as a string.
		versionInfo.triple = Common.decodeJSONInt(jsonObject, "triple_url");
		return versionInfo;
	}
}
