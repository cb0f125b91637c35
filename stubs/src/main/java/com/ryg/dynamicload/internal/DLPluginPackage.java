// Stand-in for the dynamic-load-apk plugin loader's DLPluginPackage (a loaded plugin APK); the stand-in loader never makes one.
package com.ryg.dynamicload.internal;

public class DLPluginPackage {
    public ClassLoader classLoader;
}
