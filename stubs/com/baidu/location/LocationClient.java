// Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves. Fixes come from the device's own
// android.location.LocationManager: on start, the newest last known fix of the network (and, if the option says so,
// GPS) provider, then every update those providers report. Listeners hear of each on the main thread. Without the
// location permission, or without those providers, no fix comes. No coordinates are made up.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final LocationManager system;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final LocationListener updates = this::report;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        system = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /** Reports the newest last known fix, if there is one, then follows the providers. Call on the main thread. */
    public void start() {
        if (started || system == null) {
            return;
        }
        started = true;
        Location newest = null;
        for (String provider : providers()) {
            try {
                system.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0f, updates, Looper.getMainLooper());
                Location last = system.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no location permission, or no such provider: it gives no fixes
            }
        }
        if (newest != null) {
            final Location fix = newest;
            mainHandler.post(() -> report(fix));
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        system.removeUpdates(updates);
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** stop() then start(): the newest last known fix is reported again. */
    public void restart() {
        stop();
        start();
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        return providers;
    }

    private void report(Location fix) {
        if (!started) {
            return;
        }
        BDLocation location = new BDLocation(fix);
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
