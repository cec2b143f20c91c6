/*
 * Runs the camera, audio, and combined camera-plus-audio permission checks for
 * TeacherInformationFragment. Each check method calls the fragment's matching granted callback
 * directly, or requests its permission set through the fragment with a distinct request code.
 * Because the request goes through Fragment.requestPermissions, the answer reaches the fragment's
 * own result handler, which must pass it to onPermissionResult. That method maps each code back to
 * its callback.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.content.Context;

import permissions.dispatcher.PermissionUtils;

final class ResourceMediaPermissions {
    /**
     * Every set also includes read and write external storage, so a granted callback also implies
     * storage access.
     */
    private static final String[] CAMERA_AUDIO_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] AUDIO_PERMISSIONS = new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Codes 5, 6 and 7 must stay distinct, because onPermissionResult tells the three sets apart
     * only by this number.
     */
    private static final int CAMERA_AUDIO_REQUEST_CODE = 7;
    private static final int AUDIO_REQUEST_CODE = 5;
    private static final int CAMERA_REQUEST_CODE = 6;

    private ResourceMediaPermissions() {
    }

    /**
     * If PermissionUtils.hasSelfPermissions accepts the set, the granted callback runs at once. Otherwise the result comes back
     * through onPermissionResult.
     */
    static void checkCamera(TeacherInformationFragment target) {
        // getActivity supplies the Context, so the fragment must be attached when a check runs.
        if (PermissionUtils.hasSelfPermissions((Context) target.getActivity(), CAMERA_PERMISSIONS)) {
            target.onCameraPermissionGranted();
        } else {
            target.requestPermissions(CAMERA_PERMISSIONS, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Same pattern as checkCamera, with the four-permission set and code 7.
     */
    static void checkCameraAndAudio(TeacherInformationFragment target) {
        if (PermissionUtils.hasSelfPermissions((Context) target.getActivity(), CAMERA_AUDIO_PERMISSIONS)) {
            target.onCameraAudioPermissionGranted();
        } else {
            target.requestPermissions(CAMERA_AUDIO_PERMISSIONS, CAMERA_AUDIO_REQUEST_CODE);
        }
    }

    /**
     * Same pattern with the three-permission audio set and code 5.
     */
    static void checkAudio(TeacherInformationFragment target) {
        if (PermissionUtils.hasSelfPermissions((Context) target.getActivity(), AUDIO_PERMISSIONS)) {
            target.onAudioPermissionGranted();
        } else {
            target.requestPermissions(AUDIO_PERMISSIONS, AUDIO_REQUEST_CODE);
        }
    }

    /**
     * A callback runs only when PermissionUtils.verifyPermissions accepts grantResults. Other outcomes and unknown codes do
     * nothing.
     */
    static void onPermissionResult(TeacherInformationFragment target, int requestCode, int[] grantResults) {
        // Each case matches the code used by one check method, so a result for code 7 reaches only
        // onCameraAudioPermissionGranted.
        switch (requestCode) {
            case CAMERA_AUDIO_REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onCameraAudioPermissionGranted();
                }
                break;
            case AUDIO_REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onAudioPermissionGranted();
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onCameraPermissionGranted();
                }
                break;
        }
    }
}
