/*
 * Asks for camera and storage access before UploadInformationActivity opens its image picker. The
 * picker opens at once if everything is already granted. Otherwise the system prompt runs and the
 * result must be forwarded to onPermissionsResult.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Wraps permissions Helper for {@link UploadInformationActivity}.
 */
final class UploadPermissionHelper {
    private static final int PERMISSIONS_REQUEST_CODE = 16;
    private static final String[] PERMISSIONS = { "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"       };


    private UploadPermissionHelper() {
    }

    /**
     * Opens the picker immediately when all permissions are held. Otherwise it starts the system
     * request tagged with PERMISSIONS_REQUEST_CODE.
     */
    static void requestPermissions(UploadInformationActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.openImagePicker();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Ignores other request codes. The picker opens only when verifyPermissions accepts the
     * results, so a denial simply does nothing.
     */
    static void onPermissionsResult(UploadInformationActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openImagePicker();
                }
                break;
            }
        }
    }
}
