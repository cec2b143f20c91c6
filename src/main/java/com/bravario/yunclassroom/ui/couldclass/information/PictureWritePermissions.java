/*
 * Gates saving a picture file to the album behind the write-external-storage permission for
 * PictureResourceActivity. checkWriteStorage saves at once when the permission is already held.
 * Otherwise it stores a PendingSaveRequest in a static field and asks the system.
 * onPermissionResult, fed the activity's permission result, runs that stored request only when
 * every requested permission was granted, then clears it. Only one request is kept, so a second
 * check made before the result arrives replaces the file of the first.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import java.io.File;
import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

final class PictureWritePermissions {
    private static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int WRITE_STORAGE_REQUEST_CODE = 11;
    /**
     * Holds at most one pending save, set by checkWriteStorage and cleared by every result
     * carrying code 11.
     */
    private static permissions.dispatcher.GrantableRequest pendingRequest;

    private PictureWritePermissions() {
    }

    static void checkWriteStorage(PictureResourceActivity source, File targetFile) {
        if (PermissionUtils.hasSelfPermissions(source, STORAGE_PERMISSIONS)) {
            source.saveToAlbum(targetFile);
        } else {
            pendingRequest = new PendingSaveRequest(source, targetFile);
            android.support.v4.app.ActivityCompat.requestPermissions(source, STORAGE_PERMISSIONS, WRITE_STORAGE_REQUEST_CODE);
        }
    }

    static void onPermissionResult(PictureResourceActivity source, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case WRITE_STORAGE_REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults) && pendingRequest != null) {
                    pendingRequest.grant();
                }
                // Cleared on grant and on denial alike, so a later result for code 11 cannot
                // replay an old save.
                pendingRequest = null;
                break;
        }
    }

    private static final class PendingSaveRequest implements permissions.dispatcher.GrantableRequest {
        /**
         * Weak, so a pending request does not keep a destroyed activity alive; proceed and grant
         * return quietly once it has been collected.
         */
        private final WeakReference<PictureResourceActivity> activityRef;
        private final File file;

        private PendingSaveRequest(PictureResourceActivity activity, File file) {
            activityRef = new WeakReference<>(activity);
            this.file = file;
        }

        @Override
        public void proceed() {
            PictureResourceActivity activity = activityRef.get();
            if (activity == null) return;
            // Asks again with the same permission set and request code, so the answer comes back
            // through onPermissionResult.
            android.support.v4.app.ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, WRITE_STORAGE_REQUEST_CODE);
        }

        @Override
        public void cancel() {

        }

        @Override
        public void grant() {
            PictureResourceActivity activity = activityRef.get();
            if (activity == null) return;
            activity.saveToAlbum(file);
        }
    }
}
