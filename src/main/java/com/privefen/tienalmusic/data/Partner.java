/*
 * Decodes a partner from JSON. With less set, only the list-level fields are read; a full decode
 * also reads intro, details, images, share URL, period list and links. While reading periods, it
 * adds each period's musicNum and videoNum into totalMusic and totalVideo, so both totals stay 0
 * after a less decode.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合作伙伴数据
 */
public class Partner implements Serializable {

	public String id;
	public String name;//合作伙伴名称
	public int type;//合作伙伴类型
	public String typeName;
	public String intro;//简介
	public String imgUrl;//合作伙伴头部url
	public String listImgUrl;//合作伙伴图标url
	public String shareImgUrl;//合作伙伴分享图标url
	public String details;//详情 
	public int detailsType;//详情类型
	public ArrayList<PartnerPeriods> periodsList;//期数列表
	public int totalMusic;
	public int totalVideo;
	
	public int moduleType;
	
	public String shareUrl;
	
	public ArrayList<LinkInfo> linksArray;
	
	public static Partner decodeWithJSON(JSONObject jo, boolean less) throws JSONException{
		if (jo == null) {
			return null;
		}
		Partner partner = new Partner();
		// "id" is required: getString throws JSONException when it is missing.
		partner.id = jo.getString("id");
		partner.listImgUrl = Common.decodeImageUrlWithJSON(jo, "icon_img");
		partner.name = Common.decodeJSONString(jo, "cooperater");
		partner.type = Common.decodeJSONInt(jo, "type");
		partner.typeName = Common.decodeJSONString(jo, "type_name");
		partner.moduleType = Common.decodeJSONInt(jo, "module_type");
		
		if(!less){
			partner.intro = Common.decodeJSONString(jo, "intro");
			partner.details = Common.decodeJSONString(jo, "details");
			partner.detailsType = Common.decodeJSONInt(jo, "details_type");
			partner.shareImgUrl = Common.decodeImageUrlWithJSON(jo, "share_img");
			
			partner.shareUrl = Common.decodeImageUrlWithJSON(jo, "share_url");
			
			partner.imgUrl = Common.decodeImageUrlWithJSON(jo, "cooperation_img");
			
			JSONArray jsonArray = Common.decodeJSONArray(jo, "period_list");
			// periodsList stays null when its array is missing or empty. Periods decoded as null
			// are skipped and add nothing to the totals; for example, two periods with musicNum 3
			// and 5 give totalMusic 8.
			if(jsonArray != null && jsonArray.length() > 0){
				partner.periodsList = new ArrayList<PartnerPeriods>();
				for (int i = 0; i < jsonArray.length(); i++) {
					PartnerPeriods info = PartnerPeriods.decodeWithJSON(jsonArray.getJSONObject(i), false);
					if (info != null) {
						partner.periodsList.add(info);
						partner.totalMusic += info.musicNum;
						partner.totalVideo += info.videoNum;
					}
				}
			}
			
			jsonArray = Common.decodeJSONArray(jo, "links");
			// linksArray also stays null when "links" is missing or empty.
			if(jsonArray != null && jsonArray.length() > 0){
				partner.linksArray = new ArrayList<LinkInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					LinkInfo info = new LinkInfo();
					JSONObject item = jsonArray.getJSONObject(i);
					// Each link needs image, text and url; getString throws JSONException when any
					// is missing, which ends the whole decode.
					info.image = item.getString("image");
					info.text = item.getString("text");
					info.url = item.getString("url");
					partner.linksArray.add(info);
				}
			}
		}

		return partner;
	}
	
}
