/*
 * Routes WelcomeActivity's location permission flow. If both permissions are already held, it
 * calls requestLocationPermission at once. Otherwise it asks the system, and when the answer comes
 * back it calls the grant, denied or never-ask-again handler.
 */
package cn.calsaza.uikit.ui.splash;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WelcomeActivityPermissionsDispatcher {
  /**
   * Links a request to its result; results with any other code are ignored.
   */
  private static final int REQUEST_REQUESTLOCATIONPERMISSION = 29;

  private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private WelcomeActivityPermissionsDispatcher() {
  }

  static void requestLocationPermissionWithPermissionCheck(WelcomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
      target.requestLocationPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
    }
  }

  static void onRequestPermissionsResult(WelcomeActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTLOCATIONPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.requestLocationPermission();
      } else {
        // When a refusal leaves no rationale to show, the user has chosen never ask again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
          target.showLocationPermissionNeverAskAgain();
        } else {
          target.showLocationPermissionDenied();
        }
      }
      break;
      default:
      break;
    }
  }
}
