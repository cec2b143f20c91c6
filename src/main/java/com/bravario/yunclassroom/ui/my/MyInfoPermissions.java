/*
 * Checks and requests camera plus external storage read and write access for MyInfoActivity.
 * requestPermissions calls the activity's updateBaseUrl at once when all three are held. If the
 * user denied before, it shows the activity's rationale with a callback. Otherwise it asks the
 * system under request code 9. The activity must pass its permission result to onPermissionResult
 * to finish the flow, and the callback's proceed() sends that same system request, so both routes
 * end there.
 */
package com.bravario.yunclassroom.ui.my;

import android.Manifest;
import android.content.Context;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 权限请求工具类
 */
final class MyInfoPermissions {
    private MyInfoPermissions() {
    }

    /**
     * 权限请求码
     */
    private static final int CAMERA_REQUEST_CODE = 9;

    /**
     * 要申请的权限
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 请求权限
     *
     * @param target 目标Activity
     */
    static void requestPermissions(MyInfoActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, PERMISSIONS)) {
            target.updateBaseUrl();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            // After an earlier denial the system request waits behind the rationale and is only
            // sent if the activity calls proceed() on this callback.
            target.showPhotoRationale(new PermissionRequestCallback(target));
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(target, PERMISSIONS, CAMERA_REQUEST_CODE);
        }
    }

    static void onPermissionResult(MyInfoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // verifyPermissions needs every entry in grantResults to be granted before
                // updateBaseUrl runs.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.updateBaseUrl();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                    target.showSdCardUnavailableDialog();
                }
                break;
            default:
                break;
        }
    }

    private static final class PermissionRequestCallback implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a finished activity alive; proceed() does
         * nothing once it is gone.
         */
        private final WeakReference<MyInfoActivity> activityRef;

        private PermissionRequestCallback(MyInfoActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MyInfoActivity target = activityRef.get();
            if (target == null) {
                return;
            }
            android.support.v4.app.ActivityCompat.requestPermissions(target, PERMISSIONS, CAMERA_REQUEST_CODE);
        }

        @Override
        public void cancel() {
        }
    }
}
