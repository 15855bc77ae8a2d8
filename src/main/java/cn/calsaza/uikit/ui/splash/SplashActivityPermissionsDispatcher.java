/*
 * Puts the splash location request behind a runtime permission check. If fine and coarse location
 * are already granted, it calls requestLocationPermission directly. Otherwise it asks the system
 * and continues when SplashActivity forwards the result to onRequestPermissionsResult.
 */
package cn.calsaza.uikit.ui.splash;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {
  private static final int REQUEST_REQUESTLOCATIONPERMISSION = 26;

  private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private SplashActivityPermissionsDispatcher() {
  }

  static void requestLocationPermissionWithPermissionCheck(@NonNull SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
      target.requestLocationPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
    }
  }

  static void onRequestPermissionsResult(@NonNull SplashActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      // Only this request code is handled. Locating starts only when verifyPermissions accepts the
      // grant results, and a denial does nothing.
      case REQUEST_REQUESTLOCATIONPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.requestLocationPermission();
      }
      break;
      default:
      break;
    }
  }
}
