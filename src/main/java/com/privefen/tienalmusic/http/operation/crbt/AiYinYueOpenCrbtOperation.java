/*
 * Builds the request that opens the ring-box service for a phone number, confirmed by an SMS
 * validation code. The create factory posts msisdn and valid_code, and parseRespData ignores the
 * response body. It only marks the result as a single row on a single page and returns an empty
 * string.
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
 * 爱音乐开通彩箱操作
 */
public class AiYinYueOpenCrbtOperation extends VelvanorHttpOperation {
    /**
     * smsCode is sent as valid_code; the code is obtained beforehand through SmsCodeOperation with
     * order_type 2, which requests it on the same telecom path family.
     */
    public static AiYinYueOpenCrbtOperation create(String phoneNum, String smsCode) {
        String reqUrl = "https://lb.music.example/music_manage/open_telecom/openRingJson.json";
        List<INameValuePair> data = new ArrayList<INameValuePair>();
        data.add(new TBasicNameValuePair("msisdn", phoneNum));
        data.add(new TBasicNameValuePair("valid_code", smsCode));
        return new AiYinYueOpenCrbtOperation(reqUrl, data);
    }

    protected AiYinYueOpenCrbtOperation(String reqURL,
            List<INameValuePair> data) {
        super(reqURL, data);
    }

    /**
     * Nothing is read from jsonObj; success is signalled only by reaching this hook, with one row
     * and one page recorded.
     */
    @Override
    protected Object parseRespData(JSONObject jsonObj) throws JSONException {
        mTotalRow = 1;
        mTotalPage = 1;
        return "";
    }
}
