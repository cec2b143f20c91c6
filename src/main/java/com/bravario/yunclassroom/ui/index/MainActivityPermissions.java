/*
 * Checks and requests the coarse and fine location permissions for MainActivity.
 * requestLocationPermission calls requestLocation at once when both are held, and otherwise asks
 * the system. handlePermissionResult then handles the answer to that request.
 */
package com.bravario.yunclassroom.ui.index;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissions {
    /**
     * Request code that ties the system's answer back to this request; handlePermissionResult
     * ignores any other code.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 8;

    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private MainActivityPermissions() {
    }

    static void requestLocationPermission(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, LOCATION_PERMISSIONS)) {
            target.requestLocation();
        } else {
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, LOCATION_PERMISSION_REQUEST);
        }
    }

    static void handlePermissionResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST:
                // requestLocation runs only when every requested permission was granted; a partial
                // grant does nothing.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocation();
                }
                break;
            default:
                break;
        }
    }
}
