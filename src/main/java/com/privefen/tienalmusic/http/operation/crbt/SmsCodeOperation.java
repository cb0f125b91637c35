/*
 * Requests an SMS validation code for a phone number, picking the telecom or mobile endpoint by
 * order type. It uses the same order_type rule as CrbtBoxOrderOperation. The code received is what
 * that class and the open and telecom-order operations send as valid_code. The response body is
 * ignored apart from setting the totals to 1.
 */
package com.privefen.tienalmusic.http.operation.crbt;

import com.privefen.tienalmusic.http.INameValuePair;
import com.privefen.tienalmusic.http.TBasicNameValuePair;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeOperation extends VelvanorHttpOperation {
    public static SmsCodeOperation create(String phoneNum, int order_type) {
        List<INameValuePair> data = new ArrayList<INameValuePair>();
        data.add(new TBasicNameValuePair("msisdn", phoneNum));
        String reqUrl;
        // Only 2 selects the telecom send URL; any other value uses the mobile message URL,
        // matching the branch in CrbtBoxOrderOperation.
        if(order_type == 2) {
            reqUrl = "https://lb.music.example/music_manage/open_telecom/sendJson.json";
        } else {
            reqUrl = "https://lb.music.example/music_manage/open_mobile/msgJson.json";
        }
        return new SmsCodeOperation(reqUrl, data);
    }

    protected SmsCodeOperation(String reqURL,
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
