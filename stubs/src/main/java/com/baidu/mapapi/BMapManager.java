// Stand-in for the Baidu map SDK's BMapManager; the SDK is never initialised here, so it holds no context (null).
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    public static Context getContext() {
        return null;
    }
}
