// Stand-in for the Baidu map SDK's BaiduMap (the map controller): keeps its status, markers and info window, draws nothing; a tap on its MapView reports the point under it to the map-click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    /** Degrees per pixel from the status's target: a fixed scale (about a metre a pixel). */
    private static final double DEGREES_PER_PIXEL = 0.00001;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
    private OnMapClickListener onMapClickListener;
    // The SDK opens on Beijing (Tiananmen) until the app moves the map.
    private MapStatusUpdate status = new MapStatusUpdate(new LatLng(39.915, 116.404), 12f);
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

    /** A tap dx, dy pixels right of and below the map view's centre, which shows the status's target. */
    void tap(float dx, float dy) {
        if (onMapClickListener != null) {
            // Zoom is ignored: every zoom level uses the one fixed scale, unlike the SDK.
            onMapClickListener.onMapClick(new LatLng(status.target.latitude - dy * DEGREES_PER_PIXEL,
                    status.target.longitude + dx * DEGREES_PER_PIXEL));
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }
}
