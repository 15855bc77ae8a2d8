/*
 * Holds no state and checks the fine and coarse location permissions for CitySelectActivity. If
 * both are held, it calls requestLocationPermission directly; otherwise it asks the system with
 * request code 3. When the answer comes back, a full grant starts locating. A denial where the
 * rationale is no longer shown goes to showLocationNeverAskAgain, and any other denial goes to
 * showLocationDenied.
 */
package cn.calsaza.uikit.ui.city;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CitySelectActivityPermissionsDispatcher
{
    private static final int REQUEST_REQUESTLOCATIONPERMISSION = 3;

    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};

    private CitySelectActivityPermissionsDispatcher() {
    }

    static void requestLocationPermissionWithPermissionCheck(CitySelectActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.requestLocationPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
        }
    }

    static void onRequestPermissionsResult(CitySelectActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTLOCATIONPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocationPermission();
                } else {
                    // After a denial, a false rationale is taken to mean the user chose not to be
                    // asked again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
                        target.showLocationNeverAskAgain();
                    } else {
                        target.showLocationDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
