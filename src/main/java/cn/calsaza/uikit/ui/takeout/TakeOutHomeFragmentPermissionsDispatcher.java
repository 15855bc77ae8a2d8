/*
 * Routes the take-out home fragment's location permission request through one dispatcher. If both
 * fine and coarse location are already granted, it calls requestLocationPermission at once;
 * otherwise it asks the system under its own request code. The fragment must pass its permission
 * result to onRequestPermissionsResult, which then runs the same method on grant or one of two
 * denial callbacks.
 */
package cn.calsaza.uikit.ui.takeout;

import permissions.dispatcher.PermissionUtils;

final class TakeOutHomeFragmentPermissionsDispatcher
{
    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Results carrying any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int REQUEST_REQUESTLOCATIONPERMISSION = 27;

    private TakeOutHomeFragmentPermissionsDispatcher()
    {}

    static void requestLocationPermissionWithPermissionCheck(TakeOutHomeFragment target)
    {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTLOCATIONPERMISSION))
        { target.requestLocationPermission();
        } else
        {
            target.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
        }
    }

    static void onRequestPermissionsResult(TakeOutHomeFragment target, int requestCode, int[] grantResults)
    {
        if (requestCode == REQUEST_REQUESTLOCATIONPERMISSION)
        {
            if (PermissionUtils.verifyPermissions(grantResults))
            {
                target.requestLocationPermission();
            } else
            {
                // After a denial, a false rationale answer means the user chose not to be asked
                // again, so the never-ask-again callback runs instead of the plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_REQUESTLOCATIONPERMISSION))
                {
                    target.showLocationNeverAskAgain();
                } else
                {
                    target.showLocationDenied();
                }
            }
        }
    }
}
