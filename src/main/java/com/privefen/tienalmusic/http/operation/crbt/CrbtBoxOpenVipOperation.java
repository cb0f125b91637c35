/*
 * Builds the request that opens VIP for a ring box, sending ringtone_id and member_id, and decodes
 * the returned member_info into a UserInfo. The member id passed to create is also kept on the
 * operation, so a caller can later tell which user the response belongs to through getUserId.
 */
package com.privefen.tienalmusic.http.operation.crbt;

import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 彩箱开通VIP操作
 */
public class CrbtBoxOpenVipOperation extends VelvanorHttpOperation {
    /**
     * Holds the member id exactly as passed to create, so it stays null when create got null.
     */
    private String mUserId = null;
    
    protected CrbtBoxOpenVipOperation(String userId, String reqURL, List<INameValuePair> data) {
        super(reqURL, data);
        mUserId = userId;
    }

    public static CrbtBoxOpenVipOperation create(String tone_id, String memberId) {
        String reqUrl = "https://lb.music.example/music_manage/ringtone_json/ringtoneUnicomBackJson.json";
        List<INameValuePair> data = new ArrayList<INameValuePair>();
        data.add(new TBasicNameValuePair("ringtone_id", tone_id));
        // A null member id is sent as an empty string so the pair always has a value, while
        // mUserId still records the original null.
        data.add(new TBasicNameValuePair("member_id", memberId != null ? memberId : ""));
        return new CrbtBoxOpenVipOperation(memberId, reqUrl, data);
    }

    @Override
    protected Object parseRespData(JSONObject jsonObj) throws JSONException {
        mTotalRow = 1;
        mTotalPage = 1;
        // Returns null when member_info is not usable; the true flag is passed to
        // UserInfo.decodeWithJSON as given.
        if(Common.isJSONAvailable(jsonObj, "member_info")) {
            JSONObject memberObj = jsonObj.getJSONObject("member_info");
            return UserInfo.decodeWithJSON(memberObj, true);
        }
        return null;
    }
    
    public String getUserId() {
        return mUserId;
    }
}
