/*
 * Gates four media and location actions in PostActivity on runtime permissions. Each
 * requestXWithPermissionCheck method runs the matching PostActivity action at once when every
 * permission in its array is already held, and otherwise asks the system for that array under a
 * fixed request code. onRequestPermissionsResult must be forwarded from the activity's own result
 * callback. It maps the code back to the same action, runs the action when the grant is full, and
 * otherwise reports either a plain denial or a never-ask-again denial. Each code and its array
 * must stay paired, because the result path looks the array up again by code.
 */
package cn.calsaza.uikit.ui.post;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PostActivityPermissionsDispatcher {

	/**
	 * Request codes 22 to 25 tell the result callback which action a result belongs to. They must
	 * stay distinct from each other and from any other codes requested through the same activity,
	 * or results would reach the wrong action.
	 */
	private static final int REQUEST_REQUESTIMAGEPERMISSION = 22;

	private static final int REQUEST_REQUESTLOCATIONPERMISSION = 23;

	private static final int REQUEST_REQUESTRECORDPERMISSION = 24;

	private static final int REQUEST_REQUESTVIDEOPERMISSION = 25;

	private static final String[] PERMISSION_REQUESTIMAGEPERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

	private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

	private static final String[] PERMISSION_REQUESTRECORDPERMISSION = new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

	/**
	 * Video asks for the widest set: camera, audio and both storage permissions. Its grant counts
	 * as complete only when all four are granted.
	 */
	private static final String[] PERMISSION_REQUESTVIDEOPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

	private PostActivityPermissionsDispatcher() {
	}

	/**
	 * When both location permissions are held, the action runs synchronously. Otherwise it is
	 * deferred until the system returns a result with code 23.
	 */
	static void requestLocationPermissionWithPermissionCheck(PostActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
			target.requestLocationPermission();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
		}
	}

	static void requestRecordPermissionWithPermissionCheck(PostActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTRECORDPERMISSION)) {
			target.requestRecordPermission();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_REQUESTRECORDPERMISSION, REQUEST_REQUESTRECORDPERMISSION);
		}
	}

	static void requestVideoPermissionWithPermissionCheck(PostActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTVIDEOPERMISSION)) {
			target.requestVideoPermission();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_REQUESTVIDEOPERMISSION, REQUEST_REQUESTVIDEOPERMISSION);
		}
	}

	static void requestImagePermissionWithPermissionCheck(PostActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTIMAGEPERMISSION)) {
			target.requestImagePermission();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_REQUESTIMAGEPERMISSION, REQUEST_REQUESTIMAGEPERMISSION);
		}
	}

	/**
	 * Codes not listed here fall to the default branch and are ignored, so results for other
	 * requests are left to the activity.
	 */
	static void onRequestPermissionsResult(PostActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_REQUESTIMAGEPERMISSION:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.requestImagePermission();
				} else {
					// After a denial, no rationale being due for the set means the system will no
					// longer show the prompt, so the never-ask-again handler runs. Otherwise the
					// plain denied handler runs.
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTIMAGEPERMISSION)) {
						target.showImageNeverAskAgain();
					} else {
						target.showImageDenied();
					}
				}
				break;
			case REQUEST_REQUESTLOCATIONPERMISSION:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.requestLocationPermission();
				} else {
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
						target.showLocationPermissionNeverAskAgain();
					} else {
						target.showLocationPermissionDenied();
					}
				}
				break;
			case REQUEST_REQUESTRECORDPERMISSION:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.requestRecordPermission();
				} else {
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTRECORDPERMISSION)) {
						target.showRecordNeverAskAgain();
					} else {
						target.showRecordDenied();
					}
				}
				break;
			case REQUEST_REQUESTVIDEOPERMISSION:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.requestVideoPermission();
				} else {
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTVIDEOPERMISSION)) {
						target.showVideoPermissionNeverAskAgain();
					} else {
						target.showVideoPermissionDenied();
					}
				}
				break;
			default:
				break;
		}
	}
}
