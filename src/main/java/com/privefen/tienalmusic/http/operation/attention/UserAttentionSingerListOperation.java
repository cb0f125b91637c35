/*
 * Lists the singers a user follows. create sends only author_id, and parseRespData decodes each
 * entry of "singer_list" with VelvanorSingerInfo.decodeLessWithJSON. It also fills the inherited
 * paging fields mTotalPage and mTotalRow from that list, so callers see a single page.
 */
package com.privefen.tienalmusic.http.operation.attention;

import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAttentionSingerListOperation extends VelvanorHttpOperation {
	
	public static UserAttentionSingerListOperation create(String userId) {
		List<INameValuePair> params = new ArrayList<INameValuePair>();
		params.add(new TBasicNameValuePair("author_id", userId));
		
		return new UserAttentionSingerListOperation("https://lb.musicapp.example/app_manage/attention_json/selectAttentionSingerJson.htm", params);
	}

	protected UserAttentionSingerListOperation(String url, List<INameValuePair> params) {
		super(url, params);
	}

	@Override
	protected Object parseRespData(JSONObject respData) throws JSONException {
		JSONArray attentionSingerList = respData.getJSONArray("singer_list");

		// the whole list comes in a single page
		mTotalPage = 1;

		List<VelvanorSingerInfo> singerInfoList = null;
		if (attentionSingerList != null) {
			singerInfoList = new ArrayList<VelvanorSingerInfo>();
			
	        for (int i = 0; i < attentionSingerList.length(); i++) { 
	        	// Every entry is decoded with the same arguments, 0 and false. A non-object
	        	// element raises ClassCastException, and null results are skipped.
	        	VelvanorSingerInfo singerInfo = VelvanorSingerInfo.decodeLessWithJSON((JSONObject)attentionSingerList.get(i), 0, false);
	        	
	        	if (singerInfo != null) {
	        		singerInfoList.add(singerInfo);
	        	}
	        }

  	        // mTotalRow counts only singers that decoded, not the array length. For example, 6
  	        // entries with 2 undecodable give 4.
  	        mTotalRow = singerInfoList.size();
		}

		return singerInfoList;
	}	

}
