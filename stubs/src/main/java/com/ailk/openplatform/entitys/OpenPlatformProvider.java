// Stand-in for the China Unicom open platform SDK's OpenPlatformProvider (operator ring-back API): not opened, every call answers a non-OK returnCode.
package com.ailk.openplatform.entitys;

import android.content.Context;

import java.util.Map;

public class OpenPlatformProvider {
    public OpenPlatformProvider(String url, OpenConsumer consumer, Map<String, String> params, Context context) {
    }

    public String doGet(Map<String, String> params, boolean flag) throws Exception {
        return notOpened();
    }

    public String doPost(Map<String, String> params, boolean flag) throws Exception {
        return notOpened();
    }

    // Anything but "000000" is a failure to the callers.
    private static String notOpened() {
        return "{\"returnCode\":\"999999\",\"description\":\"operator open platform not opened\"}";
    }
}
