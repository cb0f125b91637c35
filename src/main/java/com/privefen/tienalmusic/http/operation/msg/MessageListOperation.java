/*
 * Fetches one page of a member's messages, thirty per page. create() sends member_id, page and
 * page size and keeps the user id on the instance. parseRespData reads member_message_page,
 * records its totals in the inherited fields and decodes each list element with UserMessage,
 * dropping null results.
 */
package com.privefen.tienalmusic.http.operation.msg;

import com.privefen.tienalmusic.data.UserMessage;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListOperation extends VelvanorHttpOperation {

	/**
	 * Set once in the constructor and read back through getUserId.
	 */
	private String mUserId = null;
	public static MessageListOperation create(String userId,int page){
		List<INameValuePair> param = new ArrayList<INameValuePair>();
		param.add(new TBasicNameValuePair("member_id", userId));
		param.add(new TBasicNameValuePair("current_page", String.valueOf(page)));
		param.add(new TBasicNameValuePair("page_size", String.valueOf(30)));
		
		return new MessageListOperation(userId,"https://lb.service.example/app_manage/member_json/memberMessagePageJson.json", param);
	}
	
	protected MessageListOperation(String userId, String url, List<INameValuePair> params) {
		super(url, params);
		mUserId = userId;
	}

	@Override
	protected Object parseRespData(JSONObject json) throws JSONException {
		
		JSONObject jsonObj = json.getJSONObject("member_message_page");
		
		// 获取分页信息
		this.mTotalRow = Common.decodeJSONInt(jsonObj, "total_record");
		this.mTotalPage = Common.decodeJSONInt(jsonObj, "total_page");
		
		// getJSONArray throws JSONException when list is missing, so parsing fails instead of
		// returning null. An empty list gives an empty ArrayList, unlike the paywall parser, which
		// returns null.
		JSONArray array = jsonObj.getJSONArray("list");
		List<UserMessage> dataList = null;
		if(array != null){
			dataList = new ArrayList<UserMessage>();
			for(int i = 0; i < array.length(); i++){
				JSONObject obj = (JSONObject) array.get(i);
				UserMessage bean = UserMessage.decodeWithJSON(obj);
				if(bean != null)
					dataList.add(bean);
			}
		}
		return dataList;
	}

	public String getUserId() {
		return mUserId;
	}

}
