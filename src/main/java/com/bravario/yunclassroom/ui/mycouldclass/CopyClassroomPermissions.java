/*
 * Runs CopyClassroomActivity's updateBaseUrl only once the camera and external storage read and
 * write permissions are held, using the PermissionsDispatcher helpers. checkAndRequest picks one
 * of three paths: proceed now, let the activity show a rationale, or ask the system. The activity
 * must pass its permission callback to onRequestResult, which proceeds only when verifyPermissions
 * accepts the grant results. The rationale request holds the activity weakly, so a pending dialog
 * does not keep it alive.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CopyClassroomPermissions {
    /**
     * onRequestResult acts only on callbacks carrying this code, so results from other requests on
     * the activity are ignored.
     */
    private static final int REQUEST_CODE = 1;

    private static final String[] PERMISSIONS = {
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private CopyClassroomPermissions() {
    }

    static void checkAndRequest(CopyClassroomActivity target) {
        // If everything is already granted, the work runs at once. If a rationale should be shown,
        // the activity decides through the request object. Otherwise the system dialog opens
        // directly.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.updateBaseUrl();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            target.showCameraRationale(new CopyClassroomPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }
    }

    static void onRequestResult(CopyClassroomActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.updateBaseUrl();
                } else {
                    // A denied callback fires only when the platform no longer offers a rationale,
                    // as after the user chose not to be asked again. A plain denial does nothing
                    // here.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                        target.onCameraPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passed to the activity's rationale UI. proceed re-issues the system request with the same
     * code, so the answer comes back through onRequestResult.
     */
    private static final class CopyClassroomPermissionRequest implements PermissionRequest {
        private final WeakReference<CopyClassroomActivity> weakTarget;

        private CopyClassroomPermissionRequest(CopyClassroomActivity target) {
            this.weakTarget = new WeakReference<CopyClassroomActivity>(target);
        }

        @Override
        public void proceed() {
            CopyClassroomActivity target = weakTarget.get();
            // The activity may have been collected while the rationale was showing. In that case
            // nothing is requested.
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }

        /**
         * Declining the rationale ends the flow silently, with no denied callback.
         */
        @Override
        public void cancel() {
        }
    }
}
