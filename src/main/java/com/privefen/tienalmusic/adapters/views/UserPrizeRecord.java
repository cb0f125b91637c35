/*
 * Holds one prize record parsed from a JSON object. decodeWithJson copies each field through the
 * Common decoders, and it reads the award image from a nested params object when one is present.
 */
package com.privefen.tienalmusic.adapters.views;

import com.privefen.tienalmusic.tools.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPrizeRecord {
	public int id;

	public String activityId;
	
	public String userId;
	
	public String userMobile;

	public int awardId;
	
	public String awardType;
	
	public String awardDesc;

    /**
     * Filled only from the nested params object, never from a top-level key.
     */
    public String awardImage;

	public String date;
	
	public boolean canGet;
	
	public int rotation;
	
	public String status;

	public String msg;
	
	public static UserPrizeRecord decodeWithJson(JSONObject jobj)throws JSONException
	{
		UserPrizeRecord record = new UserPrizeRecord();
		record.id = Common.decodeJSONInt(jobj, "id");
		record.activityId = Common.decodeJSONString(jobj, "activityId");
		record.userId = Common.decodeJSONString(jobj, "userId");
		record.userMobile = Common.decodeJSONString(jobj, "userMobile");
		record.awardId = Common.decodeJSONInt(jobj, "awardId");
		record.awardType = Common.decodeJSONString(jobj, "awardType");
		record.awardDesc = Common.decodeJSONString(jobj, "awardDesc");
		// The createTime key is stored in date.
		record.date = Common.decodeJSONString(jobj, "createTime");
		record.canGet = Common.decodeJSONBoolean(jobj, "canGet");
		record.rotation = Common.decodeJSONInt(jobj, "rotation");
		record.status = Common.decodeJSONString(jobj, "status");
		record.msg = Common.decodeJSONString(jobj, "msg");

        //添加礼品照片
        if(!jobj.isNull("params")){
        JSONObject jsonObject = jobj.getJSONObject("params");
        if (jsonObject!=null){
            record.awardImage = Common.decodeJSONString(jsonObject, "awardImage");
        }}


		return record;
	}
}
