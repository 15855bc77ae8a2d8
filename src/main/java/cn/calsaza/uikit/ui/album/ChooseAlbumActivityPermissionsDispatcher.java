/*
 * Links the activity's permission-annotated methods to the runtime permission API. Each check
 * method runs the action at once if the permission is already held, and otherwise requests it with
 * its own request code. When the activity forwards the outcome, onRequestPermissionsResult maps
 * that code back to the action or to one of the two denial handlers.
 */
package cn.calsaza.uikit.ui.album;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ChooseAlbumActivityPermissionsDispatcher {
  /**
   * Request codes 0 and 1 tell the two requests apart in onRequestPermissionsResult, so they must
   * stay distinct.
   */
  private static final int REQUEST_REQUESTCAMERAPERMISSION = 0;

  private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[] {Manifest.permission.CAMERA};

  private static final int REQUEST_REQUESTSTORAGEPERMISSION = 1;

  private static final String[] PERMISSION_REQUESTSTORAGEPERMISSION = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};

  private ChooseAlbumActivityPermissionsDispatcher() {
  }

  static void requestCameraPermissionWithPermissionCheck(ChooseAlbumActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
      target.requestCameraPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
    }
  }

  static void requestStoragePermissionWithPermissionCheck(ChooseAlbumActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
      target.requestStoragePermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION, REQUEST_REQUESTSTORAGEPERMISSION);
    }
  }

  /**
   * Codes other than these two fall through to default and are ignored, so other requests the
   * activity forwards do no harm here.
   */
  static void onRequestPermissionsResult(ChooseAlbumActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTCAMERAPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestCameraPermission();
        } else {
          // After a refusal, a false rationale flag is read as "never ask again" being chosen, so
          // that handler runs instead of the plain denial one.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
            target.showCameraPermissionNeverAskAgain();
          } else {
            target.showCameraPermissionDenied();
          }
        }
        break;
      case REQUEST_REQUESTSTORAGEPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestStoragePermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
            target.showStoragePermissionNeverAskAgain();
          } else {
            target.showStoragePermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }
}
