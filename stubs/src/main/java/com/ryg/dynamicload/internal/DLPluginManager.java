// Stand-in for the dynamic-load-apk plugin loader's DLPluginManager: an APK cannot be loaded on the JVM, so it loads nothing (loadApk answers null) and holds no plugin.
package com.ryg.dynamicload.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DLPluginManager {
    private static DLPluginManager instance;

    private final Map<String, DLPluginPackage> packagesHolder = new HashMap<String, DLPluginPackage>();

    private DLPluginManager() {
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLPluginManager();
        }
        return instance;
    }

    /** Refused: returns null, nothing is added to the packages. */
    public DLPluginPackage loadApk(String dexPath) {
        return null;
    }

    /** Loaded plugins by package name: always empty. */
    public Map<String, DLPluginPackage> getPackagesHolder() {
        return packagesHolder;
    }
}
