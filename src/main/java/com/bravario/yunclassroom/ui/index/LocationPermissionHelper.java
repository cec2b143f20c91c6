package com.bravario.yunclassroom.ui.index;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Helper class for requesting permissions.
 */
final class LocationPermissionHelper {

    /**
     * requestPermissions sends this code, and handleLocationPermissionResult ignores results that
     * carry any other code. Both sides must use this same constant.
     */
    private static final int REQUEST_CODE = 17;

    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };


    /**
     * Private Constructor
     */
    private LocationPermissionHelper() {
    }

    /**
     * Request Start Location Permission.
     *
     * @param yunClassActivity the calling activity.
     */
    static void requestLocationPermission(YunClassActivity yunClassActivity) {
        // Location starts at once, with no dialog, only when both coarse and fine location are
        // already granted.
        if (PermissionUtils.hasSelfPermissions(yunClassActivity, LOCATION_PERMISSIONS)) {
            yunClassActivity.startLocation();
            return;
        }
        // The result comes back through the activity, which must pass it on to
        // handleLocationPermissionResult before startLocation can run.
        ActivityCompat.requestPermissions(yunClassActivity, LOCATION_PERMISSIONS, REQUEST_CODE);
    }

    /**
     * Perform action based on the request code for the result.
     *
     * @param yunClassActivity the calling activity.
     * @param requestCode      request code for the result.
     * @param grantResults     the grant results from the request permission dialog.
     */
    static void handleLocationPermissionResult(YunClassActivity yunClassActivity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Every grant result must be granted. A partial grant starts nothing and is not
                // retried here.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    yunClassActivity.startLocation();
                }
                break;
        }
    }

}
