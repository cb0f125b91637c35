// Stand-in for the Baidu map SDK's BaiduMap (the map controller): keeps its status, markers and info window, draws nothing and reports no taps.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
    private OnMapClickListener onMapClickListener;
    private MapStatusUpdate status;
    private MyLocationData myLocationData;
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = update;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void addOverlay(MarkerOptions options) {
        overlays.add(options);
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }
}
