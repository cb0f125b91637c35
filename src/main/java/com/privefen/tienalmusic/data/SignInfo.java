/*
 * Turns a sign-in activity JSON response into a SignInfo holding intro text, today's sign flag, an
 * award count and three lists. decodeWithJSON reads the scalar fields, then walks the signRecord,
 * signIntroduce and imgUrlList arrays, handing each element to the matching nested type's
 * decodeWithJSON. The nested types read only flat fields and never call back into SignInfo.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInfo {

	public String title;
	public String detail;
	public boolean isSignToday;
	public String awardCount;
	public List<SignRecord> listRecord;
	public List<SignIntroduce> listIntro;
	public List<SignImg> listImg;
	
	public static SignInfo decodeWithJSON(JSONObject jobj) throws JSONException {
		SignInfo info = new SignInfo();
		info.title = Common.decodeJSONString(jobj, "activityIntroduceTitle");
		info.detail = Common.decodeJSONString(jobj, "activityIntroduceDetail");
		info.isSignToday = Common.decodeJSONBoolean(jobj, "signToday");
		info.awardCount = Common.decodeJSONString(jobj, "awardCount");
		JSONArray records = Common.decodeJSONArray(jobj, "signRecord");
		// Each list is created before its array is checked, so after decoding all three lists are
		// non-null, and a list stays empty when its key yields no array.
		info.listRecord = new ArrayList<SignInfo.SignRecord>();
		if (records != null) {
			for (int i = 0; i < records.length(); i++) {
				// The element is cast to JSONObject, so an array entry that is not an object
				// throws ClassCastException rather than JSONException.
				SignRecord record = SignRecord.decodeWithJSON((JSONObject) records.get(i));
				if (record != null) {
					info.listRecord.add(record);
				}
			}
		}
		
		JSONArray intros = Common.decodeJSONArray(jobj, "signIntroduce");
		info.listIntro = new ArrayList<SignInfo.SignIntroduce>();
		if (intros != null) {
			for (int i = 0; i < intros.length(); i++) {
				SignIntroduce intro = SignIntroduce.decodeWithJSON((JSONObject) intros.get(i));
				if (intro != null) {
					info.listIntro.add(intro);
				}
			}
		}
		
		JSONArray array = Common.decodeJSONArray(jobj, "imgUrlList");
		info.listImg = new ArrayList<SignInfo.SignImg>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws JSONException for a non-object entry, and unlike the two
				// loops above, the result is added without a null check.
				SignImg simg = SignImg.decodeWithJSON(array.getJSONObject(i));
				info.listImg.add(simg);
			}
		}
		
		return info;
	}
	
	public static class SignRecord {
		public String date;
		public String userId;
		public int id;
		
		public static SignRecord decodeWithJSON(JSONObject jobj) throws JSONException {
			SignRecord record = new SignRecord();
			record.date = Common.decodeJSONString(jobj, "createTime");
			record.userId = Common.decodeJSONString(jobj, "userId");
			record.id = Common.decodeJSONInt(jobj, "id");
			return record;
		}
	}
	
	public static class SignIntroduce {
		public String title;
		public String detail;
		public String type;
		public boolean isSign;
		
		public static SignIntroduce decodeWithJSON(JSONObject jobj) throws JSONException {
			SignIntroduce intro = new SignIntroduce();
			intro.title = Common.decodeJSONString(jobj, "title");
			intro.detail = Common.decodeJSONString(jobj, "detail");
			intro.type = Common.decodeJSONString(jobj, "type");
			// isSign is filled from the continueSign key, not from a key named after the field.
			intro.isSign = Common.decodeJSONBoolean(jobj, "continueSign");
			return intro;
		}
	}
	
	public static class SignImg {
		public String url;
		public String type;
		
		/**
		 * These are constants to compare type against; the decoder stores whatever string arrives
		 * without checking it against them.
		 */
		public static final String Wheel = "wheel";
		public static final String Vip = "vip";
		
		public static SignImg decodeWithJSON(JSONObject jobj) throws JSONException {
			SignImg si = new SignImg();
			si.url = Common.decodeJSONString(jobj, "imgUrl");
			si.type = Common.decodeJSONString(jobj, "type");
			return si;
		}
	}
	
}
