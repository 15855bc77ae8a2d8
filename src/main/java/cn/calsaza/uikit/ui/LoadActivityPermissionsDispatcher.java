/*
 * Gates seven groups of runtime permissions for LoadActivity. Each WithPermissionCheck method
 * either calls the activity's matching method at once, if every permission in its group is already
 * held, or asks the system for the whole group under that group's request code. The system answer
 * is expected to be passed back into onRequestPermissionsResult. There the request code selects
 * the group again: if all are granted, the same activity method is called, and otherwise the
 * activity is told whether the denial was permanent or a plain refusal. Codes 9 to 15 must stay
 * distinct, because the switch is the only link between a request and its result.
 */
package cn.calsaza.uikit.ui;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * 代理分发类
 * 动态授权的核心类
 */
@SuppressWarnings("all")
final class LoadActivityPermissionsDispatcher {
    /**
     * Request codes 9 to 15 are each paired with one permission array, and
     * onRequestPermissionsResult uses the same pair to route the answer.
     */
    private static final int REQUEST_REQUESTCAMERAPERMISSION = 9;

    /**
     * hasSelfPermissions needs all four granted; holding only CAMERA still triggers a request for
     * the full group.
     */
    private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Holds no state; only static entry points are used.
     */
    private LoadActivityPermissionsDispatcher() {
    }

    /**
     * Each check method follows this shape: if everything is already granted, the activity method
     * runs synchronously; otherwise it runs later, only if the user grants, through
     * onRequestPermissionsResult.
     */
    static void requestSendMsgPermissionWithPermissionCheck(LoadActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSENDMSGPERMISSION)) {
            target.requestSendMsgPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSENDMSGPERMISSION, REQUEST_REQUESTSENDMSGPERMISSION);
        }
    }

    /**
     * Example: with CAMERA granted but RECORD_AUDIO not, both are requested under code 10, and
     * requestLivePermission waits for the result.
     */
    static void requestLivePermissionWithPermissionCheck(LoadActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLIVEPERMISSION)) {
            target.requestLivePermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLIVEPERMISSION, REQUEST_REQUESTLIVEPERMISSION);
        }
    }

    static void requestWriteStoragePermissionWithPermissionCheck(LoadActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTWRITESTORAGEPERMISSION)) {
            target.requestWriteStoragePermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTWRITESTORAGEPERMISSION, REQUEST_REQUESTWRITESTORAGEPERMISSION);
        }
    }
    static void requestCameraPermissionWithPermissionCheck(LoadActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
            target.requestCameraPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
        }
    }

    static void requestRecordPermissionWithPermissionCheck(LoadActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTRECORDPERMISSION)) {
            target.requestRecordPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTRECORDPERMISSION, REQUEST_REQUESTRECORDPERMISSION);
        }
    }

    static void requestScanPermissionWithPermissionCheck(LoadActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSCANPERMISSION)) {
            target.requestScanPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSCANPERMISSION, REQUEST_REQUESTSCANPERMISSION);
        }
    }

    static void requestLocationPermissionWithPermissionCheck(LoadActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.requestLocationPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
        }
    }



    /**
     * Declared after the methods, but static finals, so the order of declaration does not affect
     * the request methods above.
     */
    private static final int REQUEST_REQUESTLIVEPERMISSION = 10;

    private static final int REQUEST_REQUESTLOCATIONPERMISSION = 11;

    private static final int REQUEST_REQUESTRECORDPERMISSION = 12;

    private static final int REQUEST_REQUESTSCANPERMISSION = 13;
    private static final int REQUEST_REQUESTSENDMSGPERMISSION = 14;

    /**
     * These arrays are also reused in onRequestPermissionsResult for the rationale check, so
     * changing one changes both the request and the never-ask-again decision.
     */
    private static final String[] PERMISSION_REQUESTLIVEPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Overlaps the camera group's audio and storage entries; each group is still checked and
     * requested on its own.
     */
    private static final String[] PERMISSION_REQUESTRECORDPERMISSION = new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_REQUESTSCANPERMISSION = new String[]{"android.permission.CAMERA"};
    private static final String[] PERMISSION_REQUESTSENDMSGPERMISSION = new String[]{"android.permission.SEND_SMS"};

    private static final int REQUEST_REQUESTWRITESTORAGEPERMISSION = 15;

    /**
     * Unlike the record group, this asks for write access only, without the read permission.
     */
    private static final String[] PERMISSION_REQUESTWRITESTORAGEPERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};


    /**
     *  将授权结果分发回当前activity
     */
    static void onRequestPermissionsResult(LoadActivity target, int requestCode, int[] grantResults) {
        // Codes outside 9 to 15 fall to default and are ignored, so other requests made by the
        // activity pass through untouched.
        switch (requestCode) {
            case REQUEST_REQUESTCAMERAPERMISSION:
                // verifyPermissions is false for an empty result array, as happens when a request
                // is interrupted, so that case takes the denied path.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestCameraPermission();
                } else {
                    // PermissionUtils reports a rationale if any permission in the group has one.
                    // The never-ask-again branch is taken only when none does, for example after
                    // the user ticked "don't ask again" for every missing one.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
                        target.showCameraPermissionNeverAskAgain();
                    } else {
                        // Rationale is still available, so the user refused this time but may be
                        // asked again.
                        target.showCameraPermissionDenied();
                    }
                }
                break;
            case REQUEST_REQUESTLOCATIONPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocationPermission();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
                        target.showLocationNeverAskAgain();
                    } else {
                        target.showLocationDenied();
                    }
                }
                break;
            case REQUEST_REQUESTRECORDPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestRecordPermission();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTRECORDPERMISSION)) {
                        target.showRecordPermissionNeverAskAgain();
                    } else {
                        target.showRecordPermissionDenied();
                    }
                }
                break;
            case REQUEST_REQUESTSCANPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Scan needs only CAMERA, so a single denied entry decides the whole result.
                    target.requestScanPermission();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSCANPERMISSION)) {
                        target.showScanPermissionNeverAskAgain();
                    } else {
                        target.showScanPermissionDenied();
                    }
                }
                break;

            case REQUEST_REQUESTLIVEPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLivePermission();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLIVEPERMISSION)) {
                        target.showLivePermissionNeverAskAgain();
                    } else {
                        target.showLivePermissionDenied();
                    }
                }
                break;
            case REQUEST_REQUESTSENDMSGPERMISSION:
            // Follows the same grant, never-ask-again and denied split as the cases above, for the
            // single SEND_SMS permission.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.requestSendMsgPermission();
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSENDMSGPERMISSION)) {
                    target.showSendMsgPermissionNeverAskAgain();
                } else {
                    target.showSendMsgPermissionDenied();
                }
            }
            break;
            case REQUEST_REQUESTWRITESTORAGEPERMISSION:
                // A grant re-enters requestWriteStoragePermission, the same method the check path
                // calls when permission is already held.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestWriteStoragePermission();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTWRITESTORAGEPERMISSION)) {
                        target.showWriteStoragePermissionNeverAskAgain();
                    } else {
                        target.showWriteStoragePermissionDenied();
                    }
                }
                break;

            default:
                break;
        }
    }
}
