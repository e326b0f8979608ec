package com.torrodor.camera;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * Location manager tracks location changes. Location provider can be GPS or
 * network location (WiFi or mobile cell).
 */
public final class LocationTracker {
    // Update location when current is at least this distance in meters away from
    // the
    // previous update distance.
    private final float minDistanceM = 10.0f;

    /**
     * 30 s minimum between updates. This is passed with minDistanceM, so updates are also limited
     * by the 10 m distance.
     */
    private final long minTimeMs = 30000;

    private Context context;

    private LocationManager locationManager;

    /**
     * Whether location updates are currently being received.
     */
    boolean receiving;

    /**
     * Index 0 must be GPS and index 1 network. setReceiving registers listeners by index, and
     * getLocation prefers the earlier entry.
     */
    ProviderListener[] listeners = {new ProviderListener(this, LocationManager.GPS_PROVIDER),
            new ProviderListener(this, LocationManager.NETWORK_PROVIDER)};

    LocationCallback callback;

    /**
     * Constructor.
     */
    public LocationTracker(Context context, LocationCallback parent) {
        this.context = context;

        // Keep a reference to the class that gets callbacks as location changes
        // are reported.
        this.callback = parent;
    }

    /**
     * Unregisters both listeners even if only one was registered, and logs and ignores any
     * failure. A null locationManager means updates were never started.
     */
    private void stopUpdates() {
        if (locationManager != null) {
            for (int i = 0; i < listeners.length; i++) {
                try {
                    locationManager.removeUpdates(listeners[i]);
                } catch (Exception ex) {
                    Log.i("LocationManager", "fail to remove location listners, ignore", ex);
                }
            }

            Log.d("LocationManager", "stopReceivingLocationUpdates");
        }
    }

    /**
     * Gets the first location received from the providers, or null if none
     * has been received yet or updates are not being received.
     */
    public Location getLocation() {
        // If we haven't started receiving, just return.
        if (!receiving) {
            return null;
        }

        // GPS is checked first, so a GPS fix wins over a network fix. The returned object is the
        // listener's own lastLocation, which later fixes overwrite in place.
        for (int i = 0; i < listeners.length; i++) {
            ProviderListener listener = listeners[i];
            Location location = listener.hasFix ? listener.lastLocation : null;

            if (location == null) {
                continue;
            }

            return location;
        }

        Log.d("LocationManager", "No location received yet.");
        return null;
    }

    /**
     * 开始/停止获取位置信息．
     */
    public void setReceiving(boolean enableReceiving) {
        // Repeating the current state is a no-op, so a listener is never registered twice.
        if (receiving == enableReceiving) {
            return;
        }

        // receiving becomes true before registration and stays true even if no provider is chosen
        // or the request throws.
        receiving = enableReceiving;
        if (enableReceiving) {
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }

            if (locationManager != null) {
                // Pick the best provider for coarse accuracy and low power.
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setCostAllowed(true);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                // With enabledOnly false this may name a disabled provider. Only that one provider
                // gets a listener, never both.
                String bestProvider = locationManager.getBestProvider(criteria, false);

                if (LocationManager.GPS_PROVIDER.equals(bestProvider)) {
                    try {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMs, minDistanceM,
                                listeners[0]);
                    } catch (SecurityException ex) {
                        Log.i("LocationManager", "fail to request location update, ignore", ex);
                    } catch (IllegalArgumentException ex) {
                        Log.d("LocationManager", "provider does not exist " + ex.getMessage());
                    }

                    Log.d("LocationManager", "startReceivingLocationUpdates");
                } else if (LocationManager.NETWORK_PROVIDER.equals(bestProvider)) {
                    try {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTimeMs,
                                minDistanceM, listeners[1]);
                    } catch (SecurityException ex) {
                        Log.i("LocationManager", "fail to request location update, ignore", ex);
                    } catch (IllegalArgumentException ex) {
                        Log.d("LocationManager", "provider does not exist " + ex.getMessage());
                    }

                    Log.d("LocationManager", "startReceivingLocationUpdates");
                } else {
                    Log.d("LocationManager", "startReceivingLocationUpdates fail");
                }
            }
        } else {
            stopUpdates();
        }
    }

}
