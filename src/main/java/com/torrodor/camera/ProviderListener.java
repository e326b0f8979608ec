/*
 * Receives updates from one location provider for a LocationTracker and keeps the latest accepted
 * fix in lastLocation. hasFix becomes true on each accepted update. It becomes false when a
 * provider is disabled or reports out of service or temporarily unavailable.
 * LocationTracker.getLocation reads both fields to pick the first listener with a fix.
 */
package com.torrodor.camera;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

/**
 * A LocationListener for one provider, associated with a LocationTracker. It
 * keeps the last location received from that provider.
 */
final class ProviderListener implements LocationListener {
    final LocationTracker owner;

    boolean hasFix;

    String provider;

    Location lastLocation;

    public ProviderListener(LocationTracker owner, String provider) {
        this.owner = owner;
        this.hasFix = false;
        this.provider = provider;
        // Starts as an empty Location so that later updates can be copied into it. hasFix stays
        // false until a real update arrives.
        this.lastLocation = new Location(provider);
    }

    @Override
    public final void onLocationChanged(Location l) {
        // A fix at exactly 0,0 changes neither hasFix nor lastLocation.
        if (l.getLatitude() == 0 && l.getLongitude() == 0) {
            // Location is probably bogus, ignore.
            return;
        }

        if (owner.callback != null) {
            if (owner.receiving) {
                if (LocationManager.GPS_PROVIDER.equals(provider)) {
                }
            }
        }

        if (!hasFix) {
            Log.d("LocationManager", "Got first location.");
        }

        // Copies into the existing object, so a reference already returned by getLocation also
        // shows later updates.
        lastLocation.set(l);

        hasFix = true;
    }

    @Override
    public final void onProviderDisabled(String provider) {
        // Clears the fix for any disabled provider, because the argument is not compared with this
        // listener's own provider.
        hasFix = false;
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        switch (status) {
        // If the provider is out of service or temporarily unavailable,
        // clear the fix.
        case LocationProvider.OUT_OF_SERVICE:
        case LocationProvider.TEMPORARILY_UNAVAILABLE:
            hasFix = false;
            if (owner.callback != null) {
                if (owner.receiving) {
                    if (LocationManager.GPS_PROVIDER.equals(provider)) {
                    }
                }
            }
            break;
        // hasFix stays false here and becomes true again only with the next accepted update.
        case LocationProvider.AVAILABLE:
            break;
        }
    }
}
