/*
 * Wraps the system LocationManager for the network provider: setLocationListener first hands over
 * the cached fix, then registers a platform listener that forwards updates, and release
 * unregisters it through the updates field.
 */
package com.bravario.yunclassroom.util;

import android.app.Activity;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the device's position through the system LocationManager: the last known fix first,
 * then each update, until released. Without the location permission it reports nothing.
 */
public class LocationHelper {

    /**
     * Callbacks of this helper: onLocationReceived carries only the cached fix, and
     * onLocationUpdated carries each new one.
     */
    public interface LocationListener {
        void onLocationReceived(Location location);

        void onLocationUpdated(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);

        void onGpsStatusChanged(GpsStatus status);
    }

    private final LocationManager manager;
    private android.location.LocationListener updates;

    public LocationHelper(Activity activity) {
        manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(final LocationListener listener) {
        try {
            // Delivered synchronously before updates are requested; this is null when the provider
            // has no cached fix, in which case the first position arrives through
            // onLocationUpdated.
            Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) {
                listener.onLocationReceived(last);
            }
            updates = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationUpdated(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    listener.onStatusChanged(provider, status, extras);
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // At most one update every 10000 ms, with no minimum distance, so a device that stays
            // still is updated too.
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, updates);
        } catch (SecurityException | IllegalArgumentException e) {
            // Cleared so that release has nothing to remove when registration failed, e.g. a
            // SecurityException without the location permission.
            updates = null;
        }
    }

    public void release() {
        if (updates != null) {
            manager.removeUpdates(updates);
            updates = null;
        }
    }
}
