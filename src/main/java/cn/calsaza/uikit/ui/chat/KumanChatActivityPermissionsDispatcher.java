/*
 * Runs the chat activity's location, record and storage actions behind Android runtime permission
 * checks. Each check method calls the activity's action at once when every permission in its group
 * is already held; otherwise it asks the system, tagging the request with that group's code. The
 * activity must forward its own permission result callback to onRequestPermissionsResult, which
 * maps the code back to the group and then runs the action, reports a permanent denial, or reports
 * an ordinary denial. The class is never instantiated and holds only constant tables.
 */
package cn.calsaza.uikit.ui.chat;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class KumanChatActivityPermissionsDispatcher {
    /**
     * Codes 6, 7 and 8 are the only link between a request and its result in the switch below, so
     * each group needs a distinct value.
     */
    private static final int REQUEST_REQUESTLOCATIONPERMISSION = 6;
    private static final int REQUEST_REQUESTRECORDPERMISSION = 7;
    private static final int REQUEST_REQUESTSTORAGEPERMISSION = 8;
    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Recording also asks for both storage permissions, so once this group is granted the storage
     * check below passes without a prompt.
     */
    private static final String[] PERMISSION_REQUESTRECORDPERMISSION = new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] PERMISSION_REQUESTSTORAGEPERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private KumanChatActivityPermissionsDispatcher() {
    }

    /**
     * hasSelfPermissions must find all three permissions granted; if any one is missing, the whole
     * group is requested again.
     */
    static void requestRecordPermissionWithPermissionCheck(KumanChatActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTRECORDPERMISSION)) {
            target.requestRecordPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTRECORDPERMISSION, REQUEST_REQUESTRECORDPERMISSION);
        }
    }

    static void requestStoragePermissionWithPermissionCheck(KumanChatActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
            target.requestStoragePermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION, REQUEST_REQUESTSTORAGEPERMISSION);
        }
    }

    static void requestLocationPermissionWithPermissionCheck(KumanChatActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.requestLocationPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
        }
    }

    /**
     * verifyPermissions checks the results the system returned for this request, and only then is
     * the action method run again.
     */
    static void onRequestPermissionsResult(KumanChatActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTLOCATIONPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocationPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
                    target.showLocationPermissionNeverAskAgain();
                } else {
                    target.showLocationPermissionDenied();
                }
                break;
            case REQUEST_REQUESTRECORDPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestRecordPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTRECORDPERMISSION)) {
                    target.showRecordNeverAskAgain();
                } else {
                    target.showRecordDenied();
                }
                break;
            case REQUEST_REQUESTSTORAGEPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestStoragePermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
                    target.showStoragePermissionNeverAskAgain();
                } else {
                    target.showStoragePermissionDenied();
                }
                break;
            // Results from any other request code fall through here with no effect.
            default:
                break;
        }
    }
}
