// Stand-in for the Baidu map SDK (a renderer, not served here): the map draws nothing, so traffic and the location
// layer need no state; it keeps the location data, the map status and the click listener, and a tap on its MapView
// reaches the click listener with the place the map looks at.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    private MyLocationData locationData;
    private MapStatusUpdate mapStatus;
    private OnMapClickListener clickListener;

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update;
    }

    /**
     * Takes effect at once here; the Baidu SDK animates the change.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    void click() {
        if (clickListener != null) {
            clickListener.onMapClick(mapStatus == null ? null : mapStatus.target);
        }
    }
}
