// Stand-in for Baidu's location SDK com.baidu.location.LocationClient, a device's location service. It reports,
// later and on the main thread, the position the system properties give: stub.location.lat, stub.location.lng
// (default 0), stub.location.addr, stub.location.city (default none). With a scan span of 1000 ms or more it
// reports again every span until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation l = new BDLocation();
            l.latitude = Double.parseDouble(System.getProperty("stub.location.lat", "0"));
            l.longitude = Double.parseDouble(System.getProperty("stub.location.lng", "0"));
            if (option.needAddress) {
                l.addrStr = System.getProperty("stub.location.addr");
                l.city = System.getProperty("stub.location.city");
            }
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) listener.onReceiveLocation(l);
            if (started && option.scanSpan >= 1000) main.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void requestLocation() {
        main.removeCallbacks(report);
        main.post(report);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(report);
    }
}
