/*
 * Makes CreateClassroomActivity's updateBaseUrl wait for camera and external storage read and
 * write permissions. checkAndRequest either continues at once, hands a PermissionRequest to the
 * activity's rationale, or opens the system dialog. The activity forwards its result to
 * onRequestResult, which continues when verifyPermissions accepts the results and otherwise may
 * report a denial. The shared PERMISSIONS array and REQUEST_CODE tie both halves together.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 创建课堂权限
 */
final class CreateClassroomPermissions {
    /**
     * Code 2 marks this flow's callback. Any other code reaching onRequestResult falls to the
     * default branch and is ignored.
     */
    private static final int REQUEST_CODE = 2;

    private static final String[] PERMISSIONS = {
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private CreateClassroomPermissions() {
    }

    static void checkAndRequest(CreateClassroomActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            // Already-granted permissions skip every dialog and go straight to the work.
            target.updateBaseUrl();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            // A rationale is needed after an earlier refusal. The activity shows it and later
            // calls proceed or cancel on the request.
            target.showCameraRationale(new CreateClassroomPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }
    }

    static void onRequestResult(CreateClassroomActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.updateBaseUrl();
                } else {
                    // showCameraDenied runs only when no rationale would be offered any more,
                    // which the platform reports after a permanent refusal. Ordinary denials leave
                    // the screen as it is.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                        target.showCameraDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Weakly holds the activity so the rationale can resume the system prompt later without
     * extending the activity's lifetime.
     */
    private static final class CreateClassroomPermissionRequest implements PermissionRequest {
        private final WeakReference<CreateClassroomActivity> weakTarget;

        private CreateClassroomPermissionRequest(CreateClassroomActivity target) {
            this.weakTarget = new WeakReference<CreateClassroomActivity>(target);
        }

        @Override
        public void proceed() {
            CreateClassroomActivity target = weakTarget.get();
            // A collected activity means the screen is gone, so the request is dropped.
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }

        /**
         * Cancelling the rationale neither requests nor reports anything.
         */
        @Override
        public void cancel() {
        }
    }
}
