/*
 * Connects the activity's CAMERA methods to the runtime permission request.
 * requestCameraPermissionWithPermissionCheck either runs the camera action at once or asks the
 * system. onRequestPermissionsResult, forwarded from the activity, maps the user's answer back to
 * the grant, denied or never-ask-again handler.
 */
package cn.calsaza.uikit.ui.chat;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ChooseCaptureActivityPermissionsDispatcher {

    private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[] {"android.permission.CAMERA"};

    /**
     * This is the request code that onRequestPermissionsResult matches; other codes fall through
     * and do nothing.
     */
    private static final int REQUEST_REQUESTCAMERAPERMISSION = 2;

    private ChooseCaptureActivityPermissionsDispatcher() {
    }

    static void requestCameraPermissionWithPermissionCheck(ChooseCaptureActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
            target.requestCameraPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
        }
    }

    static void onRequestPermissionsResult(ChooseCaptureActivity target, int requestCode, int[] grantResults) {
                switch (requestCode) {
            case REQUEST_REQUESTCAMERAPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestCameraPermission();
                } else {
                    // After a refusal, no rationale to show means the user chose never ask again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
                        target.showCameraPermissionNeverAskAgain();
                    } else {
                        target.showCameraPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
