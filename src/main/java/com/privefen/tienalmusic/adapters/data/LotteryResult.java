/*
 * Holds one lottery award record and builds it from a JSON object. Top-level fields are copied
 * through the Common decode helpers, and the award image is read from a nested params object.
 */
package com.privefen.tienalmusic.adapters.data;

import com.privefen.tienalmusic.tools.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryResult {
	public int id;
	public int awardId;
	public int awardType;
	public String activityId;
	public String userId;
	public String mobile;
	public String awardDesc;
	public String date;
	public boolean canGet;
	public String rotation;
	public String awardImage;	//JSONObject params -> "awardImage"
	
	public LotteryResult() {
		super();
	}

	/**
	 * Returns a new instance on each call; fields are filled only from the given object.
	 */
	public static LotteryResult decodeWithJSONObjec(JSONObject object)
			throws JSONException {
		LotteryResult result = new LotteryResult();
		result.id = Common.decodeJSONInt(object, "id");
		result.awardType = Common.decodeJSONInt(object, "awardType");
		result.awardId = Common.decodeJSONInt(object, "awardId");
		result.activityId = Common.decodeJSONString(object, "activityId");
		result.userId = Common.decodeJSONString(object, "userId");
		// JSON key names differ from field names here: userMobile fills mobile and createTime
		// fills date.
		result.mobile = Common.decodeJSONString(object, "userMobile");
		result.awardDesc = Common.decodeJSONString(object, "awardDesc");
		result.date = Common.decodeJSONString(object, "createTime");
		result.canGet = Common.decodeJSONBoolean(object, "canGet");
		result.rotation = Common.decodeJSONString(object, "rotation");
		
		// isNull is true both for a missing key and for an explicit JSON null, so in either case
		// awardImage stays null. A params value that is not an object makes getJSONObject throw
		// JSONException to the caller.
		if (!object.isNull("params")) {
			JSONObject objParam = object.getJSONObject("params");
			if (objParam != null) {
				result.awardImage = Common.decodeJSONString(objParam, "awardImage");
			}
		}
		return result;
	}

}
