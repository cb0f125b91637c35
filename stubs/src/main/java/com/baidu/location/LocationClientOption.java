// Stand-in for the Baidu location SDK's LocationClientOption (location request settings; the stand-in client keeps none).
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int millis) {
    }

    public void setIsNeedAddress(boolean need) {
    }
}
