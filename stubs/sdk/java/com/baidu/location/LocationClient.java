// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), backed by
// Android's LocationManager: start() hands the last known location, then updates, to the
// registered listeners on the main thread; stop() ends the updates.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    /** Counts starts, so a fix posted for an earlier start is dropped. */
    private int session;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location, session);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        final int current = ++session;
        List<String> providers = new ArrayList<>();
        for (String provider : locationManager.getProviders(true)) {
            if (LocationManager.NETWORK_PROVIDER.equals(provider)
                    || (option.isOpenGps() && LocationManager.GPS_PROVIDER.equals(provider))) {
                providers.add(provider);
            }
        }
        try {
            Location last = null;
            for (String provider : providers) {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            if (last != null) {
                final Location fix = last;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(fix, current);
                    }
                });
            }
            long minTime = Math.max(option.getScanSpan(), 1000);
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, minTime, 0f, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Without location permission, this stub reports nothing to the listeners. The Baidu
            // SDK still calls onReceiveLocation, with an error value from getLocType such as 167.
            Log.w(TAG, "no location permission, no fix", e);
        }
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(updates);
    }

    /** Runs on the main thread. */
    private void deliver(Location location, int forSession) {
        if (!started || forSession != session) {
            return;
        }
        if (option.getScanSpan() < 1000) {
            // one fix only
            stop();
        }
        // Coordinates pass on in the WGS-84 form that Android's LocationManager gives, whatever
        // coordinate type was set. The Baidu SDK converts them to the requested type, such as
        // bd09ll.
        BDLocation result = new BDLocation(location, option.isNeedAddress() ? addressOf(location) : null);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(result);
        }
    }

    private Address addressOf(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException e) {
            Log.w(TAG, "no address for the fix", e);
            return null;
        }
    }
}
