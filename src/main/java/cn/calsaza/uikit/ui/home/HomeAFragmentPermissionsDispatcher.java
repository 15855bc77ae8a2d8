/*
 * Gates the fragment's camera action behind the runtime CAMERA permission. The request method
 * calls requestCameraPermission at once if the permission is already held, and otherwise asks the
 * system using a fixed request code. The fragment must forward its permission result to
 * onRequestPermissionsResult, which resumes the action or reports the denial.
 */
package cn.calsaza.uikit.ui.home;

import permissions.dispatcher.PermissionUtils;

final class HomeAFragmentPermissionsDispatcher {
    private static final int REQUEST_REQUESTCAMERAPERMISSION = 4;

    private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[]{"android.permission.CAMERA"};

    private HomeAFragmentPermissionsDispatcher() {
    }

    static void requestCameraPermissionWithPermissionCheck(HomeAFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTCAMERAPERMISSION)) {
            target.requestCameraPermission();
        } else {
            target.requestPermissions(PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
        }
    }

    /**
     * A denied result splits on the rationale flag. False after a denial means the user chose not
     * to be asked again, so the never-ask-again handler runs. True means a plain denial. Other
     * request codes are ignored.
     */
    static void onRequestPermissionsResult(HomeAFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTCAMERAPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestCameraPermission();
                } else {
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
