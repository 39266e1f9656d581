// Stands in for Baidu location's client (com.baidu.location.LocationClient). No positioning service here: a fix
// is the location the system properties give (baidu.location.lat, .lng, and for the address .province, .city,
// .citycode, .district, .street, .addr); with no lat/lng set, no fix is delivered. Once started, a fix goes to the
// listeners on the main thread a second after start() or requestLocation(), and every scan span after that.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final long FIX_DELAY_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable requested = new Runnable() {
        public void run() {
            deliver();
        }
    };

    private final Runnable scan = new Runnable() {
        public void run() {
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
            deliver();
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.postDelayed(scan, FIX_DELAY_MS);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(requested);
    }

    public boolean isStarted() {
        return started;
    }

    /** Returns 0 when a fix is requested, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.removeCallbacks(requested);
        handler.postDelayed(requested, FIX_DELAY_MS);
        return 0;
    }

    private void deliver() {
        String lat = System.getProperty("baidu.location.lat");
        String lng = System.getProperty("baidu.location.lng");
        if (!started || lat == null || lng == null) {
            return;
        }
        boolean address = option.needAddress;
        BDLocation location = new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(lat),
                Double.parseDouble(lng), 10f, address ? System.getProperty("baidu.location.province") : null,
                address ? System.getProperty("baidu.location.city") : null,
                address ? System.getProperty("baidu.location.citycode") : null,
                address ? System.getProperty("baidu.location.district") : null,
                address ? System.getProperty("baidu.location.street") : null,
                address ? System.getProperty("baidu.location.addr") : null);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
