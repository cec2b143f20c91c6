/*
 * Storage read and write counterpart for MySetActivity. requestPermissions calls the activity's
 * requestStoragePermission at once when both permissions are held, and otherwise asks the system
 * under request code 10. The activity sends every permission result other than code 1000 to
 * onPermissionResult, which calls requestStoragePermission only when every result is granted; a
 * denial does nothing.
 */
package com.bravario.yunclassroom.ui.my;

import android.Manifest;
import android.content.Context;

import permissions.dispatcher.PermissionUtils;

/**
 * 权限请求工具类
 */
final class MySetPermissions {
    private MySetPermissions() {
    }

    /**
     * 权限请求码
     */
    private static final int STORAGE_REQUEST_CODE = 10;

    /**
     * 要申请的权限
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 请求权限
     *
     * @param target 目标Activity
     */
    static void requestPermissions(MySetActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, PERMISSIONS)) {
            target.requestStoragePermission();
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(target, PERMISSIONS, STORAGE_REQUEST_CODE);
        }
    }

    static void onPermissionResult(MySetActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestStoragePermission();
                }
                break;
            default:
                break;
        }
    }
}
