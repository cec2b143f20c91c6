/*
 * Runs the camera and storage permission check that ClassroomEditActivity needs before it opens
 * its image selector. requestCameraPermission opens the selector at once when all three
 * permissions are held, shows the activity's rationale dialog when the platform says one is due,
 * and otherwise asks the system. handlePermissionResult then takes the system's answer from the
 * activity's onRequestPermissionsResult. Both paths use the same request code, so the answers from
 * either path are matched by that code.
 */
package com.bravario.yunclassroom.ui.couldclass.details;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {
    /**
     * handlePermissionResult acts only on this code; any other request code that reaches it is
     * ignored.
     */
    private static final int REQUEST_CODE_CAMERA = 0;
    /**
     * The three are checked as one set by hasSelfPermissions and verifyPermissions, so a denial of
     * any one of them keeps the selector closed.
     */
    private static final String[] CAMERA_PERMISSIONS =
            {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    private CameraPermissionHelper() {
    }

    static void requestCameraPermission(ClassroomEditActivity classroomEditActivity) {
        if (PermissionUtils.hasSelfPermissions(classroomEditActivity, CAMERA_PERMISSIONS)) {
            classroomEditActivity.openImageSelector();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(classroomEditActivity, CAMERA_PERMISSIONS)) {
            classroomEditActivity.showRationaleDialog(new CameraPermissionRequest(classroomEditActivity));
        } else {
            ActivityCompat.requestPermissions(classroomEditActivity, CAMERA_PERMISSIONS, REQUEST_CODE_CAMERA);
        }
    }

    static void handlePermissionResult(ClassroomEditActivity classroomEditActivity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // On a denial, the settings dialog appears only when the platform will no longer
                // show a rationale, as after the user chose not to be asked again; a plain denial
                // ends with nothing shown.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    classroomEditActivity.openImageSelector();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(classroomEditActivity, CAMERA_PERMISSIONS)) {
                    classroomEditActivity.showSettingsDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to showRationaleDialog so that the dialog's buttons can resume or drop the pending
     * request.
     */
    private static final class CameraPermissionRequest implements PermissionRequest {
        /**
         * The weak reference keeps a pending request from holding a finished activity. proceed() does
         * nothing once the activity is gone.
         */
        private final WeakReference<ClassroomEditActivity> activityRef;

        private CameraPermissionRequest(ClassroomEditActivity classroomEditActivity) {
            this.activityRef = new WeakReference<ClassroomEditActivity>(classroomEditActivity);
        }

        @Override
        public void proceed() {
            ClassroomEditActivity classroomEditActivity = activityRef.get();
            if (classroomEditActivity == null) return;
            ActivityCompat.requestPermissions(classroomEditActivity, CAMERA_PERMISSIONS, REQUEST_CODE_CAMERA);
        }

        /**
         * Declining the rationale leaves no request pending, so there is nothing to do here.
         */
        @Override
        public void cancel() {
        }
    }
}
