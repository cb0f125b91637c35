/*
 * Places a telecom ring-box order using an SMS validation code, always tagging it with type "1".
 * It posts to the same telecom order URL that CrbtBoxOrderOperation uses for order_type 2. That
 * class sends type "2" there and adds member_id, while this one sends no member id. The response
 * is ignored beyond setting single-row, single-page totals.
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
 * 彩箱订购操作
 */
public class CrbtTelecomOrderOperation extends VelvanorHttpOperation {
    public static CrbtTelecomOrderOperation create(String boxId, String phoneNum, String smsCode) {
        String reqUrl = "https://lb.music.example/music_manage/open_telecom/orderJson.json";
        List<INameValuePair> data = new ArrayList<INameValuePair>();
        data.add(new TBasicNameValuePair("music_id", boxId));
        data.add(new TBasicNameValuePair("valid_code", smsCode));
        data.add(new TBasicNameValuePair("msisdn", phoneNum));
        // The fixed "1" here versus "2" in CrbtBoxOrderOperation is the only field that separates
        // the two orders sent to this URL.
        data.add(new TBasicNameValuePair("type", "1"));
        return new CrbtTelecomOrderOperation(reqUrl, data);
    }

    protected CrbtTelecomOrderOperation(String reqURL,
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
