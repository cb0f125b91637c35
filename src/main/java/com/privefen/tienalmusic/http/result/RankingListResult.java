/*
 * Decodes one page of a ranking list: paging counters and ranking entries come from the nested
 * "ranking_page" object, while the active sort style is read from the outer object.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.LivingRankingInfo;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingListResult {

	public ArrayList<LivingRankingInfo> rankingList;
	//分页信息
	public int totalRow;    //总记录数
	public int totalPage;    //总页数
	public int pageIndex;	//当前页数
	//当前排序
	public int sort;
	
	public static RankingListResult decodeWithJSON(JSONObject jsonObj) throws JSONException {
		RankingListResult data = new RankingListResult();
		
		JSONObject rankingPage = jsonObj.getJSONObject("ranking_page");
		data.totalRow = Common.decodeJSONInt(rankingPage, "total_record");
		data.totalPage = Common.decodeJSONInt(rankingPage, "total_page");
		data.pageIndex = Common.decodeJSONInt(rankingPage, "current_page");
		data.sort = Common.decodeJSONInt(jsonObj, "current_sort_style");
		JSONArray rankingList = Common.decodeJSONArray(rankingPage, "list");
		// rankingList stays null when "list" is absent, and null entries from the item decoder are
		// skipped, so its size can be below the number of items on the page.
		if (rankingList != null) {
			data.rankingList = new ArrayList<LivingRankingInfo>();
			for (int j = 0; j < rankingList.length(); ++j) {
				LivingRankingInfo rankingInfo = LivingRankingInfo.decodeWithJSON((JSONObject)rankingList.get(j));
				if (rankingInfo != null) {
					data.rankingList.add(rankingInfo);
				}
			}
		}
				
		return data;
	}
}
