// Stand-in for the dynamic-load-apk plugin loader's DLUtils: an APK file cannot be read on the JVM, so its package info is not found (null).
package com.ryg.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class DLUtils {
    public static PackageInfo getPackageInfo(Context context, String apkFilepath) {
        return null;
    }
}
