// Stand-in for the Baidu location SDK (a device, not served here): after start(), fixes from Android's own
// LocationManager (GPS) every scanSpan ms go to the registered listener as BDLocations.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class LocationClient {

    private final LocationManager manager;
    private final LocationListener gps = this::onLocationChanged;
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        // Fixes come every scanSpan ms from GPS only; Baidu locates just once when scanSpan is
        // under 1000.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, gps, Looper.getMainLooper());
        started = true;
    }

    public void stop() {
        manager.removeUpdates(gps);
        started = false;
    }

    private void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onReceiveLocation(new BDLocation(location));
        }
    }
}
