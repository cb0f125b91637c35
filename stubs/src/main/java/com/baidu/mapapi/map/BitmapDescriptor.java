// Stand-in for the Baidu map SDK's BitmapDescriptor (a marker image reference; holds no bitmap here).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public void recycle() {
    }
}
