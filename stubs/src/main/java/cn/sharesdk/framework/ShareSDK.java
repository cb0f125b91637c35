// Stand-in for ShareSDK's entry point: gives a Platform for a name; every Platform refuses (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return name == null ? null : new Platform(name);
    }
}
