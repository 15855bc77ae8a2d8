package cn.calsaza.uikit.ui.home;

import permissions.dispatcher.PermissionUtils;

/**
 * Routes the camera permission flow for HomeBFragment, written by hand in the form the annotation
 * processor would generate; not instantiable.
 */
final class HomeBFragmentPermissionsDispatcher {
    /**
     * The fragment's onRequestPermissionsResult passes this code through; any other code is
     * ignored.
     */
    private static final int REQUEST_REQUESTCAMERAPERMISSION = 0;

    /**
     * Only the camera permission is checked and requested through this dispatcher.
     */
    private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[]{"android.permission.CAMERA"};

    private HomeBFragmentPermissionsDispatcher() {
    }

    /**
     * Runs requestCameraPermission at once when the permission is held, otherwise asks the system
     * and waits for onRequestPermissionsResult.
     */
    static void requestCameraPermissionWithPermissionCheck(HomeBFragment target) {
        // When the permission is already held, requestCameraPermission runs synchronously, before
        // this method returns.
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTCAMERAPERMISSION)) {
            target.requestCameraPermission();
        } else {
            target.requestPermissions(PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
        }
    }

    /**
     * requestCode must be the one passed to requestPermissions above. A grant runs
     * requestCameraPermission; a denial shows either the never-ask-again or the denied message.
     */
    static void onRequestPermissionsResult(HomeBFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTCAMERAPERMISSION:
                // All entries in grantResults must be granted for the camera action to run.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestCameraPermission();
                } else {
                    // No rationale after a denial means "never ask again". The support fragment is
                    // not the androidx one PermissionUtils takes, so its activity is asked.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_REQUESTCAMERAPERMISSION)) {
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
