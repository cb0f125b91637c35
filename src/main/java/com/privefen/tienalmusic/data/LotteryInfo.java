/*
 * Builds a LotteryInfo from one JSON object: the wheel image and description strings, join status
 * from a nested "canJoinActivity" object, and three lists of images, prize record strings and
 * per-user prize records. Each list is created before its array is read, so a missing array yields
 * an empty list, not null. Entries whose item decoder returns null are skipped.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.adapters.views.UserPrizeRecord;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryInfo {

	public String wheelImg;// 轮盘图片url

	public String describe;// 说明

	public boolean canJoin;

	public int joinCount;

	public String joinMsg;

	public List<SignInfo.SignImg> listImg;

	public List<String> listPrizeRecord;

	public List<UserPrizeRecord> listUserRecord;

	public static LotteryInfo decodeWithJSON(JSONObject jo)
			throws JSONException {

		LotteryInfo record = new LotteryInfo();
		record.wheelImg = Common.decodeJSONString(jo, "wheelImgUrl");
		record.describe = Common.decodeJSONString(jo, "activityIntroduceDetail");

		// getJSONObject throws JSONException when "canJoinActivity" is absent or not an object, so
		// this part is required, unlike the three arrays below.
		JSONObject canJoinJson = jo.getJSONObject("canJoinActivity");
		record.canJoin = Common.decodeJSONBoolean(canJoinJson, "canJoin");
		record.joinCount = Common.decodeJSONInt(canJoinJson, "count");
		record.joinMsg = Common.decodeJSONString(canJoinJson, "msg");

		JSONArray ja = Common.decodeJSONArray(jo, "imgUrlList");
		record.listImg = new ArrayList<SignInfo.SignImg>();
		if (ja != null) {
			for (int j = 0; j < ja.length(); j++) {
				JSONObject jPic = (JSONObject) ja.get(j);
				SignInfo.SignImg picInfo = SignInfo.SignImg.decodeWithJSON(jPic);
				if (picInfo != null) {
					record.listImg.add(picInfo);
				}
			}
		}
		
		// ja is reused for each array in turn; every section creates its own list before reading,
		// so nothing carries over from the previous array.
		ja = Common.decodeJSONArray(jo, "awardRecord");
		record.listPrizeRecord = new ArrayList<String>();
		if(ja != null){
			for (int j = 0; j < ja.length(); j++) {
				String info = ja.getString(j);
				record.listPrizeRecord.add(info);
			}
		}
		
		ja = Common.decodeJSONArray(jo, "userAwardRecord");
		record.listUserRecord = new ArrayList<UserPrizeRecord>();
		if(ja != null){
			for (int j = 0; j < ja.length(); j++) {
				JSONObject jInfo = (JSONObject) ja.get(j);
				UserPrizeRecord info = UserPrizeRecord.decodeWithJson(jInfo);
				if (info != null) {
					record.listUserRecord.add(info);
				}
			}
		}
		
		return record;

	}

}
