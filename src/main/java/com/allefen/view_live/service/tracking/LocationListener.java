/*
 * Android location callback that copies each new fix into one Location object and raises a flag.
 * Other threads read a copy of that fix and clear the flag to wait for the next one.
 */
package com.allefen.view_live.service.tracking;

import android.location.Location;
import android.os.Bundle;

/**
 * Keeps the last fix of a location provider and whether a new one arrived since the last request.
 */
public class LocationListener implements android.location.LocationListener {

    private final Location lastLocation;
    /**
     * It is volatile so that a flag set on the callback thread is seen by reader threads. A caller
     * sets it false and polls it to learn when a newer fix arrives.
     */
    private volatile boolean acquired = false;

    public LocationListener(String provider) {
        lastLocation = new Location(provider);
    }

    @Override
    public void onLocationChanged(Location location) {
        synchronized (lastLocation) {
            lastLocation.set(location);
        }
        // The flag is set after the copy, so a reader that sees true finds at least this fix.
        acquired = true;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public Location getLastLocation() {
        synchronized (lastLocation) {
            // The copy is made under the same lock as the write, so the caller never gets a
            // half-updated fix and may change the copy freely.
            return new Location(lastLocation);
        }
    }

    public boolean isAcquired() {
        return acquired;
    }

    public void setAcquired(boolean acquired) {
        this.acquired = acquired;
    }
}
