/*
 * Decodes a subject from JSON at two depths. Brief mode reads only the id, list icon, name and top
 * flag. Full mode also reads the intro, details, images, share data, dates, the period list and an
 * optional latest news item. Each period is decoded through SubjectPeriods.decodeWithJSON in
 * non-detail mode, and the news through NewsInfo.decodeWithJSON.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Subject implements Serializable{
	public String subjectId;
	public String listImgUrl;
	public String name;
	public String topFlag;
	//subject.details
	public String intro;
	public String details;
	public int detailsType;
	public String imgUrl;
	public String shareImgUrl;
	public String shareUrl;
	public long startDate;
	public long endDate;
	public boolean isExpired;
	
	public ArrayList<SubjectPeriods> periodsList;
	
	//专题最新一期的新闻，如果有
	public NewsInfo defaultNews;
	
	/**
	 * Returns null for a null object. id is read with getString, which throws JSONException when
	 * the key is missing.
	 */
	public static Subject decodeWithJSON(JSONObject jobj, boolean brief) throws JSONException {
		if (jobj == null) {
			return null;
		}
		Subject subject = new Subject();
		subject.subjectId = jobj.getString("id");
		subject.listImgUrl = Common.decodeImageUrlWithJSON(jobj, "icon_img");
		subject.name = Common.decodeJSONString(jobj, "name");
		subject.topFlag = Common.decodeJSONString(jobj, "top_flg");
		if (!brief) {
			subject.intro = Common.decodeJSONString(jobj, "intro");
			subject.details = Common.decodeJSONString(jobj, "details");
			subject.detailsType = Common.decodeJSONInt(jobj, "details_type");
			subject.imgUrl = Common.decodeImageUrlWithJSON(jobj, "subject_img");
			subject.shareImgUrl = Common.decodeImageUrlWithJSON(jobj, "share_img");
			subject.shareUrl = Common.decodeImageUrlWithJSON(jobj, "share_url");
			subject.startDate = Common.decodeJSONLong(jobj, "start_date");
			subject.endDate = Common.decodeJSONLong(jobj, "end_date");
			
			JSONArray array = Common.decodeJSONArray(jobj, "period_list");
			// periodsList stays null, not empty, when period_list is absent or has no entries, so
			// callers must null-check it.
			if (array != null && array.length() > 0) {
				subject.periodsList = new ArrayList<SubjectPeriods>();
				for (int i=0; i<array.length(); i++) {
					JSONObject jobject = array.getJSONObject(i);
					SubjectPeriods periods = SubjectPeriods.decodeWithJSON(jobject, false);
					if (periods != null) {
						subject.periodsList.add(periods);
					}
				}
			}
			// defaultNews is decoded only when isJSONAvailable passes for news, and otherwise
			// stays null.
			if (Common.isJSONAvailable(jobj, "news")) {
				subject.defaultNews = NewsInfo.decodeWithJSON(jobj.getJSONObject("news"), false);
			}
		}
		return subject;
	}
}
