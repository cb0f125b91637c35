/*
 * Builds a request that asks whether a phone number is a ring-tone user, sending only msisdn. The
 * response body is not read. parseRespData sets the row and page totals to 1 and returns an empty
 * string, so any outcome has to be judged outside this class.
 */
package com.privefen.tienalmusic.http.operation.crbt;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户是否为彩铃用户
 */
public class CheckIsRingUserOperation extends VelvanorHttpOperation {
    /**
     * phoneNum goes out unchanged as msisdn; no format check or null check is made here.
     */
    public static CheckIsRingUserOperation create(String phoneNum) {
        String reqUrl = "https://lb.music.example/music_manage/open_telecom/ringJson.json";
        List<INameValuePair> data = new ArrayList<INameValuePair>();
        data.add(new TBasicNameValuePair("msisdn", phoneNum));
        return new CheckIsRingUserOperation(reqUrl, data);
    }

    protected CheckIsRingUserOperation(String reqURL,
            List<INameValuePair> data) {
        super(reqURL, data);
    }

    @Override
    protected Object parseRespData(JSONObject jsonObj) throws JSONException {
        mTotalRow = 1;
        mTotalPage = 1;
        return "";
    }
}
