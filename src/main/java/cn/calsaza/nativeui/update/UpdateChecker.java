/*
 * Decides whether to offer an app update. With an Activity and a working network, it fetches
 * update info through HNClientFactory. It then compares the server's version string with the
 * installed versionName and shows UpdateDialogFragment when the server's is higher. Fetch failures
 * are only logged, and no dialog appears then.
 */
package cn.calsaza.nativeui.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HNClientFactory;

/**
 * 更新检查
 */

public class UpdateChecker {
    private final Activity mActivity;
    private final String TAG = UpdateChecker.class.getSimpleName();

    public UpdateChecker(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns silently with no Activity or no network. The comparison and the dialog happen later,
     * inside the fetch callback.
     */
    public void checkForUpdates() {
        if (mActivity == null) {
            return;
        }
        if (!CommonUtil.isNetworkOK(mActivity.getApplicationContext())) {
            return;
        }
        new HNClientFactory().getUpdateInfo(new HNCallback<AppVersion, HNError>() {
            @Override
            public void onSuccess(AppVersion data) {
                compareAppVersion(data);
            }

            @Override
            public void onFail(HNError error) {
                String msg = TAG + ",getAppConfigInfo failed, errCode:" + error.code() + "  errMsg:" + error.msg();
                Logger.i(msg);
            }
        });
    }

    //检查更新（string）
    private boolean isNeedUpdate(@NonNull String newVersionString, @NonNull String oldVersionString) {
        // The split is on a literal dot. For 1.10 against 1.9 the parts are [1,10] and [1,9]; 10 >
        // 9 means an update, where a plain string comparison would say otherwise. A missing
        // trailing part counts as 0, so 1.2 against 1.2.0 returns false. A non-numeric part makes
        // Integer.parseInt throw NumberFormatException, which compareAppVersion does not catch.
        String[] newParts = newVersionString.split("\\.");
        String[] oldParts = oldVersionString.split("\\.");
        int partCount = Math.max(newParts.length, oldParts.length);

        for (int i = 0; i < partCount; i++) {
            int newVersionInt = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
            int oldVersionInt = i < oldParts.length ? Integer.parseInt(oldParts[i]) : 0;
            if (newVersionInt != oldVersionInt) {
                return newVersionInt > oldVersionInt;
            }
        }

        // Every part is equal, so this is not an update.
        return false;
    }

    private void compareAppVersion(AppVersion version) {
        if (version == null) {
            Log.e(TAG, "已经是最新版本");
            return;
        }
        try {
            Context context = mActivity.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            // An empty or null server version is treated as already up to date, and no dialog is
            // shown.
            if (TextUtils.isEmpty(version.getVersionCode())) {
                Log.e(TAG, "已经是最新版本");
            } else {
                if (isNeedUpdate(version.getVersionCode(), versionName)) {
                    // The force flag only decides whether the dialog offers a cancel button.
                    if (version.isIsForceUpdate()) {
                        UpdateDialogFragment.newInstance(version, true).show(mActivity);
                    } else {
                        UpdateDialogFragment.newInstance(version, false).show(mActivity);
                    }
                } else {
                    Log.e(TAG, "已经是最新版本");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package name cannot be resolved; the error is just
            // logged.
            Log.e(TAG, e.getMessage());
        }
    }
}
