/*
 * Gates the local-video picker on both storage permissions. The check either calls
 * requestVideoPermission at once or asks the system under its own request code. VideoActivity then
 * forwards the answer to onRequestPermissionsResult here.
 */
package cn.calsaza.uikit.ui.post.video;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Generated helper class, which provides type-safe permission methods
 * for all methods that have been annotated.
 */
final class VideoActivityPermissionsDispatcher {
  private static final int REQUEST_REQUESTVIDEOPERMISSION = 28;

  private static final String[] PERMISSION_REQUESTVIDEOPERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private VideoActivityPermissionsDispatcher() {
  }

  static void requestVideoPermissionWithPermissionCheck(@NonNull VideoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTVIDEOPERMISSION)) {
      target.requestVideoPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTVIDEOPERMISSION, REQUEST_REQUESTVIDEOPERMISSION);
    }
  }

  static void onRequestPermissionsResult(@NonNull VideoActivity target, int requestCode,
      @NonNull int[] grantResults) {
    // Any other request code is ignored.
    switch (requestCode) {
      case REQUEST_REQUESTVIDEOPERMISSION:
      // verifyPermissions needs every entry granted. On any denial, a false rationale flag is read
      // as never-ask-again and a true one as a plain denial.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.requestVideoPermission();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTVIDEOPERMISSION)) {
          target.showVideoPermissionNeverAskAgain();
        } else {
          target.showVideoPermissionDenied();
        }
      }
      break;
      default:
      break;
    }
  }
}
