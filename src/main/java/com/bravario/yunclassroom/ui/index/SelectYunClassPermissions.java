/*
 * Runs one of three SelectYunClassActivity actions behind a runtime permission check. Each request
 * method calls its action at once if every permission in its group is already granted; otherwise
 * it asks for the group under its own request code. handlePermissionResult must be given the code
 * and grant results the activity receives, and it runs the matching action only when
 * PermissionUtils.verifyPermissions accepts the results. A denial does nothing further.
 */
package com.bravario.yunclassroom.ui.index;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SelectYunClassPermissions {
  private static final int REQUEST_CAMERA = 12;
  private static final int REQUEST_CAMERA2 = 13;
  private static final int REQUEST_CAMERA_AND_AUDIO = 14;
  /**
   * Go by the contents, not the names: PERMISSION_CAMERA holds audio and storage, and
   * PERMISSION_CAMERA2 holds camera and storage.
   */
  private static final String[] PERMISSION_CAMERA = new String[] {"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
  private static final String[] PERMISSION_CAMERA2 = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
  private static final String[] PERMISSION_CAMERA_AND_AUDIO = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private SelectYunClassPermissions() {
  }

  static void requestCameraWithPermission(SelectYunClassActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERA2)) {
      target.updateBaseUrl();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CAMERA2, REQUEST_CAMERA2);
    }
  }
  static void requestCameraAndAudioWithPermission(SelectYunClassActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERA_AND_AUDIO)) {
      target.openCameraSelector();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CAMERA_AND_AUDIO, REQUEST_CAMERA_AND_AUDIO);
    }
  }

  static void requestAudioWithPermission(SelectYunClassActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERA)) {
      target.openAudioRecord();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
    }
  }

  static void handlePermissionResult(SelectYunClassActivity target, int requestCode, int[] grantResults) {
    // Each code leads to the same action its request method would have called; for example, code
    // 12 leads to openAudioRecord. Unknown codes are ignored.
    switch (requestCode) {
      case REQUEST_CAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openAudioRecord();
        }
        break;
      case REQUEST_CAMERA2:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.updateBaseUrl();
        }
        break;
      case REQUEST_CAMERA_AND_AUDIO:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openCameraSelector();
        }
        break;
      default:
        break;
    }
  }
}
