/*
 * Decodes a partner entry and its list of periods from JSON, totalling the music count across the
 * periods.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigitalInfo implements Serializable {
	public String id;
	public String title;  // 合作方名称
	public int moduleType;
	public String intro;	// 简介
	public String singer;
	public String imgUrl; // 合作方图片
	public int listenNum;
    public ArrayList<PartnerPeriods> periodsList;   // 期列表
    public ArrayList<VelvanorMusicInfo> musicList;    // 音乐列表

    public String introduce;
	public String imgTextHtml;
	public String price;
	public ArrayList<ImageTextData> imageTextList;	// 图文结构
	public int totalMusic;		// 期列表的总音乐数
	
	public static DigitalInfo decodeWithJSON(JSONObject json, boolean isBase) throws JSONException {
		// A null input returns null instead of throwing.
		if (json == null)
			return null;
		DigitalInfo info = new DigitalInfo();
		// A missing "id" makes getString throw JSONException.
		info.id = json.getString("id");
		info.title = Common.decodeJSONString(json, "cooperater");
		info.moduleType = Common.decodeJSONInt(json, "module_type");
		info.intro = Common.decodeJSONString(json, "intro");
		info.imgUrl = Common.decodeImageUrlWithJSON(json, "cooperation_img");

        // 解析期列表
        JSONArray array = Common.decodeJSONArray(json, "period_list");
        // periodsList stays null, not empty, when decodeJSONArray returns null or an empty array.
        if (array != null && array.length() > 0) {
            info.periodsList = new ArrayList<PartnerPeriods>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonInfo = array.getJSONObject(i);
                PartnerPeriods period = PartnerPeriods.decodeWithJSON(jsonInfo, false);
                // Null periods are skipped and add nothing; e.g. periods with musicNum 3 and 5
                // give totalMusic 8.
                if (null != period) {
                    info.periodsList.add(period);
                    info.totalMusic += period.musicNum;
                }
            }
        }
		// Fields such as singer, listenNum, musicList and price are left at their defaults here.
		return info;

	}

}
