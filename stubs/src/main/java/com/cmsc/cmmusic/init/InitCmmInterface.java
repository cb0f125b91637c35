// Stand-in for the China Mobile music SDK's InitCmmInterface (SDK set-up): the service is not opened on this device.
package com.cmsc.cmmusic.init;

import android.content.Context;

import java.util.Hashtable;

public class InitCmmInterface {
    public static void initSDK(Context context) {
    }

    /** Answers code -1 ("not opened"); the callers retry only on codes 2 and 5. */
    public static Hashtable<String, String> initCmmEnv(Context context) {
        Hashtable<String, String> result = new Hashtable<String, String>();
        result.put("code", "-1");
        result.put("desc", "China Mobile music service not opened");
        return result;
    }

    /** "0" would mean initialised; this answers not initialised. */
    public static String initCheck(Context context) {
        return "-1";
    }

    public static void exitApp(Context context) {
    }
}
