/*
 * Routes camera and audio-recording permission requests for DiscussShowActivity. Each request
 * method calls the activity's action directly when all three permissions are held, asks the
 * activity to show a rationale when the system says one is due, and otherwise asks the system with
 * request code 3 or 4. handlePermissionResult must be called from the activity's permission result
 * callback with the same code: it runs the action when every permission was granted, or reports
 * never-ask-again once the rationale is no longer shown. The two PermissionRequest classes let the
 * rationale UI resume or drop the request while holding the activity only weakly.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Holds only static methods; the private constructor blocks instances.
 */
final class DiscussShowPermissions {
    /**
     * Both permission sets include storage read and write, and every entry must be granted before
     * the action runs.
     */
    private static final String[] CAMERA_PERMISSIONS = new String[]{ "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };

    private static final String[] RECORD_AUDIO_PERMISSIONS = new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The two request codes must differ, because handlePermissionResult tells the flows apart only
     * by this value.
     */
    private static final int REQUEST_CAMERA = 3;

    private static final int REQUEST_RECORD_AUDIO = 4;

    private DiscussShowPermissions() {
    }

    static void requestCameraPermission(DiscussShowActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.openCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
            target.showCameraRationale(new DiscussShowPermissions.CameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }
    }

    static void requestRecordAudioPermission(DiscussShowActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, RECORD_AUDIO_PERMISSIONS)) {
            target.startRecordAudio();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, RECORD_AUDIO_PERMISSIONS)) {
            target.showRecordAudioRationale(new DiscussShowPermissions.RecordAudioPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, RECORD_AUDIO_PERMISSIONS, REQUEST_RECORD_AUDIO);
        }
    }

    /**
     * A denial where a rationale can still be shown does nothing, so the user can be asked again
     * later; request codes other than 3 and 4 are ignored.
     */
    static void handlePermissionResult(DiscussShowActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                    target.onCameraNeverAskAgain();
                }
                break;
            case REQUEST_RECORD_AUDIO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startRecordAudio();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, RECORD_AUDIO_PERMISSIONS)) {
                    target.onRecordAudioNeverAskAgain();
                }
        }

    }

    /**
     * Passed to the rationale UI: proceed re-sends the system request with REQUEST_CAMERA and
     * cancel does nothing.
     */
    private static final class CameraPermissionRequest implements PermissionRequest {
        private final WeakReference<DiscussShowActivity> weakTarget;

        private CameraPermissionRequest(DiscussShowActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            DiscussShowActivity target = this.weakTarget.get();
            // If the activity has already been collected, proceed silently drops the request.
            if(target != null) {
                ActivityCompat.requestPermissions(target, DiscussShowPermissions.CAMERA_PERMISSIONS, REQUEST_CAMERA);
            }

        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Same as CameraPermissionRequest but re-sends the audio permission set with
     * REQUEST_RECORD_AUDIO.
     */
    private static final class RecordAudioPermissionRequest implements PermissionRequest {
        private final WeakReference<DiscussShowActivity> weakTarget;

        private RecordAudioPermissionRequest(DiscussShowActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            DiscussShowActivity target = this.weakTarget.get();
            if(target != null) {
                ActivityCompat.requestPermissions(target, DiscussShowPermissions.RECORD_AUDIO_PERMISSIONS, REQUEST_RECORD_AUDIO);
            }

        }

        @Override
        public void cancel() {
        }


    }
}
