/*
 * Builds a ring-box order request whose endpoint depends on the order type. create sends the box
 * id, SMS code, phone number and member id. It picks the telecom or mobile URL, and the response
 * body is ignored apart from setting the row and page totals to 1.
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
public class CrbtBoxOrderOperation extends VelvanorHttpOperation {
    /**
     * order_type 2 selects the telecom order endpoint and adds type "2"; every other value, such
     * as 1 or 0, goes to the mobile box-order endpoint with no type pair.
     */
    public static CrbtBoxOrderOperation create(String boxId, String phoneNum, String smsCode, String userId, int order_type) {
        List<INameValuePair> data = new ArrayList<INameValuePair>();
        data.add(new TBasicNameValuePair("music_id", boxId));
        data.add(new TBasicNameValuePair("valid_code",smsCode));
        data.add(new TBasicNameValuePair("msisdn", phoneNum));
        // A null userId is replaced by an empty string so member_id is always present in the
        // request.
        data.add(new TBasicNameValuePair("member_id", userId != null ? userId : ""));
        String reqUrl;
        if(order_type == 2) {
            data.add(new TBasicNameValuePair("type", "2"));
            // CrbtTelecomOrderOperation posts to this same URL with type "1", so the type value is
            // what tells the two orders apart.
            reqUrl = "https://lb.music.example/music_manage/open_telecom/orderJson.json";
        } else {
            reqUrl = "https://lb.music.example/music_manage/open_mobile/orderBoxJson.json";
        }
        return new CrbtBoxOrderOperation(reqUrl, data);
    }

    protected CrbtBoxOrderOperation(String reqURL,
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
