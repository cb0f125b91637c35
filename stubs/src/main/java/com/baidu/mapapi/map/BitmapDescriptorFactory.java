// Stand-in for the Baidu map SDK's BitmapDescriptorFactory; the image is not loaded, only its resource id kept.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
