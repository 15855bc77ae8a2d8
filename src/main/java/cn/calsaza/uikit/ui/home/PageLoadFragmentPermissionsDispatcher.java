/*
 * Gates six actions of PageLoadFragment behind Android runtime permissions. Each
 * requestXWithPermissionCheck method calls the fragment's matching method at once when every
 * permission in its group is granted. Otherwise it asks the fragment to request that group under a
 * distinct request code. The fragment must pass its permission results to
 * onRequestPermissionsResult. That method maps the code back to the group and then runs the
 * action, reports a denial, or reports that the user chose not to be asked again.
 */
package cn.calsaza.uikit.ui.home;

import permissions.dispatcher.PermissionUtils;

final class PageLoadFragmentPermissionsDispatcher {
  /**
   * Each permission group is paired with its own request code. The codes must stay distinct,
   * because onRequestPermissionsResult picks the group by code alone.
   */
  private static final String[] PERMISSION_REQUESTSENDMSGPERMISSION = new String[] {"android.permission.SEND_SMS"};

  private static final int REQUEST_REQUESTSENDMSGPERMISSION = 20;

  private static final String[] PERMISSION_REQUESTLIVEPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

  private static final int REQUEST_REQUESTLIVEPERMISSION = 17;

  /**
   * This group contains every permission of the live, record, scan and write-storage groups, so
   * granting it satisfies all checks except send-SMS; each check still tests its own full group.
   */
  private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTCAMERAPERMISSION = 16;

  private static final String[] PERMISSION_REQUESTRECORDPERMISSION = new String[] {"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTRECORDPERMISSION = 18;

  private static final String[] PERMISSION_REQUESTSCANPERMISSION = new String[] {"android.permission.CAMERA"};

  private static final int REQUEST_REQUESTSCANPERMISSION = 19;

  private static final String[] PERMISSION_REQUESTWRITESTORAGEPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTWRITESTORAGEPERMISSION = 21;

  /**
   * The class has only static methods, so a private constructor keeps it from being created.
   */
  private PageLoadFragmentPermissionsDispatcher() {
  }

  static void requestSendMsgPermissionWithPermissionCheck(PageLoadFragment target) {
    // When the group is granted the action runs right away; otherwise it waits until
    // onRequestPermissionsResult sees a grant.
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTSENDMSGPERMISSION)) {
      target.requestSendMsgPermission();
    } else {
      // The request goes through the fragment, so the result arrives in the fragment's
      // onRequestPermissionsResult, which must forward it here.
      target.requestPermissions(PERMISSION_REQUESTSENDMSGPERMISSION, REQUEST_REQUESTSENDMSGPERMISSION);
    }
  }

  static void requestLivePermissionWithPermissionCheck(PageLoadFragment target) {
    // hasSelfPermissions needs every listed permission: with CAMERA granted but RECORD_AUDIO not,
    // this check fails and the whole group is requested.
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTLIVEPERMISSION)) {
      target.requestLivePermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTLIVEPERMISSION, REQUEST_REQUESTLIVEPERMISSION);
    }
  }

  static void requestCameraPermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTCAMERAPERMISSION)) {
      target.requestCameraPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
    }
  }

  static void requestRecordPermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTRECORDPERMISSION)) {
      target.requestRecordPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTRECORDPERMISSION, REQUEST_REQUESTRECORDPERMISSION);
    }
  }

  static void requestScanPermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTSCANPERMISSION)) {
      target.requestScanPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTSCANPERMISSION, REQUEST_REQUESTSCANPERMISSION);
    }
  }

  static void requestWriteStoragePermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTWRITESTORAGEPERMISSION)) {
      target.requestWriteStoragePermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTWRITESTORAGEPERMISSION, REQUEST_REQUESTWRITESTORAGEPERMISSION);
    }
  }

  /**
   * Only requestCode and grantResults are read; the permission names come from the constants that
   * match the code.
   */
  static void onRequestPermissionsResult(PageLoadFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTSENDMSGPERMISSION:
      // verifyPermissions needs every entry to be granted, so one denial among several takes the
      // denial path. An empty grantResults array, as when the request is interrupted, also counts
      // as denied.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestSendMsgPermission();
        } else {
        // If the system would no longer show a rationale after a denial, the user chose not to be
        // asked again, so the never-ask-again handler runs. Otherwise the plain denied handler
        // runs and a later request can still show the dialog.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_REQUESTSENDMSGPERMISSION)) {
          target.showSendMsgPermissionNeverAskAgain();
        } else {
          target.showSendMsgPermissionDenied();
        }
      }
      break;
      case REQUEST_REQUESTLIVEPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestLivePermission();
        } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_REQUESTLIVEPERMISSION)) {
          target.showLivePermissionNeverAskAgain();
        } else {
          target.showLivePermissionDenied();
        }
      }
      break;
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
      case REQUEST_REQUESTRECORDPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestRecordPermission();
        } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_REQUESTRECORDPERMISSION)) {
          target.showRecordPermissionNeverAskAgain();
        } else {
          target.showRecordPermissionDenied();
        }
      }
      break;
      case REQUEST_REQUESTSCANPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestScanPermission();
        } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_REQUESTSCANPERMISSION)) {
          target.showScanPermissionNeverAskAgain();
        } else {
          target.showScanPermissionDenied();
        }
      }
      break;
      case REQUEST_REQUESTWRITESTORAGEPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestWriteStoragePermission();
        } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_REQUESTWRITESTORAGEPERMISSION)) {
          target.showWriteStoragePermissionNeverAskAgain();
        } else {
          target.showWriteStoragePermissionDenied();
        }
      }
      break;
      // Codes not listed here, such as requests the fragment makes for other reasons, are ignored.
      default:
      break;
    }
  }
}
